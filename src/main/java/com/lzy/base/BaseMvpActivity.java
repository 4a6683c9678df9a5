package com.lzy.base;

/**
 * BaseActivity for the screens of the MVP layer; T is the screen's presenter type.
 */
public abstract class BaseMvpActivity<T> extends BaseActivity {
}
