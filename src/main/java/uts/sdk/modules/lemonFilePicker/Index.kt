/*
 * Asks for the storage read permission, then opens the system file picker and turns the picked URI
 * into a local file path, which it reports through the callbacks in the options. fileSelect
 * registers a one-shot permission listener before it sends the request. On a grant it moves to
 * fileSelectStart, which registers a one-shot activity-result listener for the picker.
 * getRealPathFromURI chooses a strategy from the URI's authority and scheme: it builds a storage
 * path from the document id, reads the `_data` column through getDataColumn, or copies the content
 * into the external cache through saveFileFromUri. On success the same result object goes to both
 * success and complete; each fail path calls only fail.
 */
package uts.sdk.modules.lemonFilePicker

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns

import androidx.core.app.ActivityCompat

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.split
import io.dcloud.uts._uA

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * The listener must be registered before requestPermissions is called, otherwise the answer to
 * request code 1001 would not be caught.
 */
fun fileSelect(options: InfoOptions) {
    UTSAndroid.onAppActivityRequestPermissionsResult(fun(requestCode: Number,
      permissions: MutableList<String>,
      grantResults: MutableList<Number>) {
        // Removing the listener at its first call keeps later permission results from running this
        // branch again.
        UTSAndroid.offAppActivityRequestPermissionsResult()
        // This goes ahead when the request code is 1001 and the first grant result is not denied.
        // Otherwise the fail branch runs; an empty answer (an interrupted request) counts as denied.
        if (numberEquals(requestCode, 1001) && !numberEquals(grantResults.getOrNull(0) ?: PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)) {
            fileSelectStart(options)
        } else {
            // 被拒绝
            if (options.fail != null) {
                // The fail object carries code "1001". complete is not called on this path.
                options.fail!!(object : UTSJSONObject() {
                    var code = FG_FILE_CODE_PER_ERR
                    var errMsg = "fileselect:fail"
                })
            }
            // If permission is true, a denial also opens this app's page in the system settings,
            // where the user can grant access by hand.
            if (options.permission != null && options.permission!!) {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts(
                    "package",
                     UTSAndroid.getUniActivity()?.packageName,
                    ""
                )
                UTSAndroid.getUniActivity()?.startActivity(intent)
            }
        }
    });
    //申请文件读取权限
    ActivityCompat.requestPermissions(UTSAndroid.getUniActivity()!!, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),  1001);
}

/**
 * Calling this directly skips the permission step. The picker uses request code 110, and the
 * listener checks for that code.
 */
fun fileSelectStart(options: InfoOptions){
    val thisContext:Context? = UTSAndroid.getAppContext()
    if(thisContext != null){
        val fileRequestCode = 110
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // With no filter the picker accepts any type. A mimetype such as "application/pdf"
        // replaces it.
        intent.setType("*/*")
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        if (options.mimetype != null) {
            //文件类型过滤
            intent.setType(options.mimetype)
        }
        // The listener removes itself on any result, so a cancelled pick leaves nothing registered.
        UTSAndroid.getUniActivity()?.startActivityForResult(intent, fileRequestCode)
        // The listener removes itself at its first result, even when the request code differs, so
        // an unrelated activity result also uses it up.
        UTSAndroid.onAppActivityResult(fun(requestCode: Int, resultCode: Int, data: Intent?) {
            UTSAndroid.offAppActivityResult();
            // A cancel or missing data calls none of the callbacks.
            if (numberEquals(requestCode, fileRequestCode) && resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    // An unresolved URI gives "". File("") does not exist, so that case ends in
                    // the fail callback with code "1002".
                    val fileRealPath = getRealPathFromURI(thisContext, uri)
                    val file = File(fileRealPath)
                    if(file.exists()){
                        // code is the string "0", and fileSize is the length of the file in bytes.
                        val res = object: UTSJSONObject(){
                            var code = "0"
                            var filePath = file.toString()
                            var fileName = file.name
                            var fileSize = file.length()
                            var errMsg = "fileselect:ok"
                            var detail = "文件读取成功"
                        }
                        if (options.success != null) {
                            options.success!!(res)
                        }
                        if (options.complete != null) {
                            options.complete!!(res)
                        }
                    }else{
                        if (options.fail != null) {
                            options.fail!!(object : UTSJSONObject() {
                                var code = FG_FILE_CODE_NOFILE_ERR
                                var errMsg = "fileselect:fail"
                            })
                        }
                    }
                }
            }
        })
    }else{
        // Without an app context, no picker opens and only fail is called, with code "1003".
        val res = object: UTSJSONObject(){
            var code = "1003"
            var errMsg = "fileselect:fail"
            var detail = "AppContext不存在"
        }
        if (options.fail != null) {
            options.fail!!(res)
        }
    }
}

/**
 * Returns "" when no strategy applies. For example, the document id "primary:Download/a.txt"
 * becomes the external storage directory plus "/Download/a.txt", and "1234-5678:x.pdf" becomes
 * "/storage/1234-5678/x.pdf".
 */
