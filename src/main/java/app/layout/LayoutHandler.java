/*
 * One type for objects that both supply a LayoutCache and accept one.
 */
package app.layout;

public interface LayoutHandler extends LayoutProvider, LayoutConsumer {
}
