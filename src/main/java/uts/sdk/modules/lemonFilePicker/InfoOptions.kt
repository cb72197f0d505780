package uts.sdk.modules.lemonFilePicker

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
