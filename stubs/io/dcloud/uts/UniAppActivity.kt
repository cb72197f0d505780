// Stand-in for the uni-app runtime's own activity (the launcher): it makes itself UTSAndroid's
// activity and hands its permission and activity results to UTSAndroid's listeners.
package io.dcloud.uts

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class UniAppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.activity = this
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        UTSAndroid.permissionsResultListener?.invoke(
            requestCode, permissions.toMutableList(), grantResults.mapTo(mutableListOf<Number>()) { it })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UTSAndroid.activityResultListener?.invoke(requestCode, resultCode, data)
    }
}
