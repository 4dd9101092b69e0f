package sa.t2.ibraq.ui.views

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that scales its drawable to fill the view and crops what is left over from the
 * bottom and the sides, so the top of the image stays in sight (document previews).
 */
class TopCropImage : AppCompatImageView {

    constructor(context: Context) : super(context) {
        scaleType = ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        drawable?.let {
            val viewWidth = (r - l - paddingLeft - paddingRight).toFloat()
            val viewHeight = (b - t - paddingTop - paddingBottom).toFloat()
            if (it.intrinsicWidth > 0 && it.intrinsicHeight > 0) {
                // The larger of the two ratios fills the view; the top-left corner stays fixed.
                val scale = maxOf(viewWidth / it.intrinsicWidth, viewHeight / it.intrinsicHeight)
                val matrix = Matrix()
                matrix.setScale(scale, scale)
                // Centred horizontally, cropped from the bottom only.
                matrix.postTranslate((viewWidth - it.intrinsicWidth * scale) / 2f, 0f)
                imageMatrix = matrix
            }
        }
        return changed
    }
}
