/*
 * Functional interface that takes no arguments and returns a T.
 */
package app.functional;

@FunctionalInterface
public interface Producer<T> {
    T call();
}
