/*
 * Checks two kinds of state the app keeps across screens. The first is FragmentChangeManager,
 * which adds each tab fragment to a container once under an index tag and afterwards only hides
 * and shows them, even when it is rebuilt over a FragmentManager that already holds them. The
 * second is CommonInfo, whose user and settings live in SharedPreferences files read through
 * SPUtils. The user test clears CommonInfo's in-memory field by reflection, so that reads go back
 * to the preferences.
 */
package com.dalbenix.fightpoint

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.dalbenix.base.widget.FragmentChangeManager
import com.dalbenix.fightpoint.entity.CommonInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateRulesTest {

    @Test
    fun fragmentChangeManagerAddsOnceShowsOneAndReusesRestored() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A plain FragmentActivity has no layout, so a FrameLayout carrying the main_content id
        // serves as the container.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.main_content })
        val fm = activity.supportFragmentManager
        val tabs = arrayListOf(Fragment(), Fragment())
        val manager = FragmentChangeManager(fm, R.id.main_content, tabs)
        manager.setFragment(0)
        // idle() lets the pending commit run before the FragmentManager is queried.
        idle()
        // Tags are the text Fragment followed by the tab index.
        assertSame(tabs[0], fm.findFragmentByTag("Fragment0"))
        assertFalse(tabs[0].isHidden)
        manager.setFragment(1)
        idle()
        assertSame(tabs[1], fm.findFragmentByTag("Fragment1"))
        assertTrue(tabs[0].isHidden)
        manager.setFragment(0)
        idle()
        assertFalse(tabs[0].isHidden)
        assertTrue(tabs[1].isHidden)
        // Switching back only hid and showed fragments and added none, so just the two exist.
        assertEquals(2, fm.fragments.size)

        // a manager made anew over the same FragmentManager (activity recreated) hides what it finds
        // and reuses the attached instances instead of adding the new ones
        val fresh = arrayListOf(Fragment(), Fragment())
        val again = FragmentChangeManager(fm, R.id.main_content, fresh)
        again.setFragment(1)
        idle()
        assertSame(tabs[1], again.getFragment<Fragment>(1))
        assertTrue(tabs[0].isHidden)
        assertFalse(tabs[1].isHidden)
        // The fresh instances were never added: there are still two fragments.
        assertEquals(2, fm.fragments.size)
    }

    /** Drops the in-memory user so the next read comes from prefs, as after a restart. */
    private fun restart() = CommonInfo::class.java.getDeclaredField("user").apply { isAccessible = true }.set(null, null)

    @Test
    fun commonInfoStoresUserAsJsonAndKeepsDefaults() {
        val user = newUser("poet")
        // The user is kept as JSON under the key user in the myInfo file; the counters and flags
        // live in the commonInfo file.
        val prefs = SPUtils.getInstance("myInfo")
        assertTrue(prefs.getString("user").contains("\"username\":\"poet\""))
        restart()
        assertEquals("poet", CommonInfo.user!!.username)
        assertEquals(user.objectId, CommonInfo.user!!.objectId)
        CommonInfo.user = null
        // Clearing the user writes the text null, which reads back as no user after the restart.
        assertEquals("null", prefs.getString("user"))
        restart()
        assertNull(CommonInfo.user)
        // Malformed JSON reads back as no user instead of throwing.
        prefs.put("user", "{broken")
        restart()
        assertNull(CommonInfo.user)

        SPUtils.getInstance("commonInfo").clear()
        // With the commonInfo file cleared, readAloudCount falls back to 3 and isEventFlag to
        // false.
        assertEquals(3, CommonInfo.readAloudCount)
        CommonInfo.readAloudCount = 0
        // A stored 0 comes back as 0, so the default of 3 applies only when no value is stored.
        assertEquals(0, CommonInfo.readAloudCount)
        assertFalse(CommonInfo.isEventFlag)
        CommonInfo.isEventFlag = true
        assertTrue(CommonInfo.isEventFlag)
    }

    @Test
    fun commonInfoReadsStoredVoicerNameAfterRestart() {
        CommonInfo.voicerCont = "xiaoyan"
        // Only the in-memory field is overwritten; the getter must still return the value stored
        // in preferences.
        CommonInfo::class.java.getDeclaredField("voicerCont").apply { isAccessible = true }.set(null, "")
        assertEquals("xiaoyan", CommonInfo.voicerCont)
    }

    @Test
    fun fragmentChangeManagerSwitchesBeforeFirstCommitRuns() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.main_content })
        val tabs = arrayListOf(Fragment(), Fragment())
        val manager = FragmentChangeManager(activity.supportFragmentManager, R.id.main_content, tabs)
        // Both switches are queued before any commit runs, and the end state must follow the last
        // one.
        manager.setFragment(0)
        manager.setFragment(1)
        idle()
        assertTrue(tabs[0].isHidden)
        assertFalse(tabs[1].isHidden)
    }
}
