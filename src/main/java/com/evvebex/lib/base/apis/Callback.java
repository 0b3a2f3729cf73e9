/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.evvebex.lib.base.apis;

public interface Callback<T> {
    void accept(T t);
}
