/*
 * Binds five views found under source into AppStoreActivity's fields and clears them again on
 * unbind; ButterKnife.bind locates this class by its name and its (target, View) constructor.
 */
package com.privavel.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privavel.R;

public class AppStoreActivity_ViewBinding implements Unbinder {
    public AppStoreActivity target;

    public AppStoreActivity_ViewBinding(AppStoreActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from the
        // layout or the view has another type, so the layout must contain all five.
        target.mLoadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'mLoadingAnim'", ImageView.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        target.mMainRela = Utils.findRequiredViewAsType(source, R.id.main_Rela, "field 'mMainRela'", RelativeLayout.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AppStoreActivity target = this.target;
        // target is nulled first, so a second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingAnim = null;
        target.mEtSearch = null;
        target.mMainRela = null;
        target.mGridView = null;
        target.mTvTitle = null;
    }
}
