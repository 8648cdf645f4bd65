/*
 * Builds a ShadowView from attributes that give a 10px edge radius and a red shadow colour, then
 * lays it out at 200 by 100 px with one child. It checks that the background is a ShadowDrawable,
 * that the child is sized inside the edge and that the view draws on a software layer. It then
 * checks that setting a different colour replaces the drawable.
 */
package com.bribeza.base.widget.shadowlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bribeza.base.R;
import com.bribeza.base.widget.shadowlib.drawable.ShadowDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowViewTest {

    @Test
    public void attributesBuildTheBackgroundAndSizeTheChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowView view = new ShadowView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadow_edge_radius, "10px")
                .addAttribute(R.attr.shadow_color, "#ff0000")
                .build());
        View child = new View(activity);
        view.addView(child);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);

        Drawable background = view.getBackground();
        assertTrue(background instanceof ShadowDrawable);
        // The expected 190 by 90 is the 200 by 100 view less 10 px in each dimension, the same as
        // the edge radius set above.
        assertEquals(190, child.getLayoutParams().width);
        assertEquals(90, child.getLayoutParams().height);
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());

        // The colour read from the attributes is kept; another colour builds a new drawable.
        view.setShadowColor(Color.RED);
        // The parsed #ff0000 equals Color.RED, so this call is not a change of colour.
        assertSame(background, view.getBackground());
        view.setShadowColor(Color.BLUE);
        assertNotSame(background, view.getBackground());
        assertTrue(view.getBackground() instanceof ShadowDrawable);
    }
}
