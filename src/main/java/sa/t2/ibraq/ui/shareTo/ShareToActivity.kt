/*
 * Lets the user pick chats or contacts either to forward existing messages or to send content that
 * another app shared into this one. onCreate observes the view model's chat-and-contact list to
 * build the adapter, and collects its UI state to show or hide the loading dialog, report errors
 * or finish. In share mode the incoming intent's MIME type picks a handler that fills the view
 * model's pending message, a type plus a list of paths, partly on background coroutines; videos go
 * through the trimmer screen first. The send button hands the selection to the view model, routing
 * images through the image editor first, and dismiss then either finishes or clears other
 * activities and opens the chat or home screen.
 */
package sa.t2.ibraq.ui.shareTo

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.t2.imageeditor.ImageEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.ChatShareView
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.SIZE_LIMITATION
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.helper.checkToUpload
import sa.t2.ibraq.helper.getFileFromContentProvider
import sa.t2.ibraq.helper.parseContactSelectVCard
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.video.TrimmerActivity

class ShareToActivity : BaseActivity() {

    /**
     * Intent extra keys shared with callers; SCREEN_TYPE and MESSAGE_OBJECT can be read anywhere
     * but reassigned only inside this class, while TAG is overwritten by initScreen with the
     * current mode.
     */
    companion object {
        var SCREEN_TYPE = "screenType"
            private set
        var MESSAGE_OBJECT = "messageObject"
            private set
        var TAG = "Forward/Share"
    }

    /**
     * Only FORWARD exists, and every comparison in this class uses its name "FORWARD", not the
     * constructor argument, which is not stored as a property.
     */
    enum class SHARE_TYPE(code: String) {
        FORWARD("forward"),
    }

    /**
     * Assigned in drawChats on every list emission; the search listeners and send button read it,
     * so touching it before the first emission throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ShareToAdapter
    lateinit var viewModel: ShareToViewModel
    var searchView: SearchView? = null

    /**
     * Built on first access only, so the dialog and its "sending" caption are not created until a
     * Loading(true) state arrives.
     */
    internal val loadingProgress: AlertDialog by lazy {
        showLoading(this, R.layout.layout_loading, false).apply {
            findViewById<AppCompatTextView>(R.id.txtDescription)?.text =
                getString(R.string.message_sending)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to)
        // When logged out, generalCheckLogin runs but setup below still continues.
        if (!PreferencesHelper.isLogin())
            generalCheckLogin()
        viewModel = ViewModelProviders.of(this).get(ShareToViewModel::class.java)
        // Every emission builds a new adapter and rebinds the send button, so the list follows the
        // latest data.
        viewModel.getAllContactAndChats().observe(this) {
            drawChats(it)
        }

        initScreen()
        // Collected in lifecycleScope, so collection stops when the activity is destroyed;
        // collectLatest drops handling of a state once a newer one arrives.
        lifecycleScope.launch {
            viewModel.uiState.collectLatest {
                when (it) {
                    ShareToViewModel.ShareToUiState.None -> {
                    }
                    is ShareToViewModel.ShareToUiState.Loading -> {
                        // Loading(true) shows the lazy dialog; Loading(false) dismisses and hides
                        // it.
                        if (it.loading)
                            loadingProgress?.show()
                        else {
                            loadingProgress?.dismiss()
                            loadingProgress?.hide()
                        }
                    }
                    ShareToViewModel.ShareToUiState.Error -> toastAlert(
                        this@ShareToActivity,
                        R.string.general_error
                    )
                    is ShareToViewModel.ShareToUiState.SuccessCreateChat -> {

                    }
                    is ShareToViewModel.ShareToUiState.FinishShare -> {
                        // FinishShare hands control to dismiss, which decides between a plain
                        // finish and the share teardown.
                        dismiss()
                    }
                }
            }
        }
    }

