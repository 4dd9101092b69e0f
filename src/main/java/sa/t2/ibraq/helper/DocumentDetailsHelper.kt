/*
 * Collects DocumentDetails for a document URI (display name, size in KB, a page, slide or sheet
 * count, and for PDFs a saved first-page thumbnail) and converts those details to and from JSON.
 * getDocumentDetails picks a per-format reader by MIMETYPE. Each reader runs its work in a new
 * CoroutineScope on Dispatchers.IO and awaits it, so the caller suspends until the file has been
 * read. Name and size come from the ContentResolver, or from the path for file: URIs. Office
 * formats are parsed with Apache POI from a File that getFile resolves differently for received
 * files, and extension lookups map names to a MIMETYPE or a drawable icon.
 */
package sa.t2.ibraq.helper

import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns

import com.google.gson.Gson

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import org.apache.poi.POIXMLProperties
import org.apache.poi.hslf.usermodel.HSLFSlideShow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.matrix.androidsdk.core.getFileExtension

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.DocumentDetails
import sa.t2.ibraq.db.model.MessageFileInfo
import sa.t2.ibraq.services.worker.MIMETYPE

class DocumentDetailsHelper {

    private val TAG = "DocumentDetailsHelper"
    /**
     * Taken from the application-wide context when the helper is constructed, so
     * AppController.instance must already exist by then.
     */
    private val contentResolver: ContentResolver =
        AppController.instance.applicationContext.contentResolver

    /**
     * Any exception thrown while reading or parsing the document is logged and becomes an empty
     * string, so callers must treat "" as failure. An unsupported type yields a null result, which
     * Gson serializes as the text "null".
     */
    suspend fun getDocumentDetailsString(uri: Uri, type: MIMETYPE, isReceiver: Boolean = false) : String {
        try {
            val details = getDocumentDetails(uri, type, isReceiver)
            return Gson().toJson(details).toString()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            AppLogger.log(TAG, "exception in getDocumentDetails")
            return ""
        }
    }
    /**
     * Malformed JSON is logged and turns into a null result instead of an exception.
     */
    fun getDocumentDetailsFromJson(json: String) : DocumentDetails? {
        var details: DocumentDetails? = null
        try {
            details = Gson().fromJson(json, DocumentDetails::class.java)

        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log(TAG, "exception in getDocumentDetails from json")
        }
        return details
    }

    /**
     * Prefers the documentDetails nested inside a MessageFileInfo parsed from the body. If there
     * are none, the body itself is parsed as DocumentDetails JSON, and a null body is replaced by
     * an empty JSON object.
     */
    fun getDocumentDetailsFromMessageBody(body: String?): DocumentDetails? {
        val file = MessageFileInfo.getFromJson(body?:"{}")
        file?.documentDetails?.let {
            return it
        }
        return getDocumentDetailsFromJson(body?:"{}")
    }

    suspend fun getDocumentDetails(
        uri: Uri,
        type: MIMETYPE,
        isReceiver: Boolean = false
    ): DocumentDetails? {
        // MIMETYPE values without a reader fall to the else branch and produce null.
        return when (type) {
            MIMETYPE.DOC -> getDocDetails(uri, isReceiver)
            MIMETYPE.DOCX -> getDocXDetails(uri, isReceiver)
            MIMETYPE.PDF -> getPDFDetails(uri, isReceiver)
            MIMETYPE.PPT -> getPPTDetails(uri, isReceiver)
            MIMETYPE.PPTX -> getPPTXDetails(uri, isReceiver)
            MIMETYPE.TEXT -> getTextDetails(uri, isReceiver)
            MIMETYPE.XLS -> getXlsDetails(uri, isReceiver)
            MIMETYPE.XLSX -> getXlsXDetails(uri, isReceiver)
            MIMETYPE.OCTEC -> getOctecDetails(uri, isReceiver)
            else -> null
        }
    }

    /**
     * For file: URIs the last path segment is the name. Otherwise the provider's DISPLAY_NAME
     * column is read from the first row, and a null cursor leaves the empty default.
     */
    fun getDisplayName(uri: Uri): String {
        var fileName = ""
        if (uri.toString().startsWith("file:/")) {
            return uri.lastPathSegment ?: fileName
        }
        val returnCursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        returnCursor?.use { cursor ->
            cursor.moveToFirst()
            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            returnCursor.close()
        }
        return fileName
    }

