/*
 * Shows a room's media messages in a five-column grid and lets the user open, forward, star or
 * delete them. initMedia reads the room id from the launching intent and observes the view model's
 * list, and each emission builds an adapter whose click callback dispatches on the event type. A
 * long press stores the tapped message in messageManipulation and toggles the menu items through
 * handleEditBar, and the menu actions later read that stored message. onCreateOptionsMenu must run
 * before handleEditBar, because it assigns the lateinit menu items.
 */
package sa.t2.ibraq.ui.mediaScreen

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.frescoimageviewer.ImageViewer
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openDocument
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.chatDetails.LongClick
import sa.t2.ibraq.ui.chatDetails.MediaAdapter
import sa.t2.ibraq.ui.chatDetails.OpenAudio
import sa.t2.ibraq.ui.chatDetails.OpenDocument
import sa.t2.ibraq.ui.chatDetails.OpenImage
import sa.t2.ibraq.ui.chatDetails.OpenVideo
import sa.t2.ibraq.ui.model.MediaMessageView
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.shareTo.ShareToActivity
import sa.t2.ibraq.ui.video.FullScreenVideoActivity

class MediaActivity : BaseActivity() {
    private val TAG = "MediaActivity: "

    companion object {
        /**
         * Intent extra key for the room id; initMedia asserts it is present, while onCreate falls
         * back to an empty string.
         */
        val ROOM_ID = "roomId"
    }

    private lateinit var viewModel: MediaActivityViewModel
    var isMessageEditBarAppear = false
    lateinit var itemStarView: MenuItem
    lateinit var itemDeleteView: MenuItem
    lateinit var itemForwardView: MenuItem
    var mediaAdapter: MediaAdapter? = null
    /**
     * Message chosen by the last long press; it is an empty instance until then, and the delete,
     * forward and star actions read its id and star state.
     */
    var messageManipulation: MediaMessageView = MediaMessageView()
    var roomId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        viewModel = ViewModelProviders.of(this).get(MediaActivityViewModel::class.java)
        initMedia()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.title = getString(R.string.media)
        // Assigned after initMedia, so only the delete action depends on this copy of the id.
        roomId = intent.getStringExtra(ROOM_ID) ?: ""
    }


    private fun initMedia() {
        // The non-null assertion throws if the activity was started without the room id extra.
        intent.getStringExtra(ROOM_ID)!!.let { room ->
            viewModel.getMediaMessages(room).observe(this, Observer {
                // The image indexes below are computed on this same reversed list, so the viewer's
                // order matches the grid, e.g. [a, b, c] is shown as c, b, a.
                val chatList = it.reversed()
                // Every emission replaces the adapter, and the grid setup below is repeated each
                // time.
                mediaAdapter = MediaAdapter(chatList, true) { listener ->
                    when (listener) {
                        is OpenVideo -> openActivity(
                            FullScreenVideoActivity::class.java
                        ) { putString(FullScreenVideoActivity.VIDEO_URL, listener.uri) }
                        is OpenImage -> {

                            val images = chatList.filter { it.type == MessageType.IMAGE }
                            // start the viewer at the tapped image
                            var imageListIndex = 0
                            // One pass builds the URI list and records the tapped image's
                            // position; e.g. images [x, y, z] with y tapped start at 1, and no
                            // match leaves 0.
                            val imageUris =
                                images.mapIndexed { index, messageView ->
                                    if (messageView.id == listener.messageId)
                                        imageListIndex = index
                                    messageView.getImageUri().toString()
                                }

                            ImageViewer.Builder(this, imageUris).setStartPosition(imageListIndex)
                                .hideStatusBar(false)
                                .allowZooming(true).allowSwipeToDismiss(true)
                                .show()

                        }
                        is OpenDocument -> openDocument(
                            listener.uri,
                            listener.type,
                            listener.isSender
                        )
                        is OpenAudio -> showAudioPlayer(listener.uri)
                        is LongClick -> {
                            messageManipulation = listener.message
                            // Toggles rather than shows, so a second long press, even on another
                            // message, hides the items and clears the selection.
                            handleEditBar(!isMessageEditBarAppear)
                        }

                    }
                }
                findViewById<RecyclerView>(R.id.recycleMedia).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.recycleMedia).layoutManager = GridLayoutManager(applicationContext, 5)
                findViewById<RecyclerView>(R.id.recycleMedia).adapter = mediaAdapter
            })

        }
    }


    fun handleEditBar(isShow: Boolean) {
        isMessageEditBarAppear = isShow
        // A null star flag counts as not starred; a starred message gets the "off" icon because
        // the action would unstar it.
        if (messageManipulation.isStared == true)
            this.itemStarView.setIcon(R.drawable.ic_star_off)
        else
            this.itemStarView.setIcon(R.drawable.ic_star)
        if (isShow) {
            itemDeleteView.show()
            itemForwardView.show()
            itemStarView.show()
        } else {
            itemDeleteView.hide()
            itemForwardView.hide()
            itemStarView.hide()
        }
        // The adapter selection is cleared only when hiding.
        if (!isMessageEditBarAppear)
            mediaAdapter?.clearSelect()
    }

    override fun onPause() {
        super.onPause()
        // Stops any audio started from this screen when it leaves the foreground.
        AudioManager.stopAll()

    }

    override fun onBackPressed() {
        // Back first closes the edit items and only leaves the screen when they are hidden.
        if (isMessageEditBarAppear)
            handleEditBar(false)
        else
            super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.action_delete -> {
                // A null message id is sent as 0L.
                viewModel.deleteMessage(messageManipulation.id?.toLong() ?: 0L, roomId)
                handleEditBar(false)
            }
            R.id.action_forward -> {
                // Only the id is forwarded, as a one-element integer list, with null sent as 0.
                val messageView = MessageChatView(messageManipulation.id)
                openActivity(ShareToActivity::class.java) {
                    putString(ShareToActivity.SCREEN_TYPE, ShareToActivity.SHARE_TYPE.FORWARD.name)
                    putIntegerArrayList(
                        ShareToActivity.MESSAGE_OBJECT,
                        arrayListOf(messageView.id ?: 0)
                    )
                }
                handleEditBar(false)
            }
            R.id.action_star -> {
                // The second argument is the new state: true unless the message is currently
                // starred.
                viewModel.markMessageStar(
                    messageManipulation.id?.toLong() ?: 0L,
                    messageManipulation.isStared != true
                )
                handleEditBar(false)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(
        menu: Menu?
    ): Boolean {
        menuInflater.inflate(R.menu.menu_media, menu)
        // These assertions throw if the menu is null or lacks an item; handleEditBar(false) then
        // hides the items until a long press.
        itemStarView = menu?.findItem(R.id.action_star)!!
        itemDeleteView = menu?.findItem(R.id.action_delete)!!
        itemForwardView = menu?.findItem(R.id.action_forward)!!
        handleEditBar(false)
        return super.onCreateOptionsMenu(menu)

    }
}
