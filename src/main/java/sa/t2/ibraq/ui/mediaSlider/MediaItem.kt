/*
 * Holds one media entry with optional remote and local locations, serializable for passing between
 * components.
 */
package sa.t2.ibraq.ui.mediaSlider

import com.t2.ibraqdownloadmanager.FileType
import java.io.Serializable

data class MediaItem(
    val url: String?,
    val type: FileType,
    val localUrl: String?
) : Serializable {
}
