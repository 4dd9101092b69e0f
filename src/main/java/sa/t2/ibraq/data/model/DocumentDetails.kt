/*
 * Describes a document by display name, optional image file, page count and file size (default 0).
 */
package sa.t2.ibraq.data.model

import androidx.annotation.Keep
import java.io.File

@Keep
data class DocumentDetails(
    var displayName: String = "",
    var imageFile: File?,
    var pagesCount: Int,
    var fileSize: Float = 0f,

)
