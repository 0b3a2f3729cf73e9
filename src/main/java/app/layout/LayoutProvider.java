/*
 * Callback that returns a LayoutCache when asked, through one abstract method.
 */
package app.layout;

@FunctionalInterface
public interface LayoutProvider {
    LayoutCache getLayout();
}
