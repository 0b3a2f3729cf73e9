/*
 * Functional interface that takes a T and an E and returns nothing.
 */
package app.functional;

@FunctionalInterface
public interface PairConsumer<T, E> {
    public void accept(T t, E e);

}
