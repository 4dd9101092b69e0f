/*
 * Draws a circular progress indicator: a light grey ring with a red arc over it that starts at the
 * top and sweeps clockwise. onSizeChanged works out the shared centre, radius and arc rectangle,
 * and onDraw reuses them. progress is treated as a fraction of a full turn, so 0.25 sweeps 0.25 *
 * 360 = 90 degrees, and each assignment triggers a redraw.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleProgressBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val backgroundWidth = 10f
    private val progressWidth = 20f

    private val backgroundPaint = Paint().apply {
        color = Color.LTGRAY
        style = Paint.Style.STROKE
        strokeWidth = backgroundWidth
        isAntiAlias = true
    }

    private val progressPaint = Paint().apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = progressWidth
        isAntiAlias = true
    }

    private val oval = RectF() // Prepare a rectangle for drawing the arc

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        centerX = w / 2f
        centerY = h / 2f
        // The radius comes from the width only, inset by the progress stroke width. For a view 200
        // pixels wide it is 100 - 20 = 80, and the height is not considered.
        radius = centerX - progressWidth

        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(
            centerX,
            centerY,
            radius,
            backgroundPaint
        )
        // In Android's arc angles, 0 is at three o'clock and angles grow clockwise, so 270 starts
        // the sweep at twelve o'clock.
        canvas?.drawArc(
            oval,
            270f,
            progress * 360f,
            false,
            progressPaint)
    }
}