fun getRealPathFromURI(context: Context, uri: Uri):String {
    // DocumentProvider
    if (DocumentsContract.isDocumentUri(context, uri)) {
        // ExternalStorageProvider
        if (isExternalStorageDocument(uri)) {

            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":")
            console.log(docId,split)
            //内部存储器
            if ("primary".equals(split[0])) {
                return Environment.getExternalStorageDirectory().absolutePath + "/" + split[1]
            } else {//外置SD卡、U盘
                return "/storage/" + split[0] + "/" + split[1]
            }
        } else if (isDownloadsDocument(uri)) {
            //文件选择器中的下载目录
            console.log("文件选择器：【下载目录】DownloadsProvider")
            // From Android 10 on, the Downloads entry is copied into the app's cache, and the path
            // of that copy is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                return saveFileFromUri(context,uri)
            }else{
                // Before Android 10, the file is taken to be in the public Downloads folder under
                // its display name.
                return Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ).absolutePath + "/" +getFileName(context,uri)

            }
        } else if (isMediaDocument(uri)) {
            //解析图片、video、audio
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":")
            // The prefix picks the MediaStore table, and the part after the colon is matched
            // against `_id`. For example, "image:42" queries the Images table with `_id=42`.
            val type = split[0]

            var contentUri: Uri? = null
            if ("image" == type) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else if ("video" == type) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else if ("audio" == type) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            } else if ("document" == type) {//visual选择器中的文档
                //获取android 10以上文件的真实路径（包含已选择和下载）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    return saveFileFromUri(context,uri)
                }
                // A "document" entry before Android 10 gives "". Unknown prefixes leave contentUri
                // null and fall through to the final "".
                return ""
            }
            val selection = "_id=?"

            val selectionArgs = _uA(
                split[1]
            )
            if(contentUri!=null){
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }


        }


    } // MediaStore (and general)
    else if ("content" == uri.getScheme()) {
        // For any other content URI, the provider itself is asked for the `_data` column.
        return getDataColumn(context, uri, null, null)
    } // File
    else if ("file" == uri.getScheme()) {
        // A file URI already holds the path.
        return uri.getPath() as String
    }
    return ""
}

fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents".equals(uri.authority)
}
fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.getAuthority()
}

fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.getAuthority()
}

/**
 * Reads `_data` from the first matching row. No row, a missing column or any thrown error gives
 * "", and the finally block closes the cursor on every path.
 */
fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: UTSArray<String>?): String {
    var cursor: Cursor? =null
    val column = "_data"
    val projection =  arrayOf(column)

    try {
        cursor = context.contentResolver.query(
            uri, projection, selection, selectionArgs?.toTypedArray(), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(column_index)
        }
    }catch (ex:Throwable){
        console.log(ex)
    }finally {
        cursor?.close()
    }
    return ""
}

/**
 * Gives the display name from the first row, or "" when there is no row or the query fails.
 */
fun getFileName(context: Context, uri:Uri):String{
    //获取文件名字
    val columns = arrayOf(OpenableColumns.DISPLAY_NAME)
    var cursor = context.contentResolver.query(uri, columns, null, null, null)
    try {
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndex(columns[0])
            return cursor.getString(column_index)
        }
    }catch (ex:Throwable){
        console.log(ex)
    }finally {
        cursor?.close()
    }
    return ""
}



/**
 * Copies the content to externalCacheDir/<current millis>/<display name> and returns the absolute
 * path of the copy. An empty query, a null stream or any error gives "".
 */
fun saveFileFromUri(context: Context, uri: Uri): String {
    val contentResolver: ContentResolver = context.contentResolver
    // This query only checks that the uri has a row. Its cursor is closed at once.
    var cursor = contentResolver.query(uri, null, null, null, null) //查询文件大小等信息
    val hasRow = cursor != null && cursor.moveToFirst()
    cursor?.close()
    if (hasRow) {
        val fileName = getFileName(context,uri)
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = contentResolver.openInputStream(uri)
            if(inputStream != null){
                val cacheDir = context.getExternalCacheDir()
                // A new folder per call, named by the current time in milliseconds, keeps files
                // with the same name apart.
                val fDir = File("${cacheDir?.absolutePath}"+"/"+System.currentTimeMillis())
                if (!fDir.exists()) {
                    fDir.mkdir()
                }

                // File(fileName).name keeps only the last part of the display name. The check
                // below refuses a name such as "..", which would resolve outside fDir, and returns
                // "".
                val file = File(fDir.path,File(fileName).name)
                if (!file.canonicalPath.startsWith(fDir.canonicalPath + File.separator)) {
                    inputStream.close()
                    return ""
                }
                fos = FileOutputStream(file)

                // FileUtils.copy exists only from Android 10 (API 29), and both callers reach this
                // method only at that level.
                FileUtils.copy(inputStream,fos)
                fos.close()
                inputStream.close()

                return file.absolutePath
            }
        }catch (e:Throwable){
            console.log(e)
        }finally {
            // These closes cover the exception path. After a normal copy the streams are already
            // closed.
            fos?.close()
            inputStream?.close()
        }
    }
    return ""
}

/**
 * Each JSON callback is wrapped in a lambda that forwards only when that callback is present, so a
 * missing one does nothing.
 */
fun fileSelectByJs(options: InfoOptionsJSONObject,){
  fileSelect(InfoOptions(
    options.permission,
    options.mimetype,
    { resv: Any? -> options.success?.invoke(resv) },
    { reserr: Any? -> options.fail?.invoke(reserr) },
    { rescom: Any? -> options.complete?.invoke(rescom) }
  ))
}
