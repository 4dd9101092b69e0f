/*
 * Shows a paged list of starred messages for one room, drawn bottom-up, and sends taps on its
 * items to other screens or to outside apps. onCreate builds the list and adapter before the view
 * model, because the paging collector submits into the lateinit adapter. Adapter events can open
 * the message in the chat screen, pick a contact through the view model, share text, start
 * navigation, or open a file through the app's FileProvider. When the view model's open-chat
 * signal fires, that chat opens and this screen closes.
 */
package sa.t2.ibraq.ui.starredMessages

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.ActivityUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.shareText
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.messageListActivity.adapter.AddContact
import sa.t2.ibraq.ui.messageListActivity.adapter.InviteToOurApp
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenDocument
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenMap
import sa.t2.ibraq.ui.messageListActivity.adapter.OpenMessage
import sa.t2.ibraq.ui.messageListActivity.adapter.StartMessageWithContact
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.starredMessages.viewModel.StarredMessagesFactoryModel
import sa.t2.ibraq.ui.starredMessages.viewModel.StarredMessagesViewModel

class StarredMessagesActivity : AppCompatActivity() {

    /**
     * Intent extra keys. ROOM_ID is read as a String in onCreate, and ROOM_TYPE is read as an Int
     * in initList, where it defaults to 0.
     */
    companion object {
        val ROOM_ID = "roomId"
        val ROOM_TYPE = "roomType"
    }

    /**
     * Set in initList. observeMessages writes to it, so it must exist before initViewModel starts
     * collecting.
     */
    lateinit var adapter: StarredMessagesAdapter
    lateinit var viewModel: StarredMessagesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starred_messages)
        initList()
        initViewModel(intent.getStringExtra(ROOM_ID))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.title = getString(R.string.starred_messages)
    }

    private fun initViewModel(roomId: String?) {
        // A missing room id extra reaches the factory as an empty string, not as null.
        val factor = StarredMessagesFactoryModel(roomId ?: "")
        viewModel = ViewModelProviders.of(this,factor).get(StarredMessagesViewModel::class.java)
        // The flow is collected on lifecycleScope, so collecting stops when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {

            // collectLatest cancels the pending submitData of the previous PagingData as soon as a
            // newer one arrives.
            viewModel.allMessages.collectLatest{
                observeMessages(it)
            }
        }
        // openChatAction may be null. Then no observer is registered, and a contact chosen in
        // showMultipileUserToOpenChat never leads to a new screen.
        viewModel.openChatAction?.observe(this, Observer {
            openActivity(MessageListActivity::class.java) {
                putString(MessageListActivity.ROOM_ID, it)
            }
            finish()
        })
    }

    private fun initList() {
        // The third argument, reverseLayout = true, puts item 0 at the bottom, as in a chat view.
        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, true
        )
        val view =  findViewById<RecyclerView>(R.id.listOfStarredMessage)
        view.layoutManager = layoutManager

        val dividerItemDecoration = DividerItemDecoration(
            applicationContext,
            LinearLayoutManager.VERTICAL
        )
        val mDrawable = ContextCompat.getDrawable(applicationContext, R.drawable.divider_list)
        // The !! throws a NullPointerException if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(mDrawable!!)
        findViewById<RecyclerView>(R.id.listOfStarredMessage)
            .addItemDecoration(dividerItemDecoration)
        // A missing ROOM_TYPE gives 0 to fromInt, and a null result from fromInt falls back to
        // RoomType.NONE.
        adapter = StarredMessagesAdapter(RoomType.fromInt(intent.getIntExtra(ROOM_TYPE, 0))
            ?: RoomType.NONE) { event ->
            when (event) {
                is OpenMessage -> {
                    openActivity(MessageListActivity::class.java) {
                        putString(MessageListActivity.ROOM_ID, event.roomId)
                        putInt(MessageListActivity.MESSAGE_ID, event.messageId)
                    }

                    // Closes any ChatDetails screen still in the back stack, and then this screen,
                    // so the new message list is not left on top of them.
                    if (ActivityUtils.isActivityExistsInStack(ChatDetails::class.java)) {
                        ActivityUtils.finishActivity(ChatDetails::class.java)
                    }
                   finish()
                }

                is StartMessageWithContact -> {
                    // One number opens a chat at once. Any other count, including zero, shows a
                    // picker dialog.
                    showMultipileUserToOpenChat(event.phoneNumberList)
                }

                is AddContact -> {

                }

                is InviteToOurApp -> {
                    shareText(
                        "Hi , i am using Ibraq App , please download it from this link"
                    )
                }
                is OpenMap -> {
                    // For lat 24.7 and long 46.6 this builds google.navigation:q=24.7,46.6.
                    // setPackage sends the intent only to the Google Maps app.
                    val gmmIntentUri =
                        Uri.parse("google.navigation:q=${event.lat},${event.long}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                }

                is OpenDocument -> {
                    try {
                        val uri = Uri.parse(event.uri)
                        val path = uri.path
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // provider's configured paths. That falls into the general catch below and
                        // shows a toast to the user.
                        val myFile = File(path)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        intent.data =
                            FileProvider.getUriForFile(
                                applicationContext,
                                packageName + ".fileprovider",
                                myFile
                            )
                        // Lets the viewer the user picks read the content URI that FileProvider
                        // returns.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // A missing handler throws ActivityNotFoundException. Its catch comes
                        // before the general one, so it shows its own message.
                        startActivity(Intent.createChooser(intent, "Open File"))
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            this,
                            "No Application available to view this document",
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: Exception) {
                        Toast.makeText(
                            this,
                            "Unable to open this document",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                else -> {}
            }

        }

        val view1 = findViewById<RecyclerView>(R.id.listOfStarredMessage)

        view1.adapter = adapter
    }

    /**
     * Suspends while the adapter takes in this PagingData, until collectLatest cancels it for a
     * newer one.
     */
    suspend fun observeMessages(list: PagingData<MessageChatView>) {
        adapter.submitData(list)
    }

    override fun onPause() {
        super.onPause()
        // Stops all playback through AudioManager whenever this screen leaves the foreground.
        AudioManager.stopAll()
    }

    /**
     * The toolbar up arrow only finishes this activity. It does not start a parent screen.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun showMultipileUserToOpenChat(contactList: ArrayList<String>) {
        if (contactList.size == 1) {
            // A single number skips the dialog and goes straight to the view model.
            viewModel.openChat(contactList.get(0))

        } else {
            val dialog = MaterialDialog(this)
            // The chosen row's text, which is the phone number string itself, is passed to
            // openChat.
            dialog.listItemsSingleChoice(items = contactList) { _, _, text ->
                viewModel.openChat(text.toString())
            }
            dialog.positiveButton(R.string.select)
            dialog.negativeButton(R.string.cancel)
            dialog.cornerRadius(16f)
            dialog.show()
        }
    }
}
