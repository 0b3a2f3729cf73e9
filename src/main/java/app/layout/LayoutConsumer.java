/*
 * Callback that takes a LayoutCache to work with, through one abstract method.
 */
package app.layout;

@FunctionalInterface
public interface LayoutConsumer {
    void handle(LayoutCache layout);
}
