/*
 * Checks two base classes under Robolectric. A BaseInitFragment subclass must inflate the id from
 * getLayout into rootView, which also becomes its view, and then call initData. With a layout id
 * of 0 it still reaches initData but has no view. AppUtil must treat the BaseActivity in front as
 * current. Once every one is destroyed, no activity is current and the app is not alive.
 */
package com.bribeza.base.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bribeza.base.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityAndFragmentTest {

    /**
     * Lets each case choose the layout id through a field, and records whether initData ran so the
     * order of inflation and initialisation can be asserted.
     */
    public static class Page extends BaseInitFragment {
        int layout = android.R.layout.simple_list_item_1;
        boolean initialized;

        @Override
        public int getLayout() {
            return layout;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            initialized = true;
        }
    }

    @Test
    public void initFragmentInflatesItsLayoutThenInitData() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(page.rootView instanceof TextView);
        assertSame(page.rootView, page.getView());
        assertTrue(page.initialized);

        Page broken = new Page();
        broken.layout = 0;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, broken).commitNow();
        assertNull(broken.getView());
        assertTrue(broken.initialized);
    }

    @Test
    public void appUtilFollowsTheActivityInFront() {
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        assertSame(first.get(), AppUtil.getCurrentActivity());
        assertTrue(AppUtil.isAppIsAlive());

        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // Destroying the first while the second lives must move currency to the second rather than
        // clearing it.
        first.pause().stop().destroy();
        assertSame(second.get(), AppUtil.getCurrentActivity());
        second.pause().stop().destroy();
        assertNull(AppUtil.getCurrentActivity());
        assertFalse(AppUtil.isAppIsAlive());
    }
}
