/*
 * Empty marker type for MVP views; MainView extends it.
 */
package app.mvp.base;

public interface BaseView {
}
