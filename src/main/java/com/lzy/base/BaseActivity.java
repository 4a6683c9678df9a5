/*
 * Abstract activity that binds annotated views and runs initViews each time any setContentView
 * overload is called, and on destroy unbinds those views and disposes the shared
 * CompositeDisposable if one was set.
 */
package com.lzy.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends AppCompatActivity {

    public Unbinder unbinder;
    /**
     * Not created here; clearDisposable skips it while null, and once it is disposed it also
     * disposes anything added to it later.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * 清除订阅者
     */
    public void clearDisposable() {
        if (compositeDisposable != null) compositeDisposable.dispose();
    }

    /**
     * 初始化 views
     */
    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);// 页面控件初始化
        initViews(); // 初始化View
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        // unbinder is set only by setContentView, so an activity destroyed without having called
        // it fails here with a NullPointerException.
        unbinder.unbind();
        clearDisposable();
        super.onDestroy();
    }
}
