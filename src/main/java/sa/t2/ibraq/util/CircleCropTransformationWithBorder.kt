/*
 * Coil transformation that crops an image to a circle and adds a colored border. The circle's
 * diameter is the shorter side of the input, and the image is centred in it. The border is 4
 * pixels wide and drawn in the given color by ImageUtils. The cache key includes the color, so
 * versions with different border colors are cached separately.
 */
package sa.t2.ibraq.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import coil.bitmap.BitmapPool
import coil.size.Size
import coil.transform.CircleCropTransformation
import coil.transform.Transformation
import com.blankj.utilcode.util.ImageUtils

class CircleCropTransformationWithBorder(var color: Int =Color.WHITE) : Transformation {
    override fun key(): String {
        return "${CircleCropTransformationWithBorder::class.java.name}-$color"
    }

    override suspend fun transform(
        pool: BitmapPool,
        input: Bitmap,
        size: Size
    ): Bitmap {

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val min = Math.min(input.width, input.height)

        // For a 200x100 input, min is 100 and r is 50. The bitmap is drawn at (-50, 0), so its
        // middle 100 pixels fill the square.
        val r: Float = min / 2f
        val output = pool.get(min, min, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)

        // This opaque circle acts as the mask for the SRC_IN draw that follows.
        canvas.drawCircle(r, r, r, paint)

        // SRC_IN keeps the source pixels only where the circle was already drawn, and leaves the
        // corners transparent.
        paint.xfermode = XFERMODE

        canvas.drawBitmap(input, r - input.width / 2f, r - input.height / 2f, paint)

      return  ImageUtils.addCircleBorder(output,4f,color)

    }

    override fun equals(other: Any?): Boolean {
        return other is CircleCropTransformationWithBorder
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "CircleCropTransformation()"
    }

    private companion object {
        val XFERMODE = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    }
}
