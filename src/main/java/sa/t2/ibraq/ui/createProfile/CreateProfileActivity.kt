/*
 * Lets a signed-in user confirm a nickname and avatar, then moves on to history preparation.
 * onCreate gives the view model the LoginModel from the intent, fills the avatar and nickname
 * fields, and collects the view model's uiState to drive the finish button, error toasts and
 * navigation. Tapping the avatar checks gallery permission and opens the Pix picker, and
 * onActivityResult hands the picked file to the view model. Contact permission separately queues a
 * single background contact-sync job.
 */
package sa.t2.ibraq.ui.createProfile

import android.Manifest
import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import coil.Coil
import coil.request.ImageRequest

import com.fxn.pix.Pix

import java.io.File

import kotlinx.android.synthetic.main.activity_create_profile.*
import kotlinx.coroutines.flow.collect

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.IMAGE_PICKER_REQUEST_CODE
import sa.t2.ibraq.helper.checkContactAndGallery
import sa.t2.ibraq.helper.checkGalleryPermission
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.showImagePicker
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.services.contactSync.ContactSyncWorkerEnh
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.prepareHistory.PrepareHistoryActivity

class CreateProfileActivity : BaseActivity() , View.OnClickListener{

    companion object {
        /**
         * Intent extra key under which callers pass the LoginModel parcelable that onCreate reads.
         */
        var LOGIN_MODEL = "loginModel"
            private set
    }
    lateinit var viewModel: CreateProfileViewModel
    val TAG = "CreateProfileActivity: "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_profile)
        AppLogger.log(TAG,"Initialise viewModel")
        viewModel = ViewModelProviders.of(this)[CreateProfileViewModel::class.java]
        // A missing extra falls back to a default LoginModel, so its model and fields may be null
        // and are read with safe calls below.
        viewModel.loginModel = intent.getParcelableExtra(LOGIN_MODEL) ?: LoginModel()
        initView()

        // Collection runs only while the activity is resumed and pauses otherwise, so toasts and
        // navigation are not triggered while it is in the background.
        lifecycleScope.launchWhenResumed {
            viewModel.uiState.collect { state ->
                when (state) {
                    is CreateProfileViewModel.CreateProfileUiState.Loading -> {
                        btnFinish.startLoading()
                    }
                    is CreateProfileViewModel.CreateProfileUiState.Error -> {
                        btnFinish.stopeLoading()
                        // Connectivity failures get their own message; every other error falls
                        // back to the general one.
                        if (state.error is NetworkErrorException){
                            toastAlert(R.string.internet_connection_not_available)
                        }
                        else{
                            toastAlert(R.string.general_error)
                        }
                    }
                    is CreateProfileViewModel.CreateProfileUiState.Loaded -> {
                        btnFinish.stopeLoading()
                    }
                    is CreateProfileViewModel.CreateProfileUiState.Success -> {
                        // The button's loading state is not stopped here because goToHomeApp
                        // finishes this activity.
                        goToHomeApp()
                    }
                }
            }
        }

        // Sync is queued when the helper reports success, or when both read and write contact
        // permissions are already granted.
        checkContactAndGallery(rootView){ isPermissionSetted ->
            if(isPermissionSetted || (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {


                AppLogger.log(TAG,"Contact Permission Granted")
                AppLogger.log(TAG,"Run Contact Sync Worker")
                val syncContactWorkerRequest = OneTimeWorkRequest.Builder(ContactSyncWorkerEnh::class.java).apply {
                    addTag("SyncContact")
                    setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    setInputData(Data.Builder().build())
                }.build()

                // The unique name with KEEP leaves an already queued or running sync untouched, so
                // reopening this screen does not start a duplicate; the CONNECTED constraint holds
                // the job until a network is available.
                WorkManager.getInstance(AppController.getInstance()).enqueueUniqueWork(
                    "SyncContact",
                    ExistingWorkPolicy.KEEP,
                    syncContactWorkerRequest
                )
            }
        }
    }

    private fun initView() {
        AppLogger.log(TAG,"Set Image Profile")
        imageUser.loadCircleImage(viewModel.loginModel.model?.avatarUrl?.convertToThumnailURL())
        // Requests the full-size avatar through Coil with no target, so it only loads the image
        // while the thumbnail is on screen.
        val request = ImageRequest.Builder(applicationContext).data(viewModel.loginModel.model?.avatarUrl).build()
        Coil.imageLoader(request.context).enqueue(request)

        AppLogger.log(TAG,"Set Nickname")
        edtNickName.setText(viewModel.loginModel.model?.name ?: "")
        imageUser.setOnClickListener(this)
        btnFinish.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageUser -> {
                AppLogger.log(TAG,"User click btn to change image profile")
                AppLogger.log(TAG,"Check Storage and Camera Permission")
                checkGalleryPermission(rootView){ isPermissionSetted ->
                    if (isPermissionSetted){
                        AppLogger.log(TAG,"Storage and Camera Permission Grant")
                        AppLogger.log(TAG,"Show Image Picker")
                        showImagePicker(IMAGE_PICKER_REQUEST_CODE)
                    }
                    else{
                        AppLogger.log(TAG,"Storage and Camera Permission not Grant")
                    }
                }
            }
            R.id.btnFinish -> {
                AppLogger.log(TAG,"User click btn Finish")
                val nickname = edtNickName.text.toString()
                // Whitespace-only input is rejected: "  " passes isNotEmpty but fails after trim
                // and shows the toast.
                if (nickname.isNotEmpty() && nickname.trim().isNotEmpty()){
                    // An unchanged name skips the update and leaves at once. The comparison is
                    // untrimmed, so " Ali" against "Ali" counts as a change and is sent exactly as
                    // typed.
                    if (nickname == (viewModel.loginModel.model?.name ?: "")){goToHomeApp()}
                    else{viewModel.setNickName(nickname)}
                }
                else{
                    Toast.makeText(this, getString(R.string.enter_nickname), Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    fun goToHomeApp() {
        AppLogger.log(TAG,"Launch PrepareHistoryActivity")
        openActivity(PrepareHistoryActivity::class.java)
        // Finishing removes this screen from the back stack, so Back does not return to profile
        // setup.
        finish()
    }

    /**
     * Only the image-picker branch skips super; every other request code is forwarded to it.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {

            IMAGE_PICKER_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected path is used; missing data gives an empty path,
                    // which still goes through the content-type check below.
                    val returnValue = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)?.get(0) ?: ""
                    // Only results classified as "urlContentImage" are acted on; anything else is
                    // ignored without a message.
                    when (getURLContentType(returnValue)) {
                        "urlContentImage" -> {
                            AppLogger.log(TAG,"User Select new image")
                            // The preview is drawn straight from the local file, while the view
                            // model receives the raw path.
                            imageUser.loadCircleImage(Uri.fromFile(File(returnValue)).toString())
                            viewModel.setImageView(returnValue)
                        }
                    }
                }
            }

            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
