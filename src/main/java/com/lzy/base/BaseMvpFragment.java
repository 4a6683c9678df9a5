package com.lzy.base;

import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;

/**
 * Adds the BaseView contract to the lazy-loading BaseFragment. T is bounded by BasePresenter.
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    @Override
    public void onDestroyView() {
        // BaseFragment has already unbound the views; a second unbind throws.
        super.onDestroyView();
    }

}
