/*
 * Shows an incoming call screen for a room: it starts a ringtone, shows the room avatar as a
 * blurred background and a bordered circle, and, when an inviter id is given, shows who sent the
 * invite. The room id, call type and inviter id come from the intent extras that createIntent
 * writes. The view model supplies LiveData that the activity observes. Answering a conference call
 * looks up the room's first active Jitsi widget through the Matrix session, opens the conference
 * screen and finishes. Declining finishes the screen, and ringing is also stopped on volume keys
 * and in onDestroy.
 */
package sa.t2.ibraq.ui.call

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import coil.load
import coil.size.Scale
import coil.transform.BlurTransformation
import coil.transform.CircleCropTransformation

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ActivityVoipCallBinding
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ibraqEngine.widget.WidgetsManager
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity
import sa.t2.ibraq.util.CircleCropTransformationWithBorder
import sa.t2.ibraq.util.SoundManager

class VoipCallActivity : AppCompatActivity() {

    private val TAG = "VoipCallActivity: "

    /**
     * The call kind travels as a Serializable extra; fromInt turns a stored number back into a
     * constant and returns null for numbers that have no constant.
     */
    enum class VOIPCallType(val type: Int) {
        OneToOne(0),
        Conference(1);

        companion object {
            /**
             * The map is keyed by the type number, so fromInt(1) returns Conference.
             */
            private val map = VOIPCallType.values().associateBy(VOIPCallType::type)
            fun fromInt(type: Int) = map[type]
        }
    }

    enum class AnswerCallAction(val action: Int) {
        Keep(0),
        Finish(1);

        companion object {
            private val map = values().associateBy(AnswerCallAction::action)
            fun fromInt(type: Int) = map[type]
        }
    }

    /**
     * This accessor throws if it is read before onCreate assigns the binding.
     */
    private val viewBinding get() = activityVoipCallBinding!!
    private var activityVoipCallBinding: ActivityVoipCallBinding? = null
    private var viewModel: VoipCallViewModel? = null

