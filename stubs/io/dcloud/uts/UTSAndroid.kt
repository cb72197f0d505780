// Stand-in for the uni-app runtime's UTSAndroid: the app's activity and context, and one listener
// each for permission results and activity results, set by on... and removed by off....
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent

object UTSAndroid {
    var activity: Activity? = null
    var permissionsResultListener: ((Number, MutableList<String>, MutableList<Number>) -> Unit)? = null
    var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = activity?.applicationContext

    fun onAppActivityRequestPermissionsResult(listener: (Number, MutableList<String>, MutableList<Number>) -> Unit) {
        permissionsResultListener = listener
    }

    fun offAppActivityRequestPermissionsResult() {
        permissionsResultListener = null
    }

    fun onAppActivityResult(listener: (Int, Int, Intent?) -> Unit) {
        activityResultListener = listener
    }

    fun offAppActivityResult() {
        activityResultListener = null
    }
}
