/*
 * A LinearLayout header that finds its child with id name once inflation is done, and exposes
 * setters for that child's text, size and colour, plus a gradient background for the whole header.
 * The setters use safe calls, so they do nothing before onFinishInflate or when no child has that
 * id.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import sa.t2.ibraq.R

class HeaderView : LinearLayout {

    var name_: TextView? = null
    var last_seen: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    fun init() {
        name_ = findViewById(R.id.name)
    }

    /**
     * Runs init only after the XML children exist, so that findViewById can find them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    fun bindTo(name: String?, lastSeen: String?) {
        name_?.text = name
    }

    fun setTextSize(size: Float) {
        // The size is in raw pixels, so 48f gives 48 px whatever the screen density.
        name_?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setColor(color: Int) {
        name_?.setTextColor(color)
    }

    /**
     * Paints the header with a top-to-bottom gradient from startColor to endColor.
     */
    fun collapsingBackground(startColor: Int, endColor: Int) {
        // Replaces any existing background. The colors are ARGB ints.
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(startColor, endColor)
        )
    }
}
