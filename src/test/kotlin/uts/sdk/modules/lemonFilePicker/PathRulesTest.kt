/*
 * Tests getRealPathFromURI on each kind of content URI it resolves. document registers a documents
 * provider for an authority and builds a document URI on it. provide answers queries on an
 * authority with RowProvider, and a stream registered with the content resolver supplies the file
 * contents. Each test compares the returned path, or the copied file, with what these inputs
 * imply.
 */
package uts.sdk.modules.lemonFilePicker

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Answers each query with one row: _data "/<authority>/<id>" and the id as display name. */
class RowProvider : ContentProvider() {
    /**
     * Records every cursor handed out so a test can check they were all closed. Because it lives
     * in the companion, it also keeps cursors from earlier tests.
     */
    companion object { val cursors = mutableListOf<Cursor>() }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val id = args?.get(0) ?: uri.lastPathSegment
        return MatrixCursor(arrayOf("_data", OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("/${uri.authority}/$id", id)) }.also { cursors.add(it) }
    }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PathRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun document(authority: String, id: String): Uri {
        val component = ComponentName(context, authority)
        // Registering the PROVIDER_INTERFACE filter lets the platform treat URIs on this authority
        // as document URIs.
        shadowOf(context.packageManager).addProviderIfNotPresent(component).authority = authority
        shadowOf(context.packageManager).addIntentFilterForProvider(component, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        return DocumentsContract.buildDocumentUri(authority, id)
    }

    private fun provide(authority: String) = Robolectric.buildContentProvider(RowProvider::class.java).create(authority)

    @Test
    fun externalStorageDocuments() {
        val authority = "com.android.externalstorage.documents"
        assertEquals(Environment.getExternalStorageDirectory().absolutePath + "/Download/a.txt",
            getRealPathFromURI(context, document(authority, "primary:Download/a.txt")))
        // A volume id other than primary becomes a directory under /storage.
        assertEquals("/storage/1A2B-3C4D/Music/b.mp3", getRealPathFromURI(context, document(authority, "1A2B-3C4D:Music/b.mp3")))
    }

    @Test
    fun downloadsDocumentIsCopiedIntoTheCache() {
        val authority = "com.android.providers.downloads.documents"
        provide(authority)
        val uri = document(authority, "a.txt")
        shadowOf(context.contentResolver).registerInputStream(uri, "hello".byteInputStream())
        val copy = File(getRealPathFromURI(context, uri))
        assertEquals("a.txt", copy.name)
        // The copy is named after the provider's display name and sits one directory below the
        // external cache directory.
        assertEquals(context.externalCacheDir!!.canonicalPath, copy.parentFile!!.parentFile!!.canonicalPath)
        assertEquals("hello", copy.readText())
        // This covers every cursor RowProvider has returned, including those from earlier tests in
        // this run.
        assertTrue(RowProvider.cursors.all { it.isClosed })
    }

    @Test
    fun failedCopyClosesTheInput() {
        val authority = "com.android.providers.downloads.documents"
        provide(authority)
        val uri = document(authority, "a.txt")
        var closed = false
        shadowOf(context.contentResolver).registerInputStream(uri, object : InputStream() {
            override fun read(): Int = throw IOException("read failed")
            override fun close() { closed = true }
        })
        // A failing read gives an empty path, and the input stream is still closed.
        assertEquals("", getRealPathFromURI(context, uri))
        assertTrue(closed)
    }

    @Test
    fun mediaAndContentUrisGiveTheDataColumn() {
        provide("media")
        provide("files")
        val authority = "com.android.providers.media.documents"
        // An image document resolves to the row the media provider returns. A document type the
        // code does not handle, such as other, gives an empty path.
        assertEquals("/media/42", getRealPathFromURI(context, document(authority, "image:42")))
        assertEquals("", getRealPathFromURI(context, document(authority, "other:42")))
        // A plain content URI that is not a document is queried directly for its data column.
        assertEquals("/files/7", getRealPathFromURI(context, Uri.parse("content://files/7")))
    }
}
