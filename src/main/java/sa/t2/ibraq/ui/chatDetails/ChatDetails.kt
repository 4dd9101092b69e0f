/*
 * Shows the details screen for one chat room and runs its actions: header, avatar, members, shared
 * media, and block, report, leave and delete. The room id from the intent drives every view model
 * query, and the room info observer in initUi stores the room in viewModel.roomChatView before
 * setting up the screen for the room type. Later dialogs and onResume read roomChatView, so they
 * only see real data after the first emission. The avatar's Palette colours set colorPlatte, and
 * the options menu reads it when the menu is built. Member lists feed isAdmin and isModerator,
 * which decide whether the add item and the change button are shown.
 */
package sa.t2.ibraq.ui.chatDetails

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fxn.pix.Pix
import com.google.android.material.appbar.AppBarLayout

import kotlinx.coroutines.launch

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.data.model.ReasonModel
import sa.t2.ibraq.db.enum_.MembersType
import sa.t2.ibraq.db.enum_.PowerLevel
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.Constants
import sa.t2.ibraq.helper.IMAGE_PICKER_REQUEST_CODE
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.changeIconTint
import sa.t2.ibraq.helper.checkStoargePermission
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadImage
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.showImagePicker
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.worker.DeleteChatWorker
import sa.t2.ibraq.ui.addParticipant.AddParticioantsActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.starredMessages.StarredMessagesActivity
import sa.t2.ibraq.ui.views.HeaderView

/**
 * The activity also listens to app bar offset changes so that the toolbar header appears only when
 * the bar is fully collapsed.
 */
class ChatDetails : BaseActivity(), AppBarLayout.OnOffsetChangedListener {

    companion object {
        /**
         * Intent extra key read into mRoomId in onCreate.
         */
        const val ROOM_ID = "roomId"
        const val CREATED_BY_PARAM = "createdBy"
    }


    /**
     * Both header views are bound to the same room name; the toolbar one is shown or hidden by
     * onOffsetChanged.
     */
    internal var floatHeaderView: HeaderView? = null
    protected var toolbarHeaderView: HeaderView? = null
    /**
     * Starts false, so the toolbar header is treated as visible. The first offset below full
     * collapse hides it and flips this flag.
     */
    private var isHideToolbarView = false

    internal lateinit var viewModel: ChatDetailsViewModel
    internal var mRoomId: String = ""

    private var participantContactInChatOneToOne: String = ""

    /**
     * Recomputed from the current user's member role in handleAdminOption. It gates the
     * add-participant menu item and the change button.
     */
    internal var isModerator: Boolean = false
    internal var isAdmin: Boolean = false


    /**
     * Assigned in onCreateOptionsMenu. handleAdminOption checks isInitialized because member data
     * can arrive before the menu exists.
     */
    internal lateinit var addParticipantItem: MenuItem


    /**
     * Colour of the first swatch after sorting the avatar's palette. It stays null until the
     * bitmap loads and is used only if set by the time the menu is created.
     */
    internal var colorPlatte: Int? = null

    internal val TAG = "ChatDetails: "


