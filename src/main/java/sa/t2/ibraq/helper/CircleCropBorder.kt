/*
 * A Glide transformation that first applies Glide's circleCrop at the output size, then draws the
 * border on the already round bitmap. Equality, hash and disk cache key all include the color, so
 * borders of different colors are cached apart and instances with the same color share entries.
 */
package sa.t2.ibraq.helper

import android.graphics.Bitmap
import android.graphics.Color
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide's counterpart of util.CircleCropTransformationWithBorder (which is for coil): a circle
 * crop with a border of width 4 in color.
 */
class CircleCropBorder(var color: Int = Color.WHITE) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return ImageUtils.addCircleBorder(TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight), 4f, color)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is ID followed by the color as a decimal Int; white, whose Int value is -1, adds
        // "-1".
        messageDigest.update("$ID$color".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleCropBorder && other.color == color
    }

    override fun hashCode(): Int {
        return ID.hashCode() + color
    }

    private companion object {
        const val ID = "sa.t2.ibraq.helper.CircleCropBorder"
    }
}
