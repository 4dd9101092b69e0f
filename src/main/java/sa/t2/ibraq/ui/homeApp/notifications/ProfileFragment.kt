/*
 * Shows and edits the user's own profile through ProfileViewModel, which onCreateView obtains
 * before onActivityCreated uses it. Profile updates fill the avatar and nickname field. Tapping
 * the avatar checks gallery permission and opens the image picker. The picker's result comes back
 * in onActivityResult, which previews the chosen file and passes its path to the view model for
 * upload. The save button sends a non-blank nickname to the view model, whose loading state
 * toggles the button's spinner.
 */
package sa.t2.ibraq.ui.homeApp.notifications

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.fxn.pix.Pix
import java.io.File
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.IMAGE_PICKER_REQUEST_CODE
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.checkGalleryPermission
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.showImagePicker
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.views.ButtoLoading

class ProfileFragment : Fragment() {

    private lateinit var viewModel: ProfileViewModel


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Refills the avatar thumbnail and nickname on each profile emission, and stops observing
        // when the fragment's view is destroyed.
        viewModel.getMyProfile().observe(viewLifecycleOwner, Observer {

            val profilePhotoUrl = PreferencesHelper.profilePhotoUrl
            if (!profilePhotoUrl.isNullOrEmpty() && profilePhotoUrl == it.avatarUrl) {
                it.avatarUrl
            }


            requireView().findViewById<AppCompatImageView>(R.id.imageUser).apply {

                loadCircleImage(it.avatarUrl.convertToThumnailURL())

            }
            requireView().findViewById<EditText>(R.id.edtNickName).setText(it.name)
        })


        requireView().findViewById<FrameLayout>(R.id.imgProfile).setOnClickListener {

            activity?.apply {
                checkGalleryPermission(
                  requireView().findViewById<ConstraintLayout>(R.id.rootView),
                ) {
                    // Opens the picker only when the permission callback reports true.
                    if (it) {
                        this@ProfileFragment.showImagePicker(IMAGE_PICKER_REQUEST_CODE)
                    }

                }
            }

        }


        // Shows the save button's spinner while the view model reports loading and stops it
        // otherwise.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it) requireView().findViewById<ButtoLoading>(R.id.btnSave)
              .startLoading() else requireView().findViewById<ButtoLoading>(R.id.btnSave)
              .stopeLoading()
        })



        requireView().findViewById<ButtoLoading>(R.id.btnSave).setOnClickListener { v ->

            requireView().findViewById<EditText>(R.id.edtNickName).apply {

                var nickName = text.toString()

                // Blank or whitespace-only input shows a toast instead; the untrimmed text is what
                // gets saved.
                if (nickName.trim().isNotEmpty()) {
                    viewModel.setNickName(nickName)
                } else Toast.makeText(activity, getString(R.string.enter_nickname), Toast.LENGTH_SHORT)
                  .show()

            }

        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // Other result codes for this request are ignored.
            IMAGE_PICKER_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                val avatarImagePath = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)?.get(0) ?: ""
                // Only paths the helper classifies as images are handled; any other type leaves
                // the profile unchanged.
                when (getURLContentType(avatarImagePath)) {
                    "urlContentImage" -> {


                        // Shows the picked file from local storage right away, without waiting on
                        // the upload.
                        requireView().findViewById<AppCompatImageView>(R.id.imageUser)
                          .loadCircleImage(Uri.fromFile(File(avatarImagePath)).toString())

                        viewModel.uploadImage(avatarImagePath)
                        toastAlert(getString(R.string.alert_update_profile_photo))
                    }


                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?,
    ): View? {
        // Scoped to this fragment; created here so the lateinit field is set before
        // onActivityCreated reads it.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)


        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

}
