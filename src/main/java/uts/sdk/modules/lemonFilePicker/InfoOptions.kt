package uts.sdk.modules.lemonFilePicker

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * Every field is optional. A null callback is skipped, and a null mimetype means any type.
 */
open class InfoOptions (
  // Boolean型，允许uts打开此应用权限设置
  open var permission:Boolean? = null,

  // String型，传入文件类型
  open var mimetype:String? = null,

  // Any型，成功回调
  open var success:((resv: Any?) -> Unit)? = null,

  // Any型，失败回调
  open var fail:((reserr: Any?) -> Unit)? = null,

  // Any型，完成后回调
  open var complete:((rescom: Any?) -> Unit)? = null
) : UTSObject()

// Fail codes, beside the "0" of success and the "1003" of a missing app context.
const val FG_FILE_CODE_PER_ERR = "1001"
const val FG_FILE_CODE_NOFILE_ERR = "1002"

/**
 * The options as a uni-app page passes them from JavaScript: the fields of InfoOptions.
 */
open class InfoOptionsJSONObject : UTSJSONObject() {
  open var permission:Boolean? = null
  open var mimetype:String? = null
  open var success:((resv: Any?) -> Unit)? = null
  open var fail:((reserr: Any?) -> Unit)? = null
  open var complete:((rescom: Any?) -> Unit)? = null
}
