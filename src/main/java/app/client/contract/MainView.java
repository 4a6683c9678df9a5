/*
 * The main screen's view contract, adding nothing to BaseView.
 */
package app.client.contract;

import app.mvp.base.BaseView;

public interface MainView extends BaseView {
}