    /**
     * Returns kilobytes. For content URIs the SIZE column is in bytes and is divided by 1024, so
     * 3072 bytes gives 3.0. A null cursor leaves 0.
     */
    private fun getFileSize(uri: Uri): Float {
        var fileSize = 0.0f
        if (uri.toString().startsWith("file:/")) {
            val file = File(uri.path!!)
            return file.getSize(FileSizeUnit.KB).toFloat()
        }
        val returnCursor: Cursor? = contentResolver.query(
            uri,
            arrayOf(OpenableColumns.SIZE),
            null,
            null,
            null
        )
        returnCursor?.use { cursor ->
            cursor.moveToFirst()
            fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) / 1024.0f
            returnCursor.close()
        }
        return fileSize
    }

    /**
     * Size comes from the URI rather than from getFile, so this reader handles both file: and
     * content URIs. A document with no pages makes openPage(0) throw, and the exception propagates
     * to the caller.
     */
    suspend fun getPDFDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            details.fileSize = getFileSize(uri)
            // A null descriptor throws here; use closes the descriptor after the renderer is
            // closed in the inner finally.
            val pfd: ParcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")!!
            pfd.use {
                val pdfRenderer: PdfRenderer = PdfRenderer(pfd)
                try {
                    // PdfRenderer allows one open page at a time, so the page is closed in its own
                    // finally before the renderer is closed.
                    val rendererPage: PdfRenderer.Page = pdfRenderer.openPage(0)
                    val bitmap: Bitmap
                    try {
                        // The bitmap matches the page's own width and height, and render with null
                        // clip and transform fills it completely.
                        bitmap = Bitmap.createBitmap(
                            rendererPage.width,
                            rendererPage.height,
                            Bitmap.Config.ARGB_8888
                        )
                        rendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    } finally {
                        rendererPage.close()
                    }
                    // A timestamp in the name keeps repeated thumbnails of the same document from
                    // sharing a cache name.
                    details.imageFile = saveImageSentIntoCache(
                        AppController.instance.applicationContext,
                        bitmap,
                        details.displayName + System.currentTimeMillis().toString() + "_thumbnail"
                    )
                    // Read after the page is closed but while the renderer is still open, which is
                    // when pageCount is valid.
                    details.pagesCount = pdfRenderer.pageCount
                } finally {
                    pdfRenderer.close()
                }
            }
            details
        }.await()
    }

    /**
     * The count is the Pages value stored in the file's extended properties by the saving
     * application, not one POI computes from the layout.
     */
    suspend fun getDocXDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            val file = getFile(uri, isReceiver)
            details.fileSize = file.getSize(FileSizeUnit.KB).toFloat()
            val doc = XWPFDocument(OPCPackage.open(FileInputStream(file)))
            val props: POIXMLProperties = doc.properties
            val extendedProperties: POIXMLProperties.ExtendedProperties = props.extendedProperties
            details.pagesCount = extendedProperties.pages
            details
        }.await()
    }

    /**
     * The .doc page count comes from the document's summary information stream.
     */
    suspend fun getDocDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            val file = getFile(uri, isReceiver)
            details.fileSize = file.getSize(FileSizeUnit.KB).toFloat()
            val doc = HWPFDocument(FileInputStream(file))
            details.pagesCount = doc.summaryInformation.pageCount
            details
        }.await()
    }

    /**
     * A workbook has no pages, so the number of sheets is stored as pagesCount.
     */
    suspend fun getXlsXDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val file = getFile(uri, isReceiver)
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            val wb = XSSFWorkbook(FileInputStream(file))
            details.fileSize = file.getSize(FileSizeUnit.KB).toFloat()
            details.pagesCount = wb.numberOfSheets
            details
        }.await()
    }

    /**
     * Same sheet-count rule as XLSX, for the binary .xls format read through HSSF.
     */
    suspend fun getXlsDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            val file = getFile(uri, isReceiver)
            details.fileSize = file.getSize(FileSizeUnit.KB).toFloat()
            val wb = HSSFWorkbook(FileInputStream(file))
            details.pagesCount = wb.numberOfSheets
            details
        }.await()
    }

    /**
     * OPCPackage.open(File) keeps the file open; revert in the finally closes it without writing
     * anything back, even when slide parsing throws.
     */
    suspend fun getPPTXDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            val file = getFile(uri, isReceiver)
            details.fileSize = file.getSize(FileSizeUnit.KB).toFloat()
            val opcPackage = OPCPackage.open(file)
            try {
                val xmlSlideShow = XMLSlideShow(opcPackage)
                details.pagesCount = xmlSlideShow.slides?.size ?: 0
            } finally {
                opcPackage.revert()
            }
            details
        }.await()
    }

    /**
     * Binary .ppt slides are counted through HSLF, and a null slide list counts as 0.
     */
    suspend fun getPPTDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            val file = getFile(uri, isReceiver)
            details.fileSize = file.getSize(FileSizeUnit.KB).toFloat()
            val pptFile = HSLFSlideShow(FileInputStream(file))
            details.pagesCount = pptFile.slides?.size ?: 0
            details
        }.await()
    }

    /**
     * Plain text gets only a name and size; pagesCount stays at the constructor's 0.
     */
    suspend fun getTextDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            details.fileSize = getFileSize(uri)
            details
        }.await()
    }


    /**
     * Unrecognized binary content is handled like text: name and size only, with no parsing.
     */
    suspend fun getOctecDetails(uri: Uri, isReceiver: Boolean = false): DocumentDetails? {
        return CoroutineScope(Dispatchers.IO).async {
            val details = DocumentDetails("", null, 0)
            details.displayName = getDisplayName(uri)
            details.fileSize = getFileSize(uri)
            details
        }.await()
    }

    /**
     * Matching ignores case, so "Report.PDF" maps to PDF. Any other extension, or a null one,
     * becomes OCTEC.
     */
    fun getDocumentTypeFromFileName(name: String): MIMETYPE {
        return when (getFileExtension(name)?.toLowerCase()) {
            "pdf" -> MIMETYPE.PDF
            "doc" -> MIMETYPE.DOC
            "docx" -> MIMETYPE.DOCX
            "ppt" -> MIMETYPE.PPT
            "pptx" -> MIMETYPE.PPTX
            "txt" -> MIMETYPE.TEXT
            "xls" -> MIMETYPE.XLS
            "xlsx" -> MIMETYPE.XLSX
            else -> MIMETYPE.OCTEC
        }
    }

    /**
     * Some extensions here (numbers, pages, keynotes) have icons but no MIMETYPE above, so
     * getDocumentTypeFromFileName classifies them as OCTEC.
     */
    fun getDocumentResIcon(fileName: String): Int {
        return when (getFileExtension(fileName)?.toLowerCase()) {
            "pdf" ->  R.drawable.ic_pdf_file
            "pptx" ->  R.drawable.ic_ppt_file
            "xls" ,"numbers"->  R.drawable.ic_excel_file
            "xlsx" ->  R.drawable.ic_excel_file
            "doc" -> R.drawable.ic_doc_file
            "docx" -> R.drawable.ic_doc_file
            "ppt" -> R.drawable.ic_ppt_file
            "txt" -> R.drawable.ic_txt_file
            "pages" -> R.drawable.ic_doc_file
            "keynotes" -> R.drawable.ic_ppt_file
            else -> R.drawable.ic_file
        }
    }
    /**
     * Received files are located through a path column in the provider's row, while sent files use
     * uri.path directly. A missing path in either case throws at the !! below.
     */
    fun getFile(uri: Uri,isReceiver: Boolean): File {
        val file: File
        if (isReceiver){
            val cursor =
                contentResolver.query(uri, null, null, null, null)
            val path = try {
            cursor?.moveToFirst()
            var columnIndex = cursor?.getColumnIndex("local_filename")
            // Fall back to the _data column when the provider has no local_filename column
            if (columnIndex == -1) {
                columnIndex = cursor?.getColumnIndex("_data")
            }
            // With a null cursor the result is null and File creation throws. If neither column
            // exists, the index stays -1 and getString fails.
            cursor?.getString(columnIndex ?: 0)
            } finally {
                cursor?.close()
            }
            file = File(path!!)
        }else{
            file = File(uri.path!!)
        }
        return file
    }

}
