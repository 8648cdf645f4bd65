/*
 * Extension helpers shared across the app: a region check against a fixed MCC list, routing of
 * URLs to the store or a browser, visibility shortcuts, typed activity launches, clickable colored
 * text and lambda-based ViewPager listeners. URL handling flows from goGooglePlay either to
 * AppStoreUtil or to goBrowser. Every ViewPager helper builds a listener, registers it on the
 * pager and returns it, so the caller can later pass it to removeOnPageChangeListener.
 */
package com.bribeza.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * MCC codes compared as strings against the value from DeviceUtil.getMcc; membership in this list
 * is the entire test in isShowVipBuy.
 */
private val mccList: ArrayList<String> = arrayListOf(
    "420", "424", "502", "286", "250", "724", "255", "310", "302", "346", "208", "262", "440", "520"
)

private val mCountryList: ArrayList<String> = arrayListOf(
    "SA", "AE", "MY", "TR", "RU", "BR", "UA", "US", "CA", "GB", "FR", "DE", "JP", "TH"
)

/**
 * Returns true only when the device MCC string exactly equals one entry of mccList.
 */
fun Context.isShowVipBuy(): Boolean {
    val mcc = DeviceUtil.getMcc(this)
    return mccList.contains(mcc)
}

/**
 * Blank URLs are ignored. A URL with the market scheme, or one whose host starts with
 * play.google.com, goes to AppStoreUtil.openGooglePlayOnlyWithUrl. Any other URL, such as an https
 * page on another host or a URL without a host, opens through goBrowser.
 */
fun Context.goGooglePlay(url: String) {
    if (url.isBlank()) {
        return
    }
    if (Uri.parse(url).scheme == "market"
        || Uri.parse(url).host?.startsWith("play.google.com") == true
    ) {
        AppStoreUtil.openGooglePlayOnlyWithUrl(this, url)
    } else {
        goBrowser(url)
    }
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity Context such as the
 * application context. ACTION_VIEW leaves the choice of handling app to the system.
 */
fun Context.goBrowser(url: String) {
    val intent = Intent()
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(url)
    startActivity(intent)
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

/**
 * Because T is reified, T::class.java can be read at the call site, so callers write
 * go<SomeActivity>(bundle). Extras are added only when a bundle is given.
 */
inline fun <reified T : Activity> Activity.go(bundle: Bundle? = null) {
    val intent = Intent(this, T::class.java)
    bundle?.let { b ->
        intent.putExtras(b)
    }
    startActivity(intent)
}

/**
 * Renders str as HTML, then makes the first occurrence of discolorStr in the resulting plain text
 * clickable and colored. discolorStr must appear in that text, because its index sets the span
 * range. For example, str "Agree to <b>Terms</b>" with discolorStr "Terms" gives start 9 and end
 * 14.
 */
fun TextView.setTextStyle(
    str: String,
    discolorStr: String,
    color: Int,
    callBack: (view: View) -> Unit
) {
    val span =
        Html.fromHtml(str)
    val style = SpannableStringBuilder()
    style.append(span)
    //设置点击文字部分
    val clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            callBack.invoke(view)
        }

    }
    //设置变色部分
    val colorSpan: UnderlineSpan = object : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }

    }
    // Indexes come from the rendered text rather than from str, because fromHtml strips the tags
    // and shifts positions.
    val content = style.toString()
    val start = content.indexOf(discolorStr)
    val end = start + discolorStr.length
    style.setSpan(
        clickableSpan,
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
//将SpannableStringBuilder设置到textview上
    movementMethod =
        LinkMovementMethod.getInstance()
    text = style
}


/**
 * Wraps three optional lambdas in one listener. Each lambda defaults to a no-op, so callers pass
 * only the events they need by name. crossinline is required because the lambdas are called from
 * inside the anonymous object, not directly in the inlined body.
 */
inline fun ViewPager.addOnPageChangeListener(
    crossinline onPageScrollStateChanged: (state: Int) -> Unit = {},
    crossinline onPageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
    crossinline onPageSelected: (position: Int) -> Unit = {}
): ViewPager.OnPageChangeListener {
    val listener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            onPageScrollStateChanged.invoke(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            onPageScrolled.invoke(position, positionOffset, positionOffsetPixels)

        }

        override fun onPageSelected(position: Int) {
            onPageSelected.invoke(position)

        }
    }
    addOnPageChangeListener(listener)
    return listener
}


/**
 * Only scroll-state changes reach action; the other callbacks do nothing. The next two helpers
 * follow the same pattern for scrolling and selection.
 */
inline fun ViewPager.doOnPageScrollStateChanged(crossinline action: (state: Int) -> Unit): ViewPager.OnPageChangeListener {
    val listener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            action.invoke(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }
    }
    addOnPageChangeListener(listener)
    return listener
}

inline fun ViewPager.doOnPageScrolled(crossinline action: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit): ViewPager.OnPageChangeListener {
    val listener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            action.invoke(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
        }
    }
    addOnPageChangeListener(listener)
    return listener
}

inline fun ViewPager.doOnPageSelected(crossinline action: (position: Int) -> Unit): ViewPager.OnPageChangeListener {
    val listener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            action.invoke(position)
        }
    }
    addOnPageChangeListener(listener)
    return listener
}
