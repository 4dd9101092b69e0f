/*
 * Shows the user's avatar, nickname and phone number and lets the user change the nickname and
 * avatar. The ViewModel is created in onActivityCreated, and each UserEntity from its profile
 * LiveData runs initProfile, which loads the avatar, fills the fields and sets the click
 * listeners. A nickname edit goes from a dialog through changeNickname to the view model. An
 * avatar change passes the gallery permission check and a bottom sheet, then either starts the
 * picker, whose result comes back in onActivityResult, or resets to the placeholder. The binding
 * exists only between onCreateView and onDestroyView.
 */
package sa.t2.ibraq.ui.settings.profile_setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.fxn.pix.Pix

import java.io.File

import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ProfileSettingFragmentBinding
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.IMAGE_PICKER_REQUEST_CODE
import sa.t2.ibraq.helper.checkGalleryPermission
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.showImagePicker
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

class ProfileSettingFragment : Fragment() {

    private lateinit var viewModel: ProfileSettingViewModel
    private var profileSettingFragmentBinding: ProfileSettingFragmentBinding? = null
    /**
     * Throws if read while the backing binding is null, so it must only be used while the view
     * exists.
     */
    private val viewBinding get() = profileSettingFragmentBinding!!

    companion object {
        fun newInstance() = ProfileSettingFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        profileSettingFragmentBinding = ProfileSettingFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view can be destroyed while the fragment lives on, so the binding is dropped to
        // release its view references.
        profileSettingFragmentBinding = null
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ProfileSettingViewModel::class.java)
        // Tied to viewLifecycleOwner so updates stop with the view; every new UserEntity re-runs
        // initProfile, which resets the texts and replaces the listeners.
        viewModel.getMyProfile().observe(viewLifecycleOwner, {
            initProfile(it)
        })
    }

    private fun initAccount() {
        PreferencesHelper.accountInfo.apply {
            if (id == "2222") {
                accountName = getString(R.string.personal_account)//set default account name
            }
        }
    }


    private fun initProfile(userEntity: UserEntity) {
        if (PreferencesHelper.profilePhotoUrl == userEntity.avatarUrl) {
            userEntity.avatarUrl
        }

        // avatars hosted on the media server are loaded as thumbnails, anything else as a local file
        if (userEntity.avatarUrl.contains(PreferencesHelper.matrixMediaServerURL)) {
            viewBinding.imageUser.loadCircleImage(userEntity.avatarUrl.convertToThumnailURL())
        } else {
            val imageView: ImageView = viewBinding.imageUser
            // Treats avatarUrl as a local file path, fills the view and applies the bordered
            // circle crop; enqueue loads asynchronously into imageView.
            val request = ImageRequest.Builder(imageView.context)
                .data(File(userEntity.avatarUrl))
                .target(imageView)
                .scale(Scale.FILL)
                .transformations(CircleCropTransformationWithBorder())
                .build()
            Coil.imageLoader(imageView.context).enqueue(request)
        }

        viewBinding.apply {
            nickname.editText?.setText(userEntity.name)
            mobileNumber.editText?.setText(PreferencesHelper.phoneNumber)
            // The listener captures this emission's userEntity, so the dialog is prefilled from
            // the latest profile seen.
            nickname.setEndIconOnClickListener {
                showChangeNickNameDialog(userEntity)
            }
            imgProfile.setOnClickListener { changeUserAvatar() }
        }
    }

    //change user profile avatar
    private fun changeUserAvatar() {
        activity?.let {
            // The avatar options open only when permission is granted; a denial does nothing here.
            it.checkGalleryPermission(viewBinding.root) { isGranted ->
                if (isGranted)
                // show select photo dialog
                    dialogChangeAvatar()
            }

        }

    }

    private fun dialogChangeAvatar() {
        MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            // The index is the position in R.array.profile_avatar_option: 0 opens the picker, 1
            // removes the avatar, and any other index is ignored.
            listItems(res = R.array.profile_avatar_option) { dialog, index, text ->
                when (index) {
                    // The request code IMAGE_PICKER_REQUEST_CODE must match the check in onActivityResult, or the
                    // picked image is ignored.
                    0 -> showImagePicker(IMAGE_PICKER_REQUEST_CODE)
                    1 -> {
                        // The placeholder is shown at once, before the view model finishes
                        // replacing the stored avatar.
                        viewBinding.imageUser.setImageResource(R.drawable.ic_avatar)
                        viewModel.removeProfileAvatar()
                    }
                }
            }
            cornerRadius(16f)
        }
    }

    private fun showChangeNickNameDialog(userEntity: UserEntity) {
        // Prefilled with the current name and capped at 20 characters; allowEmpty lets an empty
        // entry reach changeNickname, which rejects it with a toast.
        val dialog = MaterialDialog(requireContext())
            .input(
                hintRes = R.string.enter_nickname,
                prefill = userEntity.name,
                inputType = InputType.TYPE_CLASS_TEXT,
                maxLength = 20,
                allowEmpty = true,
            ) { materialDialog, charSequence ->
                val text = charSequence.toString()
                changeNickname(text)
                materialDialog.dismiss()
            }


        dialog.positiveButton(R.string.save)
        dialog.negativeButton(R.string.cancel)

        dialog.show()

    }

    /**
     * A blank or whitespace-only nickname only shows a toast and sends nothing.
     */
    private fun changeNickname(nickname: String) {
        // Holds the name currently shown in the field, used to detect an unchanged submission.
        val newNickName = viewBinding.nickname.editText?.text.toString()
        if (nickname.isEmpty() || nickname.trim().isEmpty()) {
            Toast.makeText(activity, getString(R.string.enter_nickname), Toast.LENGTH_SHORT).show()
            return
        }

        // An unchanged name sends nothing; for example, with "abc" in the field, submitting "abc"
        // returns without a call.
        if (nickname != newNickName) {
            viewModel.changeNickname(nickname)
            // Updates the field right away rather than waiting for the profile LiveData to emit.
            viewBinding.nickname.editText?.setText(nickname)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The image picker request for the profile avatar
        if (requestCode == IMAGE_PICKER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val mSelected: ArrayList<String>? =
                    data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                // Only the first selected path is used; a null intent or missing extra leaves an
                // empty path.
                val imagePath: String = mSelected?.get(0) ?: ""

                // Only paths the helper classifies as "urlContentImage" are uploaded; any other
                // result is dropped without feedback.
                when (imagePath.getURLContentType()) {
                    "urlContentImage" -> {
                        viewModel.changeUserAvatar(imagePath)
                        // The toast appears once the upload is queued, not when it completes.
                        toastAlert(getString(R.string.alert_update_profile_photo))
                    }
                }
            }

        } else
            super.onActivityResult(requestCode, resultCode, data)
    }
}
