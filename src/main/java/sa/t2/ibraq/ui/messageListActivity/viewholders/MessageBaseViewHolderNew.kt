/*
 * Base view holder for chat message rows. Subclasses implement the abstract setup and highlight
 * hooks, and this class supplies shared helpers. getFormatTextBody pads a body with non-breaking
 * spaces and parses it as HTML. iniAutoLinkText configures autoLinkText and routes link clicks to
 * the nullable messageAdapterListener. handleHighlightedSearchedMessage paints search matches and
 * reports the row.
 */
package sa.t2.ibraq.ui.messageListActivity.viewholders

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_CUSTOM
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_MENTION
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL

import sa.t2.ibraq.R
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.messageListActivity.MessagePagerAdapter
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.util.CachePool

abstract class MessageBaseViewHolderNew(itemView: View, var messageAdapterListener: MessagePagerAdapter.MessageAdapterListener?) :
    androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

    // region Data
    private val TAG = "MessageBaseViewHolderNew:"
    var originalMsg: MessageChatView? = null


    // endregion

    // region Abstract shared functions
    abstract fun setupMessageWay()
    abstract fun setupPrimaryData()
    abstract fun handleMarginBubbles()
    abstract fun handleHighLightSelection(isSelect: Boolean)

    // endregion

    // region Help functions

    fun getFormatTextBody(
        textBody: String
        , isMoreViewEnable: Boolean = false
        , countEmoji: Int
        , isOnlyEmoji: Boolean
    ): Spanned {

        var htmlTextBody = textBody

        // Trailing non-breaking spaces, depending on the emoji count
        htmlTextBody += "&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160" + when (countEmoji) {
            -1 -> "&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160"
            // With countEmoji 2 the body gets the 11 base entities plus 2, so 13. Zero, negatives
            // other than -1, and values above 3 fall to else and add 4.
            1 -> ""
            2 -> "&#160&#160"
            3 -> "&#160&#160&#160&#160&#160"
            else -> "&#160&#160&#160&#160"
        }

        // Mixed text with emoji (count above zero, not only emoji, non-empty body) adds ten more,
        // so countEmoji 2 gives 23.
        if (countEmoji > 0 && isOnlyEmoji.not() && textBody.isNotEmpty())
            htmlTextBody += "&#160&#160&#160&#160&#160&#160&#160&#160&#160&#160"

        // More-view adds four, so the same case reaches 27.
        if (isMoreViewEnable)
            htmlTextBody += "&#160&#160&#160&#160"


        // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the one-argument
        // overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(
                htmlTextBody,
                Html.FROM_HTML_MODE_COMPACT
            )
        else
            Html.fromHtml(htmlTextBody)
    }


    val autoLinkText = AutoLinkText()
    val userDAO: UserDao = IbraqDatabase.getInstance().userDAO()
    fun iniAutoLinkText() {
        val context = itemView.context
        val customMode = MODE_CUSTOM("\\sAndroid\\b", "\\sGoogle\\b")
        autoLinkText.addAutoLinkMode(MODE_URL, MODE_PHONE, MODE_EMAIL, MODE_MENTION)
        // A mention shows as @ plus the name cached in CachePool. It falls back to @ plus the
        // mobile number when the cache gives null or an empty name.
        autoLinkText.attachMentionProcessor {

            val mentionName = CachePool.getUser(it)
            if (mentionName != null && mentionName.isNotEmpty())
                "@" + mentionName
            else {
                val mobileNumber = it.getMobileNumber()

                "@$mobileNumber"
            }

        }

        autoLinkText.setHashTagModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        autoLinkText.setMentionModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        autoLinkText.setEmailModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        autoLinkText.setPhoneModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        autoLinkText.setBuildMentionPattern(
            "@user_",
            ":" + PreferencesHelper.matrixMediaHostName
        )

        autoLinkText.onAutoLinkClick {


            // Each click passes the original matched text to the listener chosen by mode; other
            // modes do nothing.
            when (it.mode) {

                MODE_EMAIL -> messageAdapterListener?.openEmail(it.originalText)
                MODE_PHONE -> messageAdapterListener?.openPhoneCall(it.originalText)
                MODE_URL ->
                    messageAdapterListener?.openWeb(it.originalText)

                MODE_MENTION ->
                    messageAdapterListener?.onMentionClick(it.originalText)

            }
        }
    }

    fun handleHighlightedSearchedMessage(query: String, textView: TextView) {
        // newSpannable copies the current text, so spans are added to the copy and assigned back
        // in one step.
        val spannable = Spannable.Factory.getInstance().newSpannable(textView.text)
        // The search ignores case: for query "ab" in "AbxAB", matches start at 0 and 3. Each
        // search resumes after the previous match, so hits never overlap.
        var indexOfSearchedWord = textView.text.indexOf(query, 0, true)
        // An empty query would match at the same index forever without advancing, so the loop runs
        // only for non-empty queries.
        while (query.isNotEmpty() && indexOfSearchedWord >= 0) {
            val spanBackgroundColor = BackgroundColorSpan(
                textView.context.getColor(R.color.colorPrimaryLight)
            )
            spannable.setSpan(
                spanBackgroundColor,
                indexOfSearchedWord,
                indexOfSearchedWord + query.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            indexOfSearchedWord = textView.text.indexOf(query, indexOfSearchedWord + query.length, true)
        }
        textView.text = spannable
        // The row is reported by layoutPosition whenever the text contains the query; an empty
        // query always counts.
        if (textView.text.toString().toLowerCase().contains(query.toLowerCase()))
            messageAdapterListener?.addSearchResult(this.layoutPosition)

    }

    // endregion

}
