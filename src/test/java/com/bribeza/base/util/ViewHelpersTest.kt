/*
 * Checks the view extension helpers: visibility toggles, and setTextStyle turning HTML text into a
 * span that reports clicks. It also covers the ViewPager selection helpers with listener removal,
 * and a scale animator set that runs to its end values.
 */
package com.bribeza.base.util

import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun visibilityAndStyledText() {
        val text = TextView(context)
        text.gone()
        assertEquals(View.GONE, text.visibility)
        text.visible()
        assertEquals(View.VISIBLE, text.visibility)

        val clicked = mutableListOf<View>()
        // The tags are stripped and the target word gets a ClickableSpan: "Agree to " is 9
        // characters, so Terms spans 9 to 14, and a click passes the TextView.
        text.setTextStyle("Agree to <b>Terms</b>", "Terms", Color.RED) { clicked.add(it) }
        val spanned = text.text as Spanned
        assertEquals("Agree to Terms", spanned.toString())
        val span = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single()
        assertEquals(9, spanned.getSpanStart(span))
        assertEquals(14, spanned.getSpanEnd(span))
        span.onClick(text)
        assertEquals(listOf<View>(text), clicked)
    }

    @Test
    fun pagerHelpersReceiveTheSelection() {
        val pager = ViewPager(context)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        val selected = mutableListOf<Int>()
        val named = mutableListOf<Int>()
        pager.doOnPageSelected { selected.add(it) }
        // This variant returns its listener so it can be removed, so only doOnPageSelected sees
        // page 1; non-smooth setCurrentItem reports at once, with no idling.
        val listener = pager.addOnPageChangeListener(onPageSelected = { named.add(it) })
        pager.setCurrentItem(2, false)
        pager.removeOnPageChangeListener(listener)
        pager.setCurrentItem(1, false)
        assertEquals(listOf(2, 1), selected)
        assertEquals(listOf(2), named)
    }

    @Test
    fun scaleAnimatorSetEndsAtTheTargetAndCallsTheEndListener() {
        val view = View(context)
        // The assertions show scaleX ends at 2 and scaleY at 3, the second and fourth numbers.
        val set = view.getScaleAnimatorSet(100, 1f, 2f, 1f, 3f)
        var ended = false
        set.doOnAnimationEnd { ended = true }
        set.start()
        // Advancing the main looper 200 ms, past the 100 ms duration, runs the animation to its
        // end and fires the end listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(ended)
        assertEquals(2f, view.scaleX)
        assertEquals(3f, view.scaleY)
    }
}
