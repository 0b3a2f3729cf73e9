/*
 * Callback that receives two values, of types T and E, and returns nothing.
 */
package com.evvebex.lib.base.apis;

public interface PairCallback<T,E> {
    void accept(T t,E e);
}
