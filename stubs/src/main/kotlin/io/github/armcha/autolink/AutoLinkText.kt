// Stands in for AutoLinkText (io.github.armcha.autolink): finds links, phones, emails, mentions and hashtags in a text and makes them coloured, clickable spans.
package io.github.armcha.autolink

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import java.util.regex.Pattern

// Not sealed: the app's `when (item.mode)` statements list only some modes.
abstract class Mode(val modeName: String)

object MODE_URL : Mode("Url")
object MODE_PHONE : Mode("Phone")
object MODE_EMAIL : Mode("Email")
object MODE_MENTION : Mode("Mention")
object MODE_HASHTAG : Mode("Hashtag")
class MODE_CUSTOM(vararg val regex: String) : Mode("Custom")

class AutoLinkItem(
    val startPoint: Int,
    val endPoint: Int,
    val originalText: String,
    val transformedText: String,
    val mode: Mode
)

class AutoLinkText {
    private val modes = LinkedHashSet<Mode>()
    private var mentionProcessor: ((String) -> String)? = null
    private var mentionPrefix: String? = null
    private var mentionSuffix: String? = null
    private var clickListener: ((AutoLinkItem) -> Unit)? = null
    private var urlColor: Int? = null
    private var phoneColor: Int? = null
    private var emailColor: Int? = null
    private var mentionColor: Int? = null
    private var hashTagColor: Int? = null
    private var customColor: Int? = null

    fun addAutoLinkMode(vararg modes: Mode) {
        this.modes.addAll(modes)
    }

    fun attachMentionProcessor(processor: (String) -> String) {
        mentionProcessor = processor
    }

    fun setBuildMentionPattern(prefix: String, suffix: String) {
        mentionPrefix = prefix
        mentionSuffix = suffix
    }

    fun onAutoLinkClick(body: (AutoLinkItem) -> Unit) {
        clickListener = body
    }

    fun setUrlModeColor(color: Int) { urlColor = color }
    fun setPhoneModeColor(color: Int) { phoneColor = color }
    fun setEmailModeColor(color: Int) { emailColor = color }
    fun setMentionModeColor(color: Int) { mentionColor = color }
    fun setHashTagModeColor(color: Int) { hashTagColor = color }
    fun setCustomModeColor(color: Int) { customColor = color }

    fun makeSpannableString(text: String): SpannableString {
        val found = ArrayList<AutoLinkItem>()
        // Mentions and emails first, so the host part of either is not taken for a URL.
        val ordered = modes.sortedBy {
            when (it) {
                MODE_MENTION -> 0
                MODE_EMAIL -> 1
                MODE_URL -> 2
                else -> 3
            }
        }
        for (mode in ordered) {
            for (pattern in patternsOf(mode)) {
                val m = pattern.matcher(text)
                while (m.find()) {
                    val s = m.start()
                    val e = m.end()
                    if (e <= s) continue
                    if (mode == MODE_PHONE && text.substring(s, e).count { it.isDigit() } < 7) continue
                    if (found.any { s < it.endPoint && e > it.startPoint }) continue
                    val original = text.substring(s, e)
                    val shown = if (mode == MODE_MENTION) mentionProcessor?.invoke(original) ?: original else original
                    found.add(AutoLinkItem(s, e, original, shown, mode))
                }
            }
        }
        found.sortBy { it.startPoint }

        val out = SpannableStringBuilder()
        var last = 0
        for (item in found) {
            out.append(text, last, item.startPoint)
            val start = out.length
            out.append(item.transformedText)
            out.setSpan(LinkSpan(item, colorOf(item.mode)), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            last = item.endPoint
        }
        out.append(text, last, text.length)
        return SpannableString(out)
    }

    private fun patternsOf(mode: Mode): List<Pattern> = when (mode) {
        MODE_URL -> listOf(Patterns.WEB_URL)
        MODE_PHONE -> listOf(Patterns.PHONE)
        MODE_EMAIL -> listOf(Patterns.EMAIL_ADDRESS)
        MODE_HASHTAG -> listOf(Pattern.compile("(?<![\\w#])#\\w+"))
        MODE_MENTION -> {
            val prefix = mentionPrefix
            if (prefix != null) {
                listOf(Pattern.compile(Pattern.quote(prefix) + "[^\\s:]+" + Pattern.quote(mentionSuffix ?: "")))
            } else {
                listOf(Pattern.compile("(?<![\\w@])@\\w+"))
            }
        }
        is MODE_CUSTOM -> mode.regex.map { Pattern.compile(it) }
        else -> emptyList()
    }

    private fun colorOf(mode: Mode): Int? = when (mode) {
        MODE_URL -> urlColor
        MODE_PHONE -> phoneColor
        MODE_EMAIL -> emailColor
        MODE_MENTION -> mentionColor
        MODE_HASHTAG -> hashTagColor
        is MODE_CUSTOM -> customColor
        else -> null
    }

    private inner class LinkSpan(val item: AutoLinkItem, val color: Int?) : ClickableSpan() {
        override fun onClick(widget: View) {
            clickListener?.invoke(item)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color ?: ds.linkColor
            ds.isUnderlineText = item.mode == MODE_URL
        }
    }
}

class LinkTouchMovementMethod : LinkMovementMethod()
