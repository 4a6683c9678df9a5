/*
 * Binds six views found under source into MainActivity's fields and nulls them on unbind, matching
 * the @BindView fields declared there; ButterKnife.bind finds this class by its name and its
 * (target, View) constructor.
 */
package com.privavel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privavel.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type throws, with the quoted
        // field name in the message, so the bound layout must hold all six.
        target.mLoadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'mLoadingAnim'", ImageView.class);
        target.networkError = Utils.findRequiredViewAsType(source, R.id.networkError, "field 'networkError'", TextView.class);
        target.mMainRela = Utils.findRequiredViewAsType(source, R.id.main_Rela, "field 'mMainRela'", RelativeLayout.class);
        target.mtv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mtv_info'", TextView.class);
        target.mVer_info = Utils.findRequiredViewAsType(source, R.id.local_ver_info, "field 'mVer_info'", TextView.class);
        target.mNetWorkInfo = Utils.findRequiredViewAsType(source, R.id.net_work_info, "field 'mNetWorkInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingAnim = null;
        target.networkError = null;
        target.mMainRela = null;
        target.mtv_info = null;
        target.mVer_info = null;
        target.mNetWorkInfo = null;
    }
}
