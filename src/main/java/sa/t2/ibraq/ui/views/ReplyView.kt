/*
 * Shows a preview strip for the chat message being replied to, with a sender label and a one-line
 * summary of the body, plus an icon and an optional thumbnail. A caller passes a MessageChatView
 * to setMessage, which stores it, fills the views through handleMessageView and makes the strip
 * visible. Passing null, tapping dismiss, calling finish, or any exception while filling clears
 * the stored message and hides the strip. isReplayEnabled reports whether a message is currently
 * held. Listeners, when assigned, get finish on a hide through slideDown or finish, and get
 * onCancel on a dismiss tap.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ezvcard.VCard

import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_HASHTAG
import io.github.armcha.autolink.MODE_MENTION
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.DocumentDetailsHelper
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadImageFromUri
import sa.t2.ibraq.helper.parseVCFFilePath
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.util.CachePool

/**
 * The view starts hidden, because init ends with slideDown. Listeners cannot be set yet at that
 * point, so no finish callback fires during construction.
 */
class ReplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    lateinit var btnDismiss: ImageView
    lateinit var imageContent: ImageView
    lateinit var layoutDismiss: LinearLayout
    lateinit var txtMessageBody: TextView
    lateinit var txtViewName: TextView
    lateinit var imageView: ImageView
    lateinit var constraintLayout: ConstraintLayout
    /**
     * Listeners is optional. Every use checks isInitialized first, so a view with no listener
     * hides silently.
     */
    lateinit var listeners : Listeners

    /**
     * A non-null value means a reply is active. Dismiss, finish and a failed render all set it
     * back to null.
     */
    var messageChatView: MessageChatView? = null

    init {
        val root = inflate(context, R.layout.layout_reply, this)

        btnDismiss = root.findViewById(R.id.btnDismiss)
        // imageContent and imageView are both looked up by R.id.imageView, so they refer to the
        // same view.
        imageContent = root.findViewById(R.id.imageView)
        layoutDismiss = root.findViewById(R.id.layoutDismiss)
        txtMessageBody = root.findViewById(R.id.txtMessageBody)
        txtViewName = root.findViewById(R.id.txtViewName)
        imageView = root.findViewById(R.id.imageView)
        constraintLayout = root.findViewById(R.id.constraintLayout)


        // Raises the dismiss area above its overlapping siblings in the inflated layout, so it is
        // drawn on top and gets the taps.
        layoutDismiss.bringToFront()

        btnDismiss.setOnClickListener(this)

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ReplyView,
            0, 0
        )

        try {
            // A value of 0 for the first ReplyView attribute hides the dismiss area
            if (a.getInteger(0, 1) == 0) {
                layoutDismiss.hide()
                // These padding values are raw pixels, not dp: start 0, top 10, end 10, bottom 0.
                constraintLayout.setPaddingRelative(0, 10, 10, 0)
            }
        } finally {
            a.recycle()
        }

        slideDown(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDismiss -> {
                // The message is cleared before the callback runs, so isReplayEnabled already
                // returns false inside onCancel. This path calls onCancel, not finish.
                messageChatView = null
                hide()
                if(::listeners.isInitialized){
                    listeners.onCancel()
                }
            }
        }
    }

    /**
     * slideUp and slideDown only change visibility and run no animation. Only slideDown notifies
     * the listener.
     */
    private fun slideUp(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun slideDown(view: View) {
        view.hide()
        if(::listeners.isInitialized){
            listeners.finish()
        }
    }


    /**
     * With null, the strip hides and finish fires. Otherwise handleMessageView may reset
     * messageChatView to null when it fails, and the second null check then keeps the strip
     * hidden.
     */
    fun setMessage(messageChatView: MessageChatView?, searchQuery: String? = null) {
        if (messageChatView == null) {
            slideDown(this)
        } else {
            this.messageChatView = messageChatView
            handleMessageView(searchQuery)
            if (this.messageChatView != null) {
                slideUp(this)
            }
        }
    }

    private fun handleMessageView(searchQuery: String? = null) {
        try {
            // The label picks the first match: "you" when the creator is the current user, else
            // localName if it is non-empty, else the sender's mobile number followed by the
            // nickname in the dark text colour.
            if (messageChatView?.createdBy == PreferencesHelper.userID) {
                this@ReplyView.txtViewName.text = context.getString(R.string.you)
            } else {
                if (this.messageChatView?.localName.isNullOrEmpty()) {
                    this@ReplyView.txtViewName.text = span {
                        +(messageChatView?.senderName?.getMobileNumber() ?: "")
                        foregroundColor(ContextCompat.getColor(this@ReplyView.txtViewName.context, R.color.text_color_dark)) {
                            text(messageChatView?.senderNickname ?: "")
                        }
                    }.build()
                } else {
                    this@ReplyView.txtViewName.text = this.messageChatView?.localName
                }
            }

            // Image and video pass the media URL, so a thumbnail shows. Audio, contact, location
            // and document pass null, which hides it. Any other type leaves the body and thumbnail
            // as an earlier call set them.
            when (this.messageChatView?.type) {
                MessageType.IMAGE -> {
                    val title = context.getString(R.string.photo_title)
                    val titleRes = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_camera
                    )
                    setMediaText(title, titleRes, messageChatView?.getMediaUrl())

                }
                MessageType.VIDEO -> {
                    val title = context.getString(R.string.video_title)
                    val titleRes = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_video
                    )
                    setMediaText(title, titleRes, messageChatView?.getMediaUrl())

                }
                MessageType.AUDIO -> {
                    val title = context.getString(R.string.audio_title)
                    val titleRes = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_mic_svg
                    )
                    setMediaText(title, titleRes, null)
                }
                MessageType.CONTACT -> {
                    // The name comes from the vCard at the local file path. With no path, or a
                    // null parse result, the preview shows an empty name next to the person icon.
                    val vcard: VCard? = messageChatView?.msgLocalUrl?.let {
                        it.parseVCFFilePath(
                            context,
                            false
                        )
                    }
                    val name: String = vcard?.formattedName?.value ?: ""
                    val titleRes = ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_person
                    )
                    setMediaText(name, titleRes, null)
                }
                MessageType.LOCATION -> {
                    val title = context.getString(R.string.menu_location)
                        val titleRes = ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_map
                        )
                    setMediaText(title, titleRes, null)

                }
                MessageType.DOCUMENT -> {
                    val helper =
                        DocumentDetailsHelper()

                    // The display name is parsed out of the message body, and the icon is picked
                    // from that file name. Missing details give an empty name.
                    val documentDetails = helper.getDocumentDetailsFromMessageBody(
                        messageChatView?.body
                    )
                    val fileName = documentDetails?.displayName ?: ""
                    val resId = helper.getDocumentResIcon(fileName)
                    val documentSource = ContextCompat.getDrawable(
                        context,
                        resId
                    )
                    this.setMediaText(documentDetails?.displayName ?: "", documentSource, null)
                }
                MessageType.TEXT -> {
                    // Text messages become a spannable with hashtags, emails, URLs, phone numbers
                    // and mentions linked. Mentions match a pattern built from "@user_" and the
                    // configured media host name.
                    val autoLinkText = AutoLinkText()

                    autoLinkText.addAutoLinkMode(
                        MODE_HASHTAG,
                        MODE_EMAIL,
                        MODE_URL,
                        MODE_PHONE,
                        MODE_MENTION
                    )
                    autoLinkText.attachMentionProcessor { mobile ->
                        val user = CachePool.getUser(mobile)

                        // A mention shows as "@" plus the cached user name when one exists and is
                        // non-empty. Otherwise it shows "@" plus the mobile number taken from the
                        // matched text.
                        if (user?.isNotEmpty() == true) {
                            "@$user"
                        } else {
                            "@${mobile.getMobileNumber()}"
                        }
                    }
                    autoLinkText.setMentionModeColor(
                        ContextCompat.getColor(
                            AppController.instance.applicationContext,
                            R.color.text_color_light
                        )
                    )
                    autoLinkText.setBuildMentionPattern(
                        "@user_",
                        ":${PreferencesHelper.matrixMediaHostName}"
                    )
                    txtMessageBody?.let {
                        it.text = autoLinkText.makeSpannableString(messageChatView?.body ?: "")
                        it.setTextColor(
                            ContextCompat.getColor(
                                AppController.instance.applicationContext,
                                R.color.text_color_light
                            )
                        )
                        // This clears any start icon that an earlier media preview left on the
                        // same view.
                        it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                    }
                    // INVISIBLE hides the thumbnail but keeps its space in the layout, unlike
                    // GONE.
                    imageView.visibility = INVISIBLE
                }
                else -> {

                }
            }

        } catch (e: Exception) {
            // Any exception during rendering drops the message and hides the strip, and slideDown
            // then fires listeners.finish.
            messageChatView = null
            slideDown(this)
        }
    }

    /**
     * Puts the summary text with a start icon, vertical centering and the light text colour. The
     * default imgBody, Uri.EMPTY, is non-null, so it would show the thumbnail. Every call in this
     * class passes the argument explicitly.
     */
    private fun setMediaText(
        text: String?,
        icon: Drawable?,
        imgBody: Uri? = Uri.EMPTY
    ) {
        txtMessageBody?.let {
            it.text = text
            it.gravity = Gravity.CENTER_VERTICAL
            it.setTextColor(
                ContextCompat.getColor(
                    it.context,
                    R.color.text_color_light
                )
            )
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon, null, null, null
            )
        }

        // A null imgBody hides the thumbnail. Any other value shows it again.
        if (imgBody == null) {
            imageView.visibility = INVISIBLE
        }
        if (imgBody != null) {
            imageView.visibility = VISIBLE
            imageView.loadImageFromUri(imgBody)
        }
    }

    /**
     * Does the same clearing and hiding as the dismiss button, but reports finish instead of
     * onCancel.
     */
    fun finish(){
        messageChatView = null
        hide()

        if(::listeners.isInitialized){
            listeners.finish()
        }
    }

    /**
     * This is true only while a message is stored. setMessage with a non-null message, followed by
     * a successful render, is what makes it true.
     */
    fun isReplayEnabled(): Boolean = messageChatView != null

    /**
     * finish marks a hide through finish, through setMessage(null), or through a failed render.
     * onCancel marks the user tapping the dismiss button.
     */
    abstract interface Listeners{

        fun finish()
        fun onCancel()
    }
}
