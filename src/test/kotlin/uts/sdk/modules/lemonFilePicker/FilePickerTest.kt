/*
 * Tests the file selection flow end to end on UniAppActivity. select starts a request, answer
 * plays back the permission dialog's result, and pick returns the picker's result. Each helper
 * checks the request the code made along the way. Every callback argument lands in got in call
 * order, so the assertions read it by index.
 */
package uts.sdk.modules.lemonFilePicker

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UniAppActivity
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilePickerTest {
    /**
     * This list is not cleared between selects within one test, so later results get higher
     * indexes. JUnit makes a fresh instance for each test.
     */
    private val got = mutableListOf<Pair<String, Any?>>()
    private lateinit var activity: Activity

    // A new activity each time: Android answers a second request on one activity only after the
    // first is dispatched.
    private fun select(permission: Boolean? = null) {
        activity = Robolectric.buildActivity(UniAppActivity::class.java).setup().get()
        fileSelectByJs(InfoOptionsJSONObject().apply {
            // Left null, this takes the default path. refusedPermissionFails sets it to true to
            // check that a denial then opens the app's settings screen.
            this.permission = permission
            mimetype = "text/plain"
            success = { got.add("success" to it) }
            fail = { got.add("fail" to it) }
            complete = { got.add("complete" to it) }
        })
    }

    private fun answer(result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        // The code asks only for READ_EXTERNAL_STORAGE under request code 1001, so a single grant
        // result answers it.
        assertEquals(1001, request.requestCode)
        assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun pick(resultCode: Int, file: File?) {
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(110, picker.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("text/plain", picker.intent.type)
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE))
        // A null file sends the result back with no data intent.
        shadowOf(activity).receiveResult(picker.intent, resultCode, file?.let { Intent().setData(Uri.fromFile(it)) })
    }

    /**
     * Parses a callback argument from its toString, which gives the result object's fields as
     * JSON.
     */
    private fun json(i: Int) = JSONObject(got[i].second.toString())

    @Test
    fun picksAFile() {
        val file = File.createTempFile("picked", ".txt").apply { writeText("abc") }
        select()
        answer(PERMISSION_GRANTED)
        pick(Activity.RESULT_OK, file)
        assertEquals(listOf("success", "complete"), got.map { it.first })
        // Both callbacks receive the very same object. fileSize is 3 for the three bytes of "abc",
        // and code is the string "0".
        assertSame(got[0].second, got[1].second)
        val res = json(0)
        assertEquals("0", res.get("code"))
        assertEquals(file.path, res.get("filePath"))
        assertEquals(file.name, res.get("fileName"))
        assertEquals(3, res.getInt("fileSize"))
        assertEquals("fileselect:ok", res.get("errMsg"))
    }

    @Test
    fun refusedPermissionFails() {
        select(permission = true)
        answer(PERMISSION_DENIED)
        assertEquals(FG_FILE_CODE_PER_ERR, json(0).get("code"))
        assertEquals("fileselect:fail", json(0).get("errMsg"))
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:cn.ralsabex", settings.dataString)

        select()
        answer(PERMISSION_DENIED)
        // A denial without the flag also fails and never calls complete. The next activity started
        // is a permission request.
        assertEquals(listOf("fail", "fail"), got.map { it.first })
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)

        // An interrupted request answers with empty arrays.
        select()
        activity.onRequestPermissionsResult(1001, arrayOf(), intArrayOf())
        // The index is 2 because got still holds the two earlier failures.
        assertEquals(FG_FILE_CODE_PER_ERR, json(2).get("code"))
    }

    @Test
    fun noFileFails() {
        select()
        answer(PERMISSION_GRANTED)
        pick(Activity.RESULT_CANCELED, null)
        // A cancelled picker calls no callback at all, not even fail or complete.
        assertTrue(got.isEmpty())

        select()
        answer(PERMISSION_GRANTED)
        pick(Activity.RESULT_OK, File("/no/such/file"))
        assertEquals(listOf("fail"), got.map { it.first })
        // A picked path that does not exist fails with the no-file code, again without calling
        // complete.
        assertEquals(FG_FILE_CODE_NOFILE_ERR, json(0).get("code"))
        assertEquals("fileselect:fail", json(0).get("errMsg"))

        UTSAndroid.activity = null
        fileSelectStart(InfoOptions(fail = { got.add("fail" to it) }))
        // With no activity set, the fail callback gets code "1003". got already held one failure,
        // so this is index 1.
        assertEquals("1003", json(1).get("code"))
    }
}
