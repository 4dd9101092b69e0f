/*
 * Builds a Compressor configuration that applies the library default constraint, then sets PNG
 * output and the given destination file.
 */
package sa.t2.ibraq.services.worker

import android.graphics.Bitmap

import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.format

import java.io.File

internal fun imageCompressionConfig(compressedImageFile: File) = { config: Compression ->
    with(config) {
        // Runs before format and destination, so those later constraints decide the output type
        // and location.
        default()
        format(Bitmap.CompressFormat.PNG)
        destination(compressedImageFile)
    }
}
