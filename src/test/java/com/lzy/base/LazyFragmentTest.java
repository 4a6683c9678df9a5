/*
 * Checks when BaseMvpFragment calls lazyLoadData. CountingFragment counts the loads and records
 * whether its view was bound at that moment. The binding class clears content on unbind and
 * refuses a second unbind. Fragments go into a FragmentActivity launched after the disclaimer is
 * accepted. The cases cover a visible hint set before and after the view exists, hide then show,
 * and detach then attach.
 */
package com.lzy.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privavel.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.mvp.base.BasePresenter;
import butterknife.Unbinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest extends TestSupport {
    private FragmentManager fragments;

    public static class CountingFragment extends BaseMvpFragment<BasePresenter> {
        int loads;
        View content;
        boolean boundWhenLoaded;

        @Override
        public void lazyLoadData() {
            loads++;
            // Recorded at load time, so a test can tell whether the binding had already stored the
            // view.
            boundWhenLoaded = content != null;
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough to serve as the view the binding stores in content.
            return new FrameLayout(inflater.getContext());
        }
    }

    /** As ButterKnife's processor writes it for a field bound to the root view: a second unbind throws. */
    public static class CountingFragment_ViewBinding implements Unbinder {
        private CountingFragment target;

        public CountingFragment_ViewBinding(CountingFragment target, View source) {
            this.target = target;
            target.content = source;
        }

        @Override
        public void unbind() {
            // The detach step relies on this throw to show the view is unbound only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.content = null;
            target = null;
        }
    }

    @Before
    public void setUp() {
        acceptDisclaimer();
        fragments = launch(FragmentActivity.class).getSupportFragmentManager();
    }

    private CountingFragment add(Fragment fragment) {
        // commitNow runs the transaction synchronously, so the view exists and the load count is
        // settled when this returns.
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (CountingFragment) fragment;
    }

    @Test
    public void pagerHintLoadsOnceTheViewExistsAndOnlyOnce() {
        CountingFragment hinted = new CountingFragment();
        hinted.setUserVisibleHint(true); // before its view: waits for it
        assertEquals(0, hinted.loads);
        // Adding it creates the view, and the pending visible hint then triggers one load.
        add(hinted);
        assertEquals(1, hinted.loads);
        assertTrue(hinted.boundWhenLoaded);

        CountingFragment paged = add(new CountingFragment());
        // A false hint before any true one does not load.
        paged.setUserVisibleHint(false);
        assertEquals(0, paged.loads);
        paged.setUserVisibleHint(true);
        paged.setUserVisibleHint(false);
        paged.setUserVisibleHint(true);
        // Toggling the hint again after the first load does not reload, so one view loads at most
        // once.
        assertEquals(1, paged.loads);
    }

    @Test
    public void showAfterHideLoadsAndARecreatedViewLoadsAgain() {
        CountingFragment fragment = add(new CountingFragment());
        assertEquals(0, fragment.loads); // never shown to the user yet
        fragments.beginTransaction().hide(fragment).commitNow();
        fragments.beginTransaction().show(fragment).commitNow();
        // Showing after a hide is the first time the fragment is visible, so it loads.
        assertEquals(1, fragment.loads);

        fragments.beginTransaction().detach(fragment).commitNow(); // unbinds its view, once
        assertNull(fragment.content);
        fragments.beginTransaction().attach(fragment).commitNow();
        // Attaching recreates the view, so it loads a second time, again with the view already
        // bound.
        assertEquals(2, fragment.loads);
        assertTrue(fragment.boundWhenLoaded);
    }
}
