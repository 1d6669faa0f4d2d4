/*
 * Drives app start and the main screen under Robolectric. It covers the splash screen's exit when
 * there is no network, and its ad, which appears after about three seconds and leads to
 * MainActivity by timeout, by skip or after a denied location request. It also covers the main
 * screen's three bottom tabs, where the third depends on login and on a verified phone. Time is
 * simulated: each test advances the main looper with idle(ms), so the millisecond arguments are
 * the timings under test. CommonInfo.user is global state that a test sets before building
 * MainActivity.
 */
package com.dalbenix.fightpoint

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.TextView
import com.dalbenix.base.utils.CommonUtil
import com.dalbenix.fightpoint.entity.CommonInfo
import com.dalbenix.fightpoint.entity.common.User
import com.dalbenix.fightpoint.source.common.activity.BindPhoneActivity
import com.dalbenix.fightpoint.source.common.activity.LoginActivity
import com.dalbenix.fightpoint.source.common.activity.MainActivity
import com.dalbenix.fightpoint.source.common.activity.SplashActivity
import com.dalbenix.fightpoint.source.common.fragment.CommonFragment
import com.dalbenix.fightpoint.source.common.fragment.MineFragment
import com.dalbenix.fightpoint.source.common.fragment.PoetryFragment
import com.dalbenix.fightpoint.view.BottomTabLayout
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Granting fine location before setup() lets the splash get past its location request; setup()
     * takes the activity through create, start and resume.
     */
    private fun splash(): SplashActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /**
     * The splash's ad container: it has no children before the ad is shown and one child after.
     */
    private fun adView(a: Activity) = a.findViewById<ViewGroup>(R.id.splash_container)

    /**
     * Class name of the next intent started from the app, or null; each call removes that intent
     * from the shadow's queue, so a second call sees the one after it.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className

    /** The fragment class shown in main_content (the one not hidden). */
    private fun shown(a: FragmentActivity) =
        a.supportFragmentManager.fragments.filter { it.id == R.id.main_content && !it.isHidden }.map { it.javaClass }

    /**
     * The i-th child of the bottom tab bar, in tab order 0, 1, 2.
     */
    private fun tab(a: Activity, i: Int) = a.findViewById<BottomTabLayout>(R.id.main_tabLayout).getChildAt(i)

    @Test
    fun splashWithoutNetworkToastsAndFinishes() {
        // With no active network the splash must show the no-network toast and finish without
        // starting any activity.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = splash()
        idle(5000)
        assertEquals("没有网络,请稍候...", lastToast())
        assertTrue(activity.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun splashAdAfterThreeSecondsThenTimeOverOpensMain() {
        val activity = splash()
        // At 2900 ms the ad is not yet attached; by 3300 ms (2900 + 400) it is, and nothing has
        // been started yet.
        idle(2900)
        assertEquals(0, adView(activity).childCount)
        idle(400)
        assertEquals(1, adView(activity).childCount)
        assertNull(nextStarted())
        // Another 3000 ms (6300 ms in total) runs out the ad's time, which opens MainActivity and
        // finishes the splash.
        idle(3000)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashAdSkipOpensMain() {
        val activity = splash()
        idle(3300)
        // The skip control is the first TextView in the ad whose text starts with the skip label.
        val skip = adView(activity).texts().first { it.text.startsWith("跳过") }
        skip.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainTabsSwitchAndMineNeedsLogin() {
        CommonInfo.user = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Each tab's title is the first TextView found depth-first inside it.
        val titles = (0 until 3).map { (tab(main, it) as ViewGroup).texts().first().text.toString() }
        assertEquals(listOf("诗词", "汇场", "我的"), titles)
        assertEquals(listOf(PoetryFragment::class.java), shown(main))
        tab(main, 1).performClick()
        idle()
        assertEquals(listOf(CommonFragment::class.java), shown(main))
        tab(main, 2).performClick()
        idle()
        // Without a user, the third tab opens LoginActivity and leaves the second tab's fragment
        // shown.
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertEquals(listOf(CommonFragment::class.java), shown(main))
    }

    @Test
    fun mineTabWithUnverifiedPhoneOffersBindingAndSwitches() {
        newUser("poet")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Clears the recorded dialogs, so getLatestDialog can only return one shown by the tab
        // click below.
        ShadowDialog.reset()
        tab(main, 2).performClick()
        idle()
        assertEquals(listOf(MineFragment::class.java), shown(main))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.confirm_cancle_info_confirm).performClick()
        idle()
        assertFalse(dialog.isShowing)
        val bind = shadowOf(app).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, bind.component!!.className)
        // The default of 0 keeps a missing extra from passing.
        assertEquals(1, bind.getIntExtra("isBindType", 0))
        // a verified phone switches without the dialog
        tab(main, 0).performClick()
        // Reassigned through the setter, so the stored user also carries the verified flag.
        CommonInfo.user = CommonInfo.user!!.also { it.mobilePhoneNumberVerified = true }
        ShadowDialog.reset()
        tab(main, 2).performClick()
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf(MineFragment::class.java), shown(main))
    }

    @Test
    fun splashWithLocationDeniedOpensMain() {
        // Built directly rather than through splash(), so the permission stays denied.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The denial is delivered by hand to the fragment tagged RxPermissions, with request code
        // 1; the splash must still open MainActivity.
        activity.supportFragmentManager.findFragmentByTag("RxPermissions")!!.onRequestPermissionsResult(1,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle(5000)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainStartsWhenCachedUserIsGoneFromServer() {
        newUser("poet", login = false)
        // The current user's objectId matches no stored record, yet MainActivity must still come
        // up on its first tab.
        CommonInfo.user = CommonUtil.gson.fromJson("{\"objectId\":\"gone\",\"username\":\"ghost\"}", User::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(listOf(PoetryFragment::class.java), shown(main))
    }
}

/**
 * Collects every TextView in a view tree, depth-first in child order; subclasses such as EditText
 * count, and other leaf views add nothing.
 */
private fun android.view.View.texts(): List<TextView> = when (this) {
    is TextView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
