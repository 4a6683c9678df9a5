/*
 * Empty marker type for presenters in the MVP layer.
 */
package app.mvp.base;

public interface BasePresenter {
}
