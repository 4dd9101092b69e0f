/*
 * Builds a group chat from contacts chosen earlier, sharing an activity-scoped CreateChatViewModel
 * with the rest of the create-chat flow. onCreate subscribes to the model's LiveData for error,
 * loading, missing-subject and retry signals. onActivityCreated renders the selected contacts,
 * sends the typed name to createRoom, opens the image picker and collects uiState so that a
 * successful room opens MessageListActivity. The picked image comes back through onActivityResult
 * and goes to setGroupAvatar, while onViewCreated installs a watcher that strips commas from the
 * group name.
 */
package sa.t2.ibraq.ui.createChat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fxn.pix.Pix
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.IMAGE_PICKER_REQUEST_CODE
import sa.t2.ibraq.helper.checkStoargePermission
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.showImagePicker
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

class CreateGroupFragment : Fragment() {
    private var contactSelectAdapter: ContactSelectedAdapter2? = null
    var model: CreateChatViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the model to the host activity lets this fragment read the contact selection
        // made on another screen of the same activity; the model stays null when the fragment is
        // detached, so every later use goes through ?.
        model = activity?.run {
            ViewModelProviders.of(this).get(CreateChatViewModel::class.java)
        }

        model?.apply {
            // These observers use the fragment as owner and are registered before any view exists;
            // LiveData delivers only once the owner is started, and by then the view has been
            // created, which requireView below relies on.
            error?.observe(this@CreateGroupFragment) {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT)
                    .show()

            }

            loadingGroup?.observe(this@CreateGroupFragment) {
                if (it) {
                    (requireView().findViewById<ProgressBar>(R.id.progressBar)).show()
                } else {
                    (requireView().findViewById<ProgressBar>(R.id.progressBar)).hide()
                }
            }

            noSubject?.observe(this@CreateGroupFragment) {
                Toast.makeText(
                    activity,
                    getString(R.string.enter_group_subject),
                    Toast.LENGTH_SHORT
                ).show()
            }

            tryAgain?.observe(this@CreateGroupFragment) {
                Toast.makeText(
                    activity,
                    getString(R.string.please_try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Init view of fragment after activity created
     * @param savedInstanceState Parcelable rotation data
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every emission, including the re-post after a contact is removed, rebuilds the adapter
        // and the participant count through iniList.
        model?.contactSelected?.observe(
            this
        ) { contactList ->
            iniList(contactList)
        }

        requireView().findViewById<FloatingActionButton>(R.id.btnDone)
            .setOnClickListener {
                // Creation runs only when loadingGroup holds exactly false; a null value also
                // blocks it, because null == false evaluates to false.
                if (model?.loadingGroup?.value == false) {
                    val edtGroupName =
                        requireView().findViewById<EditText>(R.id.editText)
                    // The name is passed as typed, with commas already removed by the text
                    // watcher.
                    model?.createRoom(edtGroupName.text.toString())
                }
            }

        requireView().findViewById<AppCompatImageView>(R.id.imageView2)
            .setOnClickListener {
                activity?.run {
                    // The picker opens only when the permission callback reports true.
                    checkStoargePermission(requireView().findViewById<ConstraintLayout>(R.id.rootView)) {
                        if (it) this@CreateGroupFragment.showImagePicker()
                    }
                }

            }
        // Collection is tied to the view lifecycle, and collectLatest cancels the handling of a
        // state that is still running when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            model?.uiState?.collectLatest { uiState ->
                when (uiState) {
                    is CreateChatViewModel.SelectContactUiState.Loading -> {
                        // This launch uses the fragment's lifecycleScope, not the view's, so it is
                        // not cancelled together with the collector.
                        lifecycleScope.launch(Dispatchers.Main) {
                            if (uiState.loading) {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).show()
                            } else {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                            }
                        }
                    }
                    is CreateChatViewModel.SelectContactUiState.SuccessCreateChat -> {
                        // Here launch resolves to the outer coroutine's scope, making this a child
                        // job of the view-lifecycle collector.
                        launch(Dispatchers.Main) {
                            activity?.let {
                                it.openActivity(MessageListActivity::class.java) {
                                    putString(MessageListActivity.ROOM_ID, uiState.room.id)
                                }
                            }
                            // Finishing the host after starting the message list keeps back
                            // navigation from returning to this creation screen.
                            activity?.finish()
                        }
                    }
                    CreateChatViewModel.SelectContactUiState.None -> {

                    }
                    // Hiding the progress bar here clears any Loading(true) state that was never
                    // followed by Loading(false).
                    CreateChatViewModel.SelectContactUiState.Error -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                        toastAlert(R.string.general_error)
                    }
                }
            }
        }
        
    }

    lateinit var chatAdapter: ContactSelectedAdapter2

    /**
     * Initiate selected contact list
     */
    private fun iniList(contact: ArrayList<ContactAndChatModel>) {
        val txtUnit = requireView().findViewById<TextView>(R.id.txtViewParticipant)

        // For three contacts this yields the participants label followed by ": 3".
        txtUnit.text =
            getString(R.string.participants) + ": " + contact.size

        // The removal callback mutates the model's list in place and then re-posts the same
        // instance, so the contactSelected observer fires and rebuilds the list and the count.
        contactSelectAdapter = ContactSelectedAdapter2(contact) {
            model?.contactSelected?.value?.remove(it)
            model?.contactSelected?.postValue(model?.contactSelected?.value)
        }
        val chatList = requireView().findViewById<RecyclerView>(R.id.recycleView)
        chatList?.apply {
            // Selected contacts are laid out four per row.
            layoutManager = GridLayoutManager(activity, 4)
            adapter = contactSelectAdapter
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            IMAGE_PICKER_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first path from the Pix results is used; missing data yields an
                    // empty string, which then goes through the content-type check.
                    val pictureUrl = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)?.get(0) ?: ""
                    // Only the "urlContentImage" case acts; any other result leaves the avatar
                    // unchanged.
                    when (pictureUrl.getURLContentType()) {
                        "urlContentImage" -> {
                            // The local path is wrapped as a file URI for the image loader, with
                            // the camera placeholder shown until it loads.
                            requireView().findViewById<AppCompatImageView>(R.id.imageView2).loadCircleImage(
                                Uri.fromFile(File(pictureUrl)).toString(),
                                R.drawable.ic_camera_placeholder
                            )
                            model?.setGroupAvatar(pictureUrl)
                        }
                    }

                }
            }
            else -> {
                // Request codes other than the picker's fall through to the default handling.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_create_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The watcher is attached once per created view, so a recreated view gets its own watcher.
        setGroupNameFilter()
    }

    /**
     * Filter group name like "," not allowed to type,
     */
    private fun setGroupNameFilter() {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Calling setText runs this watcher again, but the new text has no comma, so the
            // second pass stops; for example "a,b" becomes "ab".
            override fun afterTextChanged(editable: Editable?) {
                editable?.apply {
                    if (contains(",")) {
                        requireView().findViewById<EditText>(R.id.editText).setText(
                            this.toString().replace(
                                ",",
                                ""
                            )
                        )
                        // setText moves the cursor to the start, so it is placed back at the end,
                        // position 2 for "ab".
                        requireView().findViewById<EditText>(R.id.editText).setSelection(
                            requireView().findViewById<EditText>(
                                R.id.editText
                            ).text.length
                        )
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        requireView().findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
    }

}
