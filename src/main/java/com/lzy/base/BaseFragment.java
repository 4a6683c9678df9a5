/*
 * Fragment base that loads data lazily: lazyLoadData runs once per created view, and only when the
 * view exists and the fragment has been reported visible. Visibility comes from onHiddenChanged
 * for show and hide and from setUserVisibleHint for pager pages; both go through onVisible into
 * lazyLoad, and onCreateView binds the views before trying lazyLoad itself.
 */
package com.lzy.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载
 */
public abstract class BaseFragment extends Fragment {

    public Unbinder unbinder;
    public boolean isFirstLoad = true; // 第一次加载.
    /**
     * Starts false, so nothing loads until onHiddenChanged(false) or setUserVisibleHint(true) has
     * been called at least once.
     */
    public boolean isVisibleToUser; // fragment 是否可见.
    public boolean isViewCreated; // fragment 的view已经创建.

    /**
     * 懒加载.
     */
    public void lazyLoad() {
        // For example, a pager page made visible before its view exists returns here, then loads
        // from onCreateView; a second visibility signal after loading returns because isFirstLoad
        // is false.
        if (!isViewCreated || !isVisibleToUser || !isFirstLoad) {
            return;
        }
        // 重置isFirstLoad标签
        isFirstLoad = false;
        // 加载数据.
        lazyLoadData();
    }

    // fragment 不可见
    public void onInvisible() {
    }


    /**
     * fragment懒加载需要实现的方法
     */
    public abstract void lazyLoadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset for every new view, so a fragment whose view is rebuilt loads its data again.
        isFirstLoad = true;
        View view = createView(inflater, container, savedInstanceState);
        // 初始化ButterKnife
        unbinder = ButterKnife.bind(this, view);
        // isViewCreated is set before lazyLoad so a visibility flag recorded earlier can trigger
        // loading now, with the views already bound.
        isViewCreated = true;
        // 加载懒加载数据
        lazyLoad();
        return view;
    }


    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            isVisibleToUser = true;
            onVisible();
        } else {
            isVisibleToUser = false;
            onInvisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }
}