    companion object {
        private const val ROOM_ID = "roomID"
        private const val VOIP_CALL_TYPE = "voipCallType"
        private const val ANSWER_CALL_ACTION = "answerCallActiob"
        private const val INVITED_BY = "invitedBy"

        /**
         * Each optional argument is written only when it is non-null, so a missing inviter reads
         * back as "" through getUserIdIntent.
         */
        fun createIntent(
            context: Context,
            roomId: String,
            voipCallType: VOIPCallType? = null,
            answerCallAction: AnswerCallAction? = null,
            invitedBy: String? = null
        ): Intent {
            return Intent(context, VoipCallActivity::class.java).apply {
                putExtra(ROOM_ID, roomId)
                voipCallType?.let { putExtra(VOIP_CALL_TYPE, it) }
                answerCallAction?.let { putExtra(ANSWER_CALL_ACTION, it) }
                invitedBy?.let { putExtra(INVITED_BY, it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before initViewModel and initUiView run, because both read
        // viewBinding.
        activityVoipCallBinding = ActivityVoipCallBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initViewModel()
        initUiView()
    }

    override fun onDestroy() {
        // Ringing stops on every way out of the screen, including the finish() calls after answer
        // or decline.
        SoundManager.stopRinging()
        super.onDestroy()
    }

    private fun initUiView() {

        viewBinding.btnAnswerAnimation.startRippleAnimation()
        viewBinding.btnDeclineAnimation.startRippleAnimation()

        viewBinding.btnAcceptCall.setOnClickListener {
            handleAnswer()
        }
        viewBinding.btnRejectCall.setOnClickListener {
            handleDecline()
        }
        // The CONFERENCE ringing type is used whatever call type the extra holds.
        SoundManager.startRinging(SoundManager.RingingType.CONFERENCE)

    }


    private fun initViewModel() {
        // The factory passes the room id because the view model builds its room LiveData in its
        // constructor.
        viewModel = ViewModelProviders.of(
            this,
            VoipCallViewModelFactory(application, getRoomIdIntent())
        ).get(VoipCallViewModel::class.java)

        // Every room info emission reloads both images.
        viewModel?.roomChat?.observe(this, {
            if (it.avatarUrl.isNotEmpty()) {
                viewBinding.userImage.load(it.avatarUrl) {
                    scale(Scale.FILL)
                    transformations(BlurTransformation(applicationContext, 20F))

                    // This line runs while Coil's request builder lambda runs, so the scale type
                    // is set when the request is built, not when the image arrives.
                    viewBinding.userImage.scaleType = ImageView.ScaleType.FIT_XY
                }

                viewBinding.userImageRound.load(it.avatarUrl) {
                    scale(Scale.FILL)
                    transformations(CircleCropTransformationWithBorder())
                }

            } else {
                // With no avatar, the view's current content is snapshotted and blurred at scale
                // 0.5 with radius 20, and the circle falls back to ic_user.
                val blurBitmap = ConvertUtils.view2Bitmap(viewBinding.userImage)
                viewBinding.userImage.setImageBitmap(
                    ImageUtils.fastBlur(
                        blurBitmap,
                        0.5f,
                        20f
                    )
                )

                viewBinding.userImageRound.load(R.drawable.ic_user) {
                    transformations(CircleCropTransformationWithBorder())
                }



            }
        })

        // The inviter row is filled in and shown only when an INVITED_BY extra was supplied.
        if (getUserIdIntent().isNotEmpty()) {
            viewModel?.getUserProfile(getUserIdIntent())?.observe(this, {
                viewBinding.userInviteImage.load(it.avatarUrl.convertToThumnailURL()) {
                    scale(Scale.FILL)
                    transformations(CircleCropTransformation())
                }

                // The inviter's name goes through getMobileNumber before it fills the
                // user_has_invite string.
                viewBinding.userInviteDesc.text = getString(
                    R.string.user_has_invite,
                    it.name.getMobileNumber()
                )
            })
            viewBinding.layoutInvitedBy.show()
        }
    }

    private fun handleAnswer() {
        // Only the Conference type has an answer path here.
        when (getVOIPCallTypeIntent()) {
            VOIPCallType.Conference -> {
                SoundManager.stopRinging()
                handleAnswerConferenceCall()
            }
            else -> {
            }
        }
    }

    private fun handleAnswerConferenceCall() {

        // If a JitsiCallActivity is already in the activity stack, a second conference is refused
        // and this screen stays open.
        if (ActivityUtils.isActivityExistsInStack(JitsiCallActivity::class.java)) {
            toastAlert(getString(R.string.multiple_call_not_allwoed))
        } else {

            // If any link in this chain is null, a null room is passed to the widget lookup.
            val room =
                AppController.getInstance().matrixManager?.session?.dataHandler
                    ?.getRoom(getRoomIdIntent(), false)

            // If the room has no active Jitsi widget, firstOrNull gives null, and that null is
            // what goes into the extra.
            val jitsiWidget =
                WidgetsManager.getActiveJitsiWidgets(
                    AppController.getInstance().matrixManager?.session,
                    room
                ).firstOrNull()

            // The conference screen is launched with request code 115, the chosen widget, and
            // video turned off.
            openActivityByResult(
                JitsiCallActivity::class.java, 115
            ) {
                putSerializable("EXTRA_WIDGET_ID", jitsiWidget)
                putBoolean("EXTRA_ENABLE_VIDEO", false)
            }

            // Finishing takes the incoming call screen off the back stack once the conference
            // screen is launched.
            finish()
        }
    }


    private fun handleDecline() {
        // Every branch finishes the screen; only the known types stop ringing explicitly, and the
        // rest rely on onDestroy.
        when (getVOIPCallTypeIntent()) {
            VOIPCallType.Conference -> {
                SoundManager.stopRinging()
                finish()
            }
            VOIPCallType.OneToOne -> {
                SoundManager.stopRinging()
                finish()
            }
            else -> finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.log(TAG, "Key Pressed $keyCode")
        // A volume key silences the ringtone, and the event still goes to super so normal volume
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            SoundManager.stopRinging()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**------------------------------------------------------------------------------------------------
     *  Initialize Intent Values
    ------------------------------------------------------------------------------------------------*/
    private fun getRoomIdIntent() = intent.getStringExtra(ROOM_ID) ?: ""
    private fun getUserIdIntent() = intent.getStringExtra(INVITED_BY) ?: ""
    private fun getVOIPCallTypeIntent() =
        intent.getSerializableExtra(VOIP_CALL_TYPE) as VOIPCallType

    private fun getAnswerCallActionIntent() =
        intent.getSerializableExtra(ANSWER_CALL_ACTION) as AnswerCallAction

}
