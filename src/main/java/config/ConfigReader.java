/*
 * One-method source of config rows, returned as a list.
 */
package config;

import java.util.List;

public interface ConfigReader<C> {

    List<C> read();

}