    /**
     * Lazy, so the loading layout is built only when it is first used.
     */
    internal val loadingProgress by lazy {
        showLoading(this, R.layout.layout_loading, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat_details)

        // A missing extra leaves an empty room id, and that empty id is passed to every view model
        // query below.
        mRoomId = intent.getStringExtra(ROOM_ID) ?: ""

        viewModel = ViewModelProviders.of(this).get(ChatDetailsViewModel::class.java)

        floatHeaderView = findViewById(R.id.float_header_view)
        toolbarHeaderView = findViewById(R.id.toolbar_header_view)

        setSupportActionBar(findViewById(R.id.toolbar))
        // setSupportActionBar runs first, so the action bar exists here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")

        // initUi must run before any dialog reads viewModel.roomChatView, because its observer is
        // what fills that field.
        initUi()
        initMedia()


        findViewById<AppCompatTextView>(R.id.txtViewStarredMessages).setOnClickListener(
            StarredMessagesClickListener(this)
        )

        findViewById<LinearLayout>(R.id.layoutMediaDesc).setOnClickListener {
            // The media screen opens only when the media list has at least one item. With no
            // adapter yet, the count counts as 0 and the tap does nothing.
            if ((findViewById<RecyclerView>(R.id.recyclerViewMedia).adapter?.itemCount ?: 0) > 0) {
                ChatDetailsMediaClickListener(this).onClick(it)
            }
        }

        // Emits a room id after createRoom from a member option and opens that room's message
        // list, tagged as opened from the participants screen.
        viewModel.openChatAction.observe(this, Observer {
            openActivity(MessageListActivity::class.java) {
                putString(MessageListActivity.ROOM_ID, it)
                putString(MessageListActivity.SENDING_METHOD, "from_participants")
            }
        })


        findViewById<ImageButton>(R.id.imgViewChange).setOnClickListener {
            showChangeOptions()
        }

        findViewById<AppCompatTextView>(R.id.txtViewParticipant).setOnClickListener {
            // Passes isMemberModerator = true, so the participant row always gets the
            // admin-to-moderator option list.
            showAdminOptions(memberId = participantContactInChatOneToOne, memberName = findViewById<AppCompatTextView>(R.id.textViewName).text.toString(), true)

        }

        // Each emission re-reads the ignore state from the view model and relabels the block card.
        viewModel.participantDirectChat.observe(this, {

            changeBlockStateUi(viewModel.isContactIgnored())

        })


        findViewById<CardView>(R.id.cardViewBlock).setOnClickListener {
            changeBlockState()
        }

        findViewById<CardView>(R.id.cardViewLeave)?.setOnClickListener {


            // Leaving reuses the kick flow with the current user's own id, so leaving is removing
            // yourself from the group.
            kickConfirmation(
                userId = PreferencesHelper.userID,
                getString(R.string.you)
            )

        }


        findViewById<CardView>(R.id.cardViewDeleteGroup)?.setOnClickListener {
            showDeleteChatDialog()
        }

        findViewById<CardView>(R.id.cardViewReport)?.setOnClickListener {

            // Reasons are loaded lazily. The first tap shows a toast and starts the fetch, and the
            // observer below opens the dialog when the list arrives. Later taps open it at once.
            if (viewModel.blockReasonList.value == null) {
                toastAlert(message = getString(R.string.preparing))
                viewModel.getBlockedReason()
            } else {
                reportConfirmation()
            }


        }

        viewModel.blockReasonList.observe(this, {
            reportConfirmation()
        })



        viewModel.reportState.observe(this, {

            if (it)
                toastAlert(message = getString(R.string.success_report))
            else
                toastAlert(message = getString(R.string.reporting_faild))


        })

        // The collector runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            ChatDetailsUiStateCollector(this@ChatDetails).collect(this)
        }
    }


    /**
     * Confirms deletion, then hands the work to DeleteChatWorker and returns the user to HomeApp
     * without waiting for the worker.
     */
    private fun showDeleteChatDialog() {

        val dialog = MaterialDialog(this)

        // The checkbox state is read with isCheckPromptChecked in the positive click, not in
        // onToggle.
        dialog.checkBoxPrompt(
            R.string.delete_media_in_this_chat, onToggle = { isChecked ->
            }
        )

        dialog.cornerRadius(16f)
        dialog.message(
            text = getString(
                R.string.delete_group_validation,
                viewModel.roomChatView.name
            )
        )
        // The work is unique per room, named "DeleteChat_" plus the room id, with REPLACE. A
        // second request for the same room replaces a pending one. The input carries the room id,
        // the media checkbox value and isGroup set to true. finishToActivity with false keeps
        // HomeApp itself open.
        dialog.positiveButton(R.string.delete, click = { dialog ->

            val checkIsChecked: Boolean = dialog.isCheckPromptChecked()

            val roomId = viewModel.roomChatView.id

            val myWorkRequest =
                OneTimeWorkRequest.Builder(DeleteChatWorker::class.java)
            val data = Data.Builder()


            data.putString("roomIdIntent", roomId)
            data.putBoolean("DeleteMedia", checkIsChecked)
            data.putBoolean("isGroup", true)

            myWorkRequest.setInputData(data.build())
            WorkManager.getInstance(AppController.instance).enqueueUniqueWork(
                "DeleteChat_$roomId",
                ExistingWorkPolicy.REPLACE,
                myWorkRequest.build()
            )

            ActivityUtils.finishToActivity(HomeApp::class.java, false)


            dialog.dismiss()
        })
        dialog.negativeButton(R.string.cancel, click = { dialog ->
        })
        dialog.show()

    }

    /**
     * Shows the loaded reasons as a single-choice list and reports the one picked. Nothing happens
     * if the list is null or empty.
     */
    private fun reportConfirmation() {


        // Display strings are trimmed copies, in the same order as blockReasonList, so a list
        // index maps back to the same ReasonModel.
        val blockTypes: List<String>? =
            viewModel.blockReasonList.value?.map { (it.reason as CharSequence).trim().toString() }

        blockTypes?.apply {


            if (isNotEmpty()) {

                var reasonSelect: ReasonModel? = null


                MaterialDialog(this@ChatDetails).show {

                    cornerRadius(16f)

                    message(text = getString(R.string.select_reason))
                    // With waitForPositiveButton the callback fires only when Report is pressed.
                    // For example, reasons " Spam " and "Abuse" show as "Spam" and "Abuse";
                    // choosing the second and pressing Report calls report with the second model's
                    // id.
                    listItemsSingleChoice(
                        items = blockTypes,
                        waitForPositiveButton = true
                    ) { dialog, index, text ->


                        reasonSelect = viewModel.blockReasonList.value?.get(index)
                        reasonSelect?.let {
                            viewModel.report(it.id)
                        }

                    }

                    positiveButton(R.string.report, click = { dialog ->
                    })
                    negativeButton(R.string.cancel)
                }
            }
        }
    }


    /**
     * Shared by leaving the group with the current user's id and by removing a member. Only the
     * positive button calls kickParticipant.
     */
    internal fun kickConfirmation(userId: String, userName: String) {

        MaterialDialog(this).show {
            cornerRadius(16f)
            message(text = getString(R.string.remove_from_group_validation, userName))
            positiveButton(R.string.remove, click = { dialog ->
                viewModel.kickParticipant(userId)
                dialog.dismiss()

            })
            negativeButton(R.string.cancel, click = { dialog ->
            })
        }
    }

    /**
     * The label names the action the tap will take: "unblock" while blocked, "block" otherwise.
     */
    private fun changeBlockStateUi(isBlocked: Boolean) {

        if (isBlocked) {
            findViewById<AppCompatTextView>(R.id.textViewBlockLabel).text =
                getString(R.string.unblock)
        } else {
            findViewById<AppCompatTextView>(R.id.textViewBlockLabel).text =
                getString(R.string.block)
        }

    }


    /**
     * Reads the state before toggling and then shows its inverse right away, without waiting for
     * the view model. For example, if the contact is blocked, the label becomes "block" after the
     * tap.
     */
    internal fun changeBlockState() {
        val isBlocked = viewModel.isContactIgnored()

        viewModel.changeBlockState()

        changeBlockStateUi(!isBlocked)

    }


    /**
     * Broadcast rooms go straight to the text popup. Other rooms get a list where index 0 picks a
     * new image and index 1 changes the text, so the order of R.array.group_option must match.
     */
    private fun showChangeOptions() {
        if (viewModel.roomChatView.type == RoomType.BROADCAST)
            showChangeDescPopup()
        else
            MaterialDialog(this).show {
                title(R.string.group_options)
                listItems(
                    res = R.array.group_option,
                    selection = { dialog, index, text ->
                        when (index) {
                            0 -> showPickerChange()
                            1 -> showChangeDescPopup()
                        }
                    })

                cornerRadius(16f)

            }
    }

    /**
     * The picker opens only after the storage permission check reports true. The chosen image
     * comes back through onActivityResult.
     */
    private fun showPickerChange() {

        checkStoargePermission(findViewById(R.id.rootView), isPermissionChecked = {
            if (it) showImagePicker()
        })

    }

    private fun showChangeDescPopup() {

        MaterialDialog(this).show {


            title(R.string.enter_group_subject)
            // Empty input sends nothing. Any other text goes to changeGroupDesc for mRoomId.
            input(
                hintRes = R.string.group_name
            ) { dialog, it ->

                if (it.isNotEmpty())
                    viewModel.changeGroupDesc(mRoomId, it.toString())
            }

            positiveButton(R.string.change)
            negativeButton(R.string.cancel)

            cornerRadius(16f)
        }
    }

    private fun initUi() {
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(this)
        // The observer can fire many times. Each time it replaces roomChatView, rebinds both
        // headers and sets card visibility again for the room type.
        viewModel.getRoomChatInfo(mRoomId).observe(this, Observer {

            it?.apply {


                AppLogger.log(TAG, "initUi()")

                // Other methods read roomChatView, so it must be set before anything below uses
                // it.
                viewModel.roomChatView = this

                // The image whose palette colours the header. It stays empty for broadcast and
                // other room types.
                var bgLink = ""
                toolbarHeaderView?.bindTo(name?.getMobileNumber(), "fdsafadfdsa")
                floatHeaderView?.bindTo(name?.getMobileNumber(), "fdsafsafsafdsafdsa")


                when (type) {
                    RoomType.ONE_TO_ONE -> {
                        // The participant's data arrives through the participantDirectChat
                        // observer, which updates the block label.
                        viewModel.getParticipantDirectChat(id)

                        findViewById<CardView>(R.id.cardViewAbout).show()

                        findViewById<ImageButton>(R.id.imgViewChange).hide()

                        findViewById<CardView>(R.id.layoutParticipant).hide()

                        // The one-to-one palette uses the other user's avatar, while the group
                        // branch uses the room avatar.
                        bgLink = userAvatar ?: ""

                        findViewById<AppCompatImageView>(R.id.image).loadImage(
                            userAvatar,
                            userAvatar?.convertToThumnailURL() ?: "",
                            R.drawable.ic_avatar
                        )


                        findViewById<CardView>(R.id.cardViewLeave).hide()

                        findViewById<AppCompatTextView>(R.id.textViewReportLable).text =
                            getString(R.string.report_contact)


                    }

                    RoomType.GROUP -> {

                        findViewById<CardView>(R.id.cardViewAbout).hide()
                        bgLink = avatarUrl ?: ""

                        findViewById<AppCompatImageView>(R.id.image).loadImage(
                            avatarUrl,
                            avatarUrl.convertToThumnailURL(),
                            R.drawable.ic_avatar_group
                        )


                        // Group members load here and again in onResume, and checkIfParticipate
                        // then decides between the leave card and the delete card.
                        initMembers()


                        findViewById<CardView>(R.id.cardViewBlock).hide()
                        findViewById<AppCompatTextView>(R.id.textViewReportLable).text =
                            getString(R.string.report_group)
                        checkIfParticipate()

                    }

                    // Broadcast rooms hide the about, block, leave and report cards and show a
                    // fixed icon on a light grey background.
                    RoomType.BROADCAST -> {
                        findViewById<CardView>(R.id.cardViewAbout).hide()

                        findViewById<CardView>(R.id.cardViewBlock).hide()

                        findViewById<CardView>(R.id.cardViewLeave).hide()

                        findViewById<CardView>(R.id.cardViewReport).hide()
                        findViewById<AppCompatImageView>(R.id.image).setImageResource(R.drawable.ic_mega_phoe)
                        findViewById<AppCompatImageView>(R.id.image).setBackgroundColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.iconGrayLight
                            )
                        )
                        initMembers()
                    }
                    else -> {
                    }

                }
                setTextColorPalette(bgLink)
                findViewById<AppCompatTextView>(R.id.txtViewPhoneNumber).text =
                    phoneNumber?.getMobileNumber()

                // Runs after the per-type setup, so it overrides any card visibility set above.
                if (viewModel.isServiceNotice(mRoomId)) {
                    handleServiceNotice()
                }
            }
        })

    }

    /**
     * Service notice rooms offer no report, delete, leave or block actions.
     */
    private fun handleServiceNotice() {
        findViewById<CardView>(R.id.cardViewReport).hide()
        findViewById<CardView>(R.id.cardViewDeleteGroup).hide()
        findViewById<CardView>(R.id.cardViewLeave).hide()
        findViewById<CardView>(R.id.cardViewBlock).hide()
    }

    /**
     * Shows the leave card to current participants and the delete card to users who are no longer
     * in the room. Service notice rooms get the reduced layout instead.
     */
    internal fun checkIfParticipate() {

        if (viewModel.isServiceNotice(mRoomId)) {
            handleServiceNotice()
        } else {
            if (viewModel.isParticipantToGroup()) {
                findViewById<CardView>(R.id.cardViewLeave).show()
                findViewById<CardView>(R.id.cardViewDeleteGroup).hide()
                findViewById<TextView>(R.id.labelNoLonger).hide()
            } else {/**
            If User Is not participant to group then hide group_leave_Card view and
            and show Delete Group
             **/
                findViewById<TextView>(R.id.labelNoLonger).show()
                findViewById<CardView>(R.id.cardViewLeave).hide()

                // For broadcasts the "no longer" label stays hidden and the delete button text is
                // switched to the broadcast wording.
                if (viewModel.roomChatView.type == RoomType.BROADCAST) {
                    findViewById<TextView>(R.id.labelNoLonger).hide()
                    findViewById<AppCompatTextView>(R.id.btnDeleteChat).text =
                        getString(R.string.delete_broadcast)
                }

                findViewById<CardView>(R.id.cardViewDeleteGroup).show()
            }
        }


    }


    /**
     * Loads the avatar as a bitmap and paints both headers with a two-colour background taken from
     * its palette.
     */
    private fun setTextColorPalette(link: String) {
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {

                val swatchesTemp = Palette.from(resource).generate().swatches

                // The comparator returns first minus second population, which sorts in ascending
                // population. Index 0 is therefore the least populous swatch.
                val swatches: List<Palette.Swatch?> = swatchesTemp.sortedWith { swatch2, swatch ->
                    swatch2.population - swatch.population
                }

                var color1: String? = null
                var color2: String? = null
                if (swatches.isNotEmpty() && swatches[0] != null) {
                    // rgb includes the alpha byte. For example, 0xFF3366CC becomes "ff3366cc" and
                    // then "#ff3366cc", which Color.parseColor reads as ARGB.
                    color1 =
                        Integer.toHexString(swatches[0]!!.rgb)

                    color1 = "#$color1"
                }

                // With one swatch both ends of the gradient get the same colour. With none, both
                // fall back to black.
                if (swatches.size > 1 && swatches[1] != null) {
                    color2 = Integer.toHexString(swatches[1]!!.rgb)

                    color2 = "#$color2"
                } else {
                    color2 = color1
                }

                // Kept for onCreateOptionsMenu, which tints the add icon with it.
                colorPlatte =
                    Color.parseColor(color1 ?: "#000000")

                val startColor: Int = Color.parseColor(color1 ?: "#000000")
                val endColor: Int =
                    Color.parseColor(color2 ?: "#000000")


                findViewById<HeaderView>(R.id.float_header_view)
                    .collapsingBackground(startColor, endColor)
                findViewById<HeaderView>(R.id.toolbar_header_view)
                    .collapsingBackground(startColor, endColor)


            }

            // The bitmap is used only inside onResourceReady and is not stored, so there is
            // nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

        }

        // Glide is scoped to the image view, so the request follows that view's lifecycle.
        Glide.with(findViewById<AppCompatImageView>(R.id.image))
            .asBitmap()
            .load(link)
            .into(target)


    }

    /**
     * Refreshes members when the screen returns, for example after adding participants. It is
     * skipped before the room has loaded (id null or empty) and for one-to-one rooms.
     */
    override fun onResume() {
        super.onResume()

        if (!viewModel.roomChatView.id.isNullOrEmpty()) {
            if (viewModel.roomChatView.type != RoomType.ONE_TO_ONE)
                initMembers()
        }
    }

    /**
     * Shows the participants card, asks the view model to refresh power levels, then observes the
     * member list through MembersListObserver.
     */
    private fun initMembers() {
        findViewById<CardView>(R.id.layoutParticipant).show()

        viewModel.refreshMembersPowerLevel(mRoomId)

        viewModel.getMembers(mRoomId).observe(this, MembersListObserver(this))

    }

    /**
     * The list index is mapped per array, so each when branch must follow its resource order.
     * Moderator list: 0 open chat, 1 remove, 2 ignore, 3 unignore, 4 demote to user. User list: 0
     * open chat, 1 remove, 2 make moderator, 3 make admin, 4 ignore, 5 unignore.
     */
    fun showAdminOptions(memberId: String, memberName: String, isMemberModerator: Boolean) {
        val options = if (isMemberModerator) R.array.admin_to_moderator_options
        else R.array.admin_to_user_options

        MaterialDialog(this, MaterialDialog.DEFAULT_BEHAVIOR).show {
            listItems(res = options) { dialog, index, text ->
                when (options) {

                    R.array.admin_to_moderator_options -> {
                        when (index) {
                            0 -> viewModel.createRoom(memberId)

                            1 -> kickConfirmation(
                                memberId,
                                memberName
                            )

                            2 -> viewModel.roomRepo.ignoreUser(memberId)

                            3 -> viewModel.roomRepo.unIgnoreUser(memberId)

                            4 -> viewModel.changeUserPowerLevel(
                                memberId,
                                PowerLevel.USER
                            )
                        }
                    }
                    R.array.admin_to_user_options -> {
                        when (index) {
                            0 -> viewModel.createRoom(memberId)

                            1 -> kickConfirmation(
                                memberId,
                                memberName
                            )

                            2 -> viewModel.changeUserPowerLevel(
                                memberId,
                                PowerLevel.MODERATOR
                            )

                            3 -> viewModel.changeUserPowerLevel(
                                memberId,
                                PowerLevel.ADMIN
                            )
                            4 -> viewModel.roomRepo.ignoreUser(memberId)

                            5 -> viewModel.roomRepo.unIgnoreUser(memberId)
                            else -> {
                            }
                        }
                    }
                }
            }
            cornerRadius(8f)

        }
    }

    /**
     * Moderators can only open a direct chat (index 0) or remove (index 1). Null ids and names
     * become empty strings.
     */
    fun showModeratorOptions(memberId: String?, memberName: String?) {
        MaterialDialog(this, MaterialDialog.DEFAULT_BEHAVIOR).show {
            listItems(res = R.array.moderator_to_user_options) { dialog, index, text ->
                when (index) {

                    0 -> viewModel.createRoom(memberId ?: "")

                    1 -> kickConfirmation(
                        userId = memberId ?: "",
                        memberName ?: ""
                    )
                    else -> {
                    }
                }
            }

            cornerRadius(8f)

        }
    }

    /**
     * Both flags are reset first. The member whose id equals the stored user id sets them, and if
     * no member matches, both stay false and the controls are hidden.
     */
    internal fun handleAdminOption(members: List<MembersView>) {
        isAdmin = false
        isModerator = false
        members.forEach { membersView ->

            if (membersView.id.equals(PreferencesHelper.userID)) {
                isAdmin = membersView.role == MembersType.ADMIN
                isModerator = membersView.role == MembersType.MODERATOR

            }
        }
        if (isAdmin || isModerator) {
            if (::addParticipantItem.isInitialized) addParticipantItem.show()
            findViewById<ImageButton>(R.id.imgViewChange).show()
        } else {
            if (::addParticipantItem.isInitialized) addParticipantItem.hide()
            findViewById<ImageButton>(R.id.imgViewChange).hide()
        }

    }


    /**
     * Only the image picker request is handled here; other request codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            IMAGE_PICKER_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first picked path is used. The icon changes only when
                    // getURLContentType returns "urlContentImage"; other types are ignored.
                    val image =
                        data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)?.get(0) ?: ""
                    val contentType = image.getURLContentType()

                    when (contentType) {
                        "urlContentImage" -> {
                            viewModel.changeGroupIcon(mRoomId, image)
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }


    }


    /**
     * Builds the menu and decides whether the add item is visible. handleAdminOption later shows
     * or hides the same item when roles change.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chat_details, menu)
        if (menu != null) {
            addParticipantItem = menu.findItem(R.id.action_add)

            colorPlatte?.let {

                val icon1 = addParticipantItem.icon
                icon1.changeIconTint(it)
            }


            // Hidden in one-to-one rooms and for users who are neither admin nor moderator when
            // the menu is built.
            if (viewModel.roomChatView.type == RoomType.ONE_TO_ONE ||
                (!isAdmin && !isModerator)
            ) addParticipantItem.hide()

        }
        return super.onCreateOptionsMenu(menu)
    }


    private fun initMedia() {
        // An empty or null list hides the media card. Otherwise the items show in a horizontal
        // row, and tapping any item opens the same media screen with a null view.
        viewModel.getMediaMessages(mRoomId).observe(this, Observer {
            if (!it.isNullOrEmpty()) {


                findViewById<RecyclerView>(R.id.recyclerViewMedia).layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

                findViewById<RecyclerView>(R.id.recyclerViewMedia).adapter =
                    MediaAdapter(it) { ChatDetailsMediaClickListener(this).onClick(null) }


                findViewById<CardView>(R.id.viewMedia).show()

            } else {
                findViewById<CardView>(R.id.viewMedia).hide()
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // Passes the room id, the room type code, TYPE 0 and the current member ids. The ids
            // come from the MembersAdapter in recyclerview, with null ids sent as empty strings.
            R.id.action_add -> openActivity(AddParticioantsActivity::class.java) {
                putString(AddParticioantsActivity.ROOM_ID, mRoomId)
                putInt(AddParticioantsActivity.ROOM_TYPE, viewModel.roomChatView.type.code)
                putInt(AddParticioantsActivity.TYPE, 0)

                putStringArrayList(
                    AddParticioantsActivity.MEMBERS_LIST,
                    ArrayList<String>((findViewById<RecyclerView>(R.id.recyclerview).adapter as MembersAdapter).contacList.map { it.id ?: "" })
                )
            }
            else -> handled = super.onOptionsItemSelected(item)
        }

        return handled
    }


    /**
     * percentage is |offset| divided by the total scroll range. With a range of 400, an offset of
     * -400 gives 1.0 and shows the toolbar header, while -200 gives 0.5 and hides it. The flag
     * makes visibility change only on these transitions.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val maxScroll: Int = appBarLayout.getTotalScrollRange()
        val percentage = Math.abs(offset).toFloat() / maxScroll.toFloat()
        if (percentage == 1f && isHideToolbarView) {
            toolbarHeaderView!!.visibility = View.VISIBLE
            isHideToolbarView = !isHideToolbarView
        } else if (percentage < 1f && !isHideToolbarView) {
            toolbarHeaderView!!.visibility = View.GONE
            isHideToolbarView = !isHideToolbarView
        }
    }
}
