/*
 * A single-method source of parsed config entries, so a lambda can supply one.
 */
package com.badlogic.gdx.config;

import java.util.List;

public interface ConfigReader<C> {
    List<C> read();
}
