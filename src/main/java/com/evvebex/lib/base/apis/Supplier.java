/*
 * Produces a value of type T on each call, taking no arguments.
 */
package com.evvebex.lib.base.apis;

public interface Supplier<T> {
    T call();
}
