/*
 * Checks that both WeChat callback activities are declared exported and that each one is already
 * finishing after Robolectric launches it by explicit intent and runs the full create-start-resume
 * setup.
 */
package cn.ralsabex.wxapi

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WXCallbackTest {
    private fun deliver(activity: Class<out Activity>) {
        // The name is built from the class's simple name, so each activity must live in
        // cn.ralsabex.wxapi. getActivityInfo throws if the manifest does not declare it.
        val component = ComponentName("cn.ralsabex", "cn.ralsabex.wxapi." + activity.simpleName)
        assertTrue(RuntimeEnvironment.getApplication().packageManager.getActivityInfo(component, 0).exported)
        val intent = Intent().setComponent(component)
        assertTrue(Robolectric.buildActivity(activity, intent).setup().get().isFinishing)
    }

    @Test
    fun signInResultReachesWXEntryActivity() = deliver(WXEntryActivity::class.java)

    @Test
    fun payResultReachesWXPayEntryActivity() = deliver(WXPayEntryActivity::class.java)
}
