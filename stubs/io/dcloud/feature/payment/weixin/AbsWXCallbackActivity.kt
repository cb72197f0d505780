// Plain stand-ins of the uni-app runtime's WeChat callback bases: WeChat's sign-in/share service
// and WeChat Pay are not rebuilt. Each activity takes the intent WeChat sent and finishes; the pay
// one answers unpaid, so its result stays RESULT_CANCELED.
package io.dcloud.feature.payment.weixin

import android.app.Activity
import android.os.Bundle

open class AbsWXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}

open class AbsWXPayCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
