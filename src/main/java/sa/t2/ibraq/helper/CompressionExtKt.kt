/*
 * Compresses the image at the given path into a new PNG file in the cache's sent_images folder and
 * returns that file. The source size in megabytes sets the quality. The compression then runs on
 * the default dispatcher, and the size before and after is logged.
 */
package sa.t2.ibraq.helper

import android.graphics.Bitmap
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import sa.t2.ibraq.AppController

suspend fun Any.CompressImage(path: String) = coroutineScope {

    val appContext = AppController.instance.applicationContext
    // The current time in milliseconds in the name keeps files from separate calls apart.
    val compressedImageFile =
        File("${AppController.instance.applicationContext.cacheDir}/sent_images/profile_image_${systemSeconedTime()}_sent")
    val originalSize = File(path).getSize(FileSizeUnit.MB)

    AppLogger.log("CompressImageExtension", "Image Size Beore Compress $originalSize")
    // Larger source images get a lower quality setting
    val sizeResult = when (originalSize) {
        in 0..2 -> 80
        in 2..4 -> 70
        in 4..6 -> 60
        in 6..8 -> 50
        else -> 20
    }

    withContext(Dispatchers.Default) {

        //    Compressing the image into the destination file
        Compressor.compress(
            appContext,
            File(path)
        ){
            default()
            quality(sizeResult)
            format(Bitmap.CompressFormat.PNG)
            destination(compressedImageFile)
        }
        AppLogger.log(
            "CompressImageExtension",
            "Image Size After Compress${compressedImageFile.getSize(FileSizeUnit.MB)}"
        )
    }
    // The file is the coroutineScope's result, so callers receive it only after compression and
    // logging finish.
    compressedImageFile
}