    private fun initScreen() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        // Forward mode takes the message ids from MESSAGE_OBJECT, falling back to an empty list
        // when the extra is absent; any other or missing SCREEN_TYPE is treated as share mode.
        if (intent.getStringExtra(SCREEN_TYPE) == SHARE_TYPE.FORWARD.name) {
            supportActionBar?.title = getString(R.string.forward_to)
            val messagesIDArray: ArrayList<Int> =
                intent.getIntegerArrayListExtra(MESSAGE_OBJECT) ?: ArrayList<Int>()
            viewModel.messagesIDArray = messagesIDArray
            TAG = "Forward:"
        } else {
            TAG = "Share:"
            supportActionBar?.title = getString(R.string.send_to)
            checkIfShareFromOutside()
        }
    }

    private fun checkIfShareFromOutside() {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE intents fill the pending message; any other
        // action leaves it null.
        if (intent?.action != Intent.ACTION_SEND && intent?.action != Intent.ACTION_SEND_MULTIPLE) {
            return
        }
        when {
            // The first matching branch wins; plain text with EXTRA_TEXT becomes a text message,
            // otherwise the intent data URI is resolved to a file on IO and sent as a document
            // only when checkToUpload accepts its length.
            intent.type == "text/plain" -> {
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    handleSendText(intent)
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        val uri = intent?.data
                        if (uri != null) {
                            val file = uri.getFileFromContentProvider()
                            if (file?.length()?.checkToUpload() == true) {
                                handleSendDocument(intent)
                            } else
                                showExceedFileSize()
                        } else
                            showExceedFileSize()
                    }

                }
            }
            intent.type == "text/x-vcard" -> {
                handleSendContact(intent)
            }
            (intent.type == "image/*" || intent.type?.startsWith("image/") == true) -> {
                handleSendImage(intent)
            }
            (intent.type == "video/*" || intent.type?.startsWith("video/") == true) -> {
                handleSendVideo(intent)
            }
            // Office, PDF and generic binary types go to the document handler; a type that matches
            // no branch leaves the pending message null.
            intent.type?.startsWith("application/pdf") == true ||
                    intent.type?.startsWith("application/octet-stream") == true ||
                    intent.type?.startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation") == true ||
                    intent.type?.startsWith("application/vnd.ms-powerpoint") == true ||
                    intent.type?.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == true ||
                    intent.type?.startsWith("application/vnd.ms-excel") == true ||
                    intent.type?.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == true ||
                    intent.type?.startsWith("application/msword") == true -> {
                handleSendDocument(intent)
            }
            intent.type == "audio/*" || intent.type?.startsWith("audio/") == true -> {
                handleSendAudio(intent)
            }
        }
    }

    /**
     * A null EXTRA_TEXT leaves the pending message unset; a failure while building it finishes the
     * activity.
     */
    private fun handleSendText(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
            try {
                viewModel.messageShareToSend = MessageShareToSend(MessageType.TEXT, it)
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * A single EXTRA_STREAM is parsed from a coroutine, while multiple items come from clipData
     * and are each passed to parseImages, which launches its own IO coroutine.
     */
    private fun handleSendImage(intent: Intent?) {
        if (intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) != null) {
            CoroutineScope(Dispatchers.IO).launch {
                parseImages(intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri ?: Uri.EMPTY)
            }
        } else {
            val clipData = intent?.clipData
            if ((clipData?.itemCount ?: 0) > 0) {
                for (i in 0 until clipData!!.itemCount) {
                    val imageUri = clipData.getItemAt(i).uri ?: Uri.EMPTY
                    parseImages(imageUri)
                }
            }
        }
    }

    /**
     * Each URI is resolved on its own IO coroutine; a resolution failure drops only that item. The
     * lock on the view model lets concurrent coroutines create one IMAGE message and append to it,
     * but the path order may not follow the clip order. A null file adds an empty path.
     */
    private fun parseImages(imageUri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            val fileObject = try {
                imageUri.getFileFromContentProvider()
            } catch (e: Exception) {
                return@launch
            }
            try {
                synchronized(viewModel) {
                    if (viewModel.messageShareToSend == null)
                        viewModel.messageShareToSend = MessageShareToSend(MessageType.IMAGE, "")
                    viewModel.messageShareToSend?.paths?.add(fileObject?.absolutePath ?: "")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The vCard behind the stream URI is parsed into the message text, with an empty string when
     * parsing returns null; any failure finishes the activity.
     */
    private fun handleSendContact(intent: Intent?) {
        (intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let { uri ->
            try {
                viewModel.messageShareToSend = MessageShareToSend(
                    MessageType.CONTACT,
                    uri.parseContactSelectVCard(applicationContext) ?: ""
                )
            } catch (e: Exception) {
                finish()
            }
        }
    }

    /**
     * Documents keep their content URI strings rather than resolved file paths, and are added on
     * the calling thread without the lock used for images and audio.
     */
    private fun handleSendDocument(intent: Intent?) {
        try {
            if (intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) != null) {
                (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
                    parseDoc(it)
                }
            } else {
                val contentUri = intent?.clipData
                if ((contentUri?.itemCount ?: 0) > 0) {
                    for (i in 0 until contentUri!!.itemCount) {
                        parseDoc(contentUri.getItemAt(i).uri ?: Uri.EMPTY)
                    }
                }
            }
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * The first document creates a DOCUMENT message and later ones append to its paths.
     */
    private fun parseDoc(contentUri: Uri) {
        if (viewModel.messageShareToSend == null)
            viewModel.messageShareToSend = MessageShareToSend(MessageType.DOCUMENT, "")
        viewModel.messageShareToSend?.paths?.add(contentUri.toString() ?: "")
    }

    /**
     * Every URI is resolved to a local file path on IO, then the whole list is passed to
     * TrimmerActivity with request code TrimmerActivity.TAG; the trimmed paths come back in
     * onActivityResult.
     */
    private fun handleSendVideo(intent: Intent?) {
        val mediaList = ArrayList<String>()

        try {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if (intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) == null) {
                        val contentUri = intent?.clipData
                        if ((contentUri?.itemCount ?: 0) > 0) {
                            for (i in 0 until contentUri!!.itemCount) {
                                val file = (contentUri.getItemAt(i).uri ?: Uri.EMPTY).getFileFromContentProvider()
                                mediaList.add(file?.absolutePath ?: "")
                            }
                        }
                    } else {
                        (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
                            val file = it.getFileFromContentProvider()
                            mediaList.add(file?.absolutePath ?: "")
                        }
                    }

                    openActivityByResult(
                        TrimmerActivity::class.java, TrimmerActivity.TAG
                    ) {
                        putStringArrayList(TrimmerActivity.EXTRA_VIDEO_PATH, mediaList)
                        putInt(TrimmerActivity.SOURCE, TrimmerActivity.ActivitySource.SHARE.source)
                    }
                } catch (e: Exception) {
                    // Failures inside the coroutine switch to Main to show the toast and finish,
                    // since the outer try only covers launching the coroutine.
                    withContext(Dispatchers.Main) {
                        toastAlert(this@ShareToActivity, R.string.alert_file_corrupted)
                        finish()
                    }
                }
            }
        } catch (e: Exception) {
            toastAlert(this, R.string.alert_file_corrupted)
            finish()
        }

    }

    /**
     * Follows the same single-stream or clipData split as images, creating one AUDIO message
     * through parseAudio.
     */
    private fun handleSendAudio(intent: Intent?) {
        val mediaList = ArrayList<Any>()
        if (intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) != null) {
            CoroutineScope(Dispatchers.IO).launch {
                parseAudio(intent?.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri ?: Uri.EMPTY)
            }
        } else {
            val clipData = intent?.clipData
            if ((clipData?.itemCount ?: 0) > 0) {
                for (i in 0 until clipData!!.itemCount) {
                    val audioUri = clipData.getItemAt(i).uri ?: Uri.EMPTY
                    parseAudio(audioUri)
                }
            }
        }
    }

    /**
     * Same resolution and locking as parseImages, with AUDIO as the message type for the first
     * item.
     */
    private fun parseAudio(audioUri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            val file = try {
                audioUri.getFileFromContentProvider()
            } catch (e: Exception) {
                return@launch
            }
            try {
                synchronized(viewModel) {
                    if (viewModel.messageShareToSend == null)
                        viewModel.messageShareToSend = MessageShareToSend(MessageType.AUDIO, "")
                    viewModel.messageShareToSend?.paths?.add(file?.absolutePath ?: "")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The callback given to the adapter rebuilds the selected-names banner from
     * adapter.selectedContact; choosing contacts "A" and "B" shows "A, B", and an empty selection
     * hides and clears it.
     */
    private fun drawChats(list: List<ChatShareView>) {
        adapter = ShareToAdapter(ArrayList(list)) {
            val list = adapter.selectedContact
            val view = findViewById<AppCompatTextView>(R.id.layoutSelectedContact)
            if (list.isNotEmpty()) {
                view.show()
                val names: CharSequence =
                    list.joinToString(", ") { it.nameSpannable.toString() }
                view.text = names.toString()
            } else {
                view.hide()
                view.text = ""
            }
        }
        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
        findViewById<FloatingActionButton>(R.id.btnSend).bringToFront()
        findViewById<FloatingActionButton>(R.id.btnSend).setOnClickListener {
            // Sending needs at least one selected contact, otherwise only a toast is shown.
            if (adapter.selectedContact.isEmpty()) {
                Toast.makeText(
                    this,
                    this.getString(R.string.select_at_least_one),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // True in share mode; only a shared image message goes through the editor, forwards
            // never do.
            val allowForwardMoreThanOne =
                intent.getStringExtra(SCREEN_TYPE) != SHARE_TYPE.FORWARD.name
            if (allowForwardMoreThanOne && arrayOf(MessageType.IMAGE)
                    .contains(viewModel.messageShareToSend?.messageType)
            ) {
                // The editor receives the contact's image only when exactly one contact is
                // selected, otherwise an empty string; its result returns under request code 587.
                viewModel.messageShareToSend?.paths?.let { paths ->
                    startActivityForResult(
                        ImageEditor.getIntent(
                            applicationContext,
                            if (adapter.selectedContact.size > 1)
                                ""
                            else {
                                adapter.selectedContact.first().image ?: ""
                            },
                            ArrayList(paths.map { it as String }),
                            2,
                            20L
                        ),
                        587
                    )
                    return@setOnClickListener
                }
                // Reached only when the image message has no path list, so the send happens
                // without opening the editor.
                viewModel.send(
                    intent.getStringExtra(SCREEN_TYPE) ?: "",
                    adapter.selectedContact,
                )
                return@setOnClickListener
            }

            viewModel.send(
                intent.getStringExtra(SCREEN_TYPE) ?: "",
                adapter.selectedContact,
            )
            // Other messages are sent and dismiss is called straight away, without waiting for a
            // FinishShare state.
            dismiss()
        }
    }

    /**
     * Inserts SIZE_LIMITATION into the file-limit hint text.
     */
    private fun showExceedFileSize() {
        toastAlert(
            this,
            String.format(
                AppController.instance.getString(R.string.file_limitation_hint),
                SIZE_LIMITATION
            ),
            Toast.LENGTH_LONG
        )
    }

    /**
     * Forward mode simply finishes; share mode passes the teardown as the last callback to
     * countDowan with 1000.
     */
    internal fun dismiss() {
        if (intent.getStringExtra(SCREEN_TYPE) == SHARE_TYPE.FORWARD.name) {

            finish()
        } else {
            countDowan(1000, { }, {
                // All other activities are finished first, so the chat or home screen opened next
                // becomes the back stack.
                ActivityUtils.finishAllActivitiesExceptNewest()
                // open the selected chat when it has a room id
                if (viewModel.selectedContact.size == 1) {
                    // Only a single selection with a non-null, non-empty eventId opens that chat
                    // by room id; a null or empty id, or several selections, open the home screen
                    // instead.
                    if (viewModel.selectedContact[0].eventId?.isEmpty() == false) {
                        openActivity(MessageListActivity::class.java) {
                            putString(MessageListActivity.ROOM_ID, viewModel.selectedContact[0].eventId)
                        }
                    } else {
                        // open home
                        openActivity(HomeApp::class.java) {
                            putBoolean(HomeApp.ALREADY_LOGGED_IN, true)
                        }
                    }
                } else {
                    // open home
                    openActivity(HomeApp::class.java) {
                        putBoolean(HomeApp.ALREADY_LOGGED_IN, true)
                    }
                }
                finish()
            })
        }
    }

    override fun onBackPressed() {
        // When this is the only activity, for example when it was opened from another app, the
        // login check runs instead of a plain finish.
        if (ActivityUtils.getActivityList().size == 1) {
            generalCheckLogin()
        } else {
            finish()
        }
    }

    /**
     * A trimmer OK result appends each trimmed path to a VIDEO message, created on the first path,
     * while a cancelled trim finishes the activity. An editor OK result sends in the background; a
     * cancelled edit leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TrimmerActivity.TAG) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getStringArrayListExtra(TrimmerActivity.EXTRA_VIDEO_PATH)?.forEach {
                    if (viewModel.messageShareToSend == null)
                        viewModel.messageShareToSend = MessageShareToSend(MessageType.VIDEO, "")
                    viewModel.messageShareToSend?.paths?.add(it ?: "")
                }
            } else {
                finish()
            }
        } else if (requestCode == 587) {
            if (resultCode == Activity.RESULT_OK) {
                CoroutineScope(Dispatchers.IO).launch {
                    data?.let {
                        // Clearing first makes the send use only the editor's output paths instead
                        // of the originals.
                        viewModel.messageShareToSend?.paths?.clear()
                        viewModel.messageShareToSend?.paths?.addAll(ImageEditor.getImageData(it))
                        viewModel.send(
                            intent.getStringExtra(SCREEN_TYPE) ?: "",
                            adapter.selectedContact,
                        )
                    }
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Submit and every text change both feed the adapter filter; returning false keeps
     * SearchView's default handling.
     */
    private fun initSearchViewQuery() {
      searchView?.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.getFilter().filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                adapter.getFilter().filter(newText)
                return false
            }
        })

    }


    /**
     * Expanding the search item puts the adapter into filter mode and collapsing leaves it;
     * returning true allows both actions.
     */
    private fun initCloseSearchView(searchViewItem: MenuItem?) {
        searchViewItem?.setOnActionExpandListener(object :
            MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                adapter.openFilter()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {

                adapter.closeFilter()
                return true
            }
        })
    }

    /**
     * Query and expand listeners are attached before the searchable info is set, and all of them
     * depend on the adapter created in drawChats.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share_activity, menu)
        val searchViewItem: MenuItem? = menu?.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchViewItem?.actionView as SearchView
        initSearchViewQuery()
        initCloseSearchView(searchViewItem)
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar up arrow follows the same path as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }


}
