package sa.t2.ibraq.helper

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Builds styled text: +"text" and text(..) append plain text, foregroundColor(color) { .. }
 * appends what its block builds in that color, and text = .. replaces what is built so far.
 */
fun span(block: Span.() -> Unit): Span = Span().apply(block)

class Span {
    private val builder = SpannableStringBuilder()

    var text: CharSequence
        get() = builder
        set(value) {
            builder.clear()
            builder.append(value)
        }

    operator fun String.unaryPlus() {
        builder.append(this)
    }

    @JvmName("appendText")
    fun unaryPlus(text: String) {
        builder.append(text)
    }

    fun text(text: CharSequence?) {
        builder.append(text ?: "")
    }

    fun foregroundColor(color: Int, block: Span.() -> Unit) {
        val start = builder.length
        builder.append(Span().apply(block).build())
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): Spannable = SpannableString(builder)
}
