// Stands in for the span library (me.gujun.android.span): the span { } DSL that builds a styled CharSequence.
package me.gujun.android.span

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.view.View

fun span(init: Span.() -> Unit): Span = Span().apply(init)

fun Span.image(drawable: Drawable, init: Span.Image.() -> Unit = {}): Span.Image =
    Span.Image(drawable).apply(init).also { add(it) }

/**
 * Unlike the span library's Span, which is itself a SpannableStringBuilder and can be set as text
 * directly, this stub's Span is not a CharSequence: its styled text exists only once build() is
 * called.
 */
class Span {
    var text: String = ""
    var textColor: Int? = null
    var onClick: (() -> Unit)? = null

    private var size: Int? = null
    private var face: Typeface? = null
    private var family: String? = null
    private val parts = ArrayList<Any>()

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setTextSize(px: Int) {
        size = px
    }

    fun setTypeface(typeface: Typeface?) {
        face = typeface
    }

    fun setFontFamily(fontFamily: String) {
        family = fontFamily
    }

    operator fun String.unaryPlus() {
        parts.add(this)
    }

    fun span(init: Span.() -> Unit): Span = Span().apply(init).also { parts.add(it) }

    internal fun add(part: Any) {
        parts.add(part)
    }

    fun build(): CharSequence {
        val out = SpannableStringBuilder(text)
        for (part in parts) {
            when (part) {
                is Span -> out.append(part.build())
                is Image -> out.append(part.build())
                else -> out.append(part.toString())
            }
        }
        val end = out.length
        if (end == 0) return out
        textColor?.let { out.setSpan(ForegroundColorSpan(it), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        size?.let { out.setSpan(AbsoluteSizeSpan(it), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        family?.let { out.setSpan(TypefaceSpan(it), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        face?.let { out.setSpan(TypefaceSpan(it), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        onClick?.let { out.setSpan(clickSpan(it, textColor), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return out
    }

    class Image(private val drawable: Drawable) {
        private var click: (() -> Unit)? = null

        fun setOnClick(onClick: () -> Unit) {
            click = onClick
        }

        internal fun build(): CharSequence {
            if (drawable.bounds.isEmpty) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            val out = SpannableStringBuilder(" ")
            out.setSpan(ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            click?.let { out.setSpan(clickSpan(it, null), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            return out
        }
    }
}

private fun clickSpan(action: () -> Unit, color: Int?) = object : ClickableSpan() {
    override fun onClick(widget: View) = action()

    override fun updateDrawState(ds: TextPaint) {
        color?.let { ds.color = it }
    }
}
