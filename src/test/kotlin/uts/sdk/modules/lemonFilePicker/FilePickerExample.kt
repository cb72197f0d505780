/*
 * Runs one file selection by hand and prints whatever the callbacks receive, with no assertions.
 * The activity is built first so that UTSAndroid already holds it when fileSelectByJs runs. The
 * test then reads the permission request that call made from the activity's shadow and grants it.
 * Finally it answers the picker activity with RESULT_OK and the chosen file's URI.
 */
package uts.sdk.modules.lemonFilePicker

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.dcloud.uts.UniAppActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: does a uni-app page's part. Run as mvn test -Dtest=FilePickerExample -Dpick=FILE:
 * it calls fileSelectByJs, allows the permission and picks FILE.
 */
@RunWith(RobolectricTestRunner::class)
class FilePickerExample {
    @Test
    fun pick() {
        val activity = Robolectric.buildActivity(UniAppActivity::class.java).setup().get()
        fileSelectByJs(InfoOptionsJSONObject().apply {
            success = { println("success: $it") }
            fail = { println("fail: $it") }
            complete = { println("complete: $it") }
        })
        val shadow = shadowOf(activity)
        // This is null, and the next line fails, if fileSelectByJs asked for no permission.
        val request = shadow.lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val picker = shadow.nextStartedActivityForResult
        // Without -Dpick the property is null and the File constructor throws. A relative path
        // resolves against the working directory.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(System.getProperty("pick")).absoluteFile)))
    }
}
