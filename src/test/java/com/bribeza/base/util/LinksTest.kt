/*
 * Checks the link and navigation helpers. The Facebook page opener prefers the app link, then the
 * web page, then does nothing. goGooglePlay routes store links to the store package, go starts a
 * typed activity, and isShowVipBuy checks the MCC. handles gives Robolectric's package manager a
 * resolver entry for a VIEW intent on one URI.
 */
package com.bribeza.base.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Without an entry for the URI, checkActivities makes starting that intent throw.
     */
    private fun handles(uri: String, pkg: String) {
        val info = ResolveInfo()
        info.activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info)
    }

    @Test
    fun facebookPageOpensTheAppElseTheWebPage() {
        // Starting an intent that nothing takes then throws ActivityNotFoundException, as on a device.
        shadowOf(app).checkActivities(true)
        FacebookUtil.gotoFacebookPage(activity, "", "https://facebook.com/p")
        // Nothing is started for an empty page id, or for an id that nothing resolves; the test
        // continues, so the exception is caught inside.
        assertNull(shadowOf(activity).nextStartedActivity)
        FacebookUtil.gotoFacebookPage(activity, "123", "https://facebook.com/p")
        assertNull(shadowOf(activity).nextStartedActivity)

        handles("https://facebook.com/p", "browser")
        FacebookUtil.gotoFacebookPage(activity, "123", "https://facebook.com/p")
        assertEquals("https://facebook.com/p", shadowOf(activity).nextStartedActivity.dataString)

        // The web handler is still registered here, so the app link winning shows that the app
        // link is tried first.
        handles("fb://page/123/", "com.facebook.katana")
        FacebookUtil.gotoFacebookPage(activity, "123", "https://facebook.com/p")
        assertEquals("fb://page/123/", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun goGooglePlaySendsStoreLinksToTheStoreOnly() {
        app.goGooglePlay(" ")
        // A blank URL is ignored; market: links and Play web links are pinned to the store
        // package.
        assertNull(shadowOf(app).nextStartedActivity)
        app.goGooglePlay("market://details?id=a.b")
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
        app.goGooglePlay("https://play.google.com/store/apps/details?id=a.b")
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
        app.goGooglePlay("https://example.com/x")
        val browser = shadowOf(app).nextStartedActivity
        assertNull(browser.`package`)
        assertEquals("https://example.com/x", browser.dataString)
        // Other links open with no package and carry NEW_TASK, which a start from the application
        // context needs; a scheme-less URL is passed through unchanged.
        assertTrue(browser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        app.goGooglePlay("example.com/x")
        assertEquals("example.com/x", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun goStartsTheActivityWithExtras() {
        // The type argument picks the activity class, and the bundle becomes the intent's extras.
        activity.go<Activity>(Bundle().apply { putString("k", "v") })
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component!!.className)
        assertEquals("v", started.getStringExtra("k"))
    }

    @Test
    fun vipBuyFollowsTheMccList() {
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // MCC 310 is on the list; MCC 999 is not.
        telephony.setSimOperator("31026")
        assertTrue(app.isShowVipBuy())
        telephony.setSimOperator("99901")
        assertFalse(app.isShowVipBuy())
    }
}
