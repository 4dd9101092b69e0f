/*
 * Android runtime permission helpers: each Activity extension first asks ContextCompat whether the
 * needed permissions are already granted, and if so reports true at once through its callback.
 * Otherwise it shows a MaterialDialog disclaimer through showDisclamer. Only after the user agrees
 * does it pass a permission list to checkPermission, which runs the Dexter request. Dexter's
 * report becomes a single Boolean, and a snackbar with a settings button appears for any denial.
 * Declining the disclaimer reports false without ever contacting the system, and
 * checkAudioRecorder skips both the pre-check and the disclaimer.
 */
package sa.t2.ibraq.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener
import sa.t2.ibraq.R

/**
 * Requests every permission in the list through Dexter and calls isPermissionChecked with the
 * outcome. CompositeMultiplePermissionsListener hands the same report to both listeners, so the
 * Boolean callback and the snackbar are driven by one result. The snackbar shows hintPermission on
 * rootView for 3000 ms with a settings button whenever at least one permission is denied.
 */
fun checkPermission(activity: Activity, permission: List<String>, rootView: ViewGroup, hintPermission: String, isPermissionChecked:(Boolean)->Unit) {
    Dexter.withActivity(activity)
        .withPermissions(permission)
        .withListener(CompositeMultiplePermissionsListener(
            object : MultiplePermissionsListener {
                // Let the system permission dialog be shown again.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // continuePermissionRequest resumes the pending Dexter request instead of
                    // cancelling it; without this or a cancel call, the request stays unresolved
                    // and onPermissionsChecked is not reached.
                    token!!.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Granted means no denied responses at all, so a partial grant counts as
                    // failure: READ_CONTACTS granted but WRITE_CONTACTS denied gives one denied
                    // response, and the callback receives false.
                    isPermissionChecked(
                            report?.deniedPermissionResponses!!.isEmpty()
                    )
                }
            },
            SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                .with(rootView, hintPermission)
                .withOpenSettingsButton(R.string.setting)
                .withDuration(3000)
                .build()
        ))
        .check();
}
/**
 * Shows a rounded dialog with agree and disagree buttons and forwards the choice as a Boolean.
 * Only those two buttons call isAccept; each calls it before dismissing the dialog.
 */
fun showDisclamer(activity: Activity, rationalDialogTitle : Int, rationalDialogMessage : Int, rationalDialogIcon : Int?, isAccept:(Boolean)->Unit){
    MaterialDialog(activity.window.context).show {
        // A null icon leaves the dialog without one, as checkContactAndGallery passes.
        if (rationalDialogIcon != null) {
            icon(rationalDialogIcon)
        }
        title(rationalDialogTitle)
        message(rationalDialogMessage)
        positiveButton(R.string.agree) { dialog ->
            isAccept(true)
            dialog.dismiss()
        }
        negativeButton(R.string.disagree) { dialog ->
            isAccept(false)
            dialog.dismiss()
        }
        cornerRadius(16f)
    }
}

fun Activity.checkContactPermission(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {
    // The non-short-circuit or means that missing either contacts permission shows the disclaimer,
    // and both are then requested together.
    if ((ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED)
        or (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED)
    ) {
        showDisclamer(
            activity = this, rationalDialogTitle = R.string.permission_request_contact_access,
            rationalDialogMessage = R.string.permission_request_contact_access_desc,
            rationalDialogIcon = R.drawable.attach_contact,
            isAccept = {
                       if(it){
                           checkPermission(this,
                               mutableListOf(
                                   Manifest.permission.READ_CONTACTS,
                                   Manifest.permission.WRITE_CONTACTS
                               ),
                               rootView, getString(R.string.permission_needed, getString(R.string.contact)),{

                                   isPermissionChecked(it)

                               })
                       } else {
                           isPermissionChecked(false)
                       }
            })
    } else {

        // Both contacts permissions are already held, so no dialog or Dexter request is made.
        isPermissionChecked(true)
    }
}


fun VOIPPermission(activity: Activity,rootView: ViewGroup,isVideo:Boolean,isPermissionChecked:(Boolean)->Unit){
    // CAMERA counts only when isVideo is true. For an audio call with RECORD_AUDIO and
    // READ_PHONE_STATE granted but CAMERA denied, the test is false or (true and false) or false,
    // which is false, so the callback gets true directly.
    if ((ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED) or
        ((ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED) and isVideo) or
        (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_PHONE_STATE
        ) != PackageManager.PERMISSION_GRANTED)
        ) {
        // The dialog message differs for video and audio calls, and the snackbar hint is built
        // from the matching record string.
        showDisclamer(
            activity = activity, rationalDialogTitle = R.string.permission_request_call_access,
            rationalDialogMessage = if (isVideo) R.string.permission_request_call_access_desc else R.string.permission_request_call_access_desc_audio,
            rationalDialogIcon = R.drawable.ic_call_view,
            isAccept = {
                if (!it) { isPermissionChecked(false); return@showDisclamer }
                var requiredPermissionGroup = mutableListOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE
                )
                if(isVideo){
                    // The list grows from two to three entries for video, mirroring the CAMERA
                    // term in the grant check above.
                    requiredPermissionGroup.add(Manifest.permission.CAMERA)
                }
                checkPermission(
                    activity,requiredPermissionGroup,rootView,activity.getString(
                        R.string.permission_needed, if(isVideo) activity.getString(R.string.video_record) else  activity.getString(R.string.audio_record)),{
                        isPermissionChecked(it)
                    }
                )
            }
        )
    }else{
        isPermissionChecked(true)
    }

}

/**
 * Activity-receiver shortcut that passes this as the activity to VOIPPermission and forwards its
 * result unchanged.
 */
fun Activity.checkVOIPPermission(rootView: ViewGroup,isVideo:Boolean,isPermissionChecked:(Boolean)->Unit) {
    VOIPPermission(this, rootView, isVideo, {
        isPermissionChecked(it)
    })
}

fun Activity.checkLocationPermission(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {
    // The and means the disclaimer appears only when neither location permission is held. With
    // coarse granted and fine denied, the test is true and false, which is false, so the callback
    // receives true without a request.
    if ((ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED)
        and (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED)
    ) {
        showDisclamer(
            activity = this, rationalDialogTitle = R.string.permission_request_location_access,
            rationalDialogMessage = R.string.permission_request_location_desc,
            rationalDialogIcon = R.drawable.ic_attachment_location,
            isAccept = {
                if (!it) { isPermissionChecked(false); return@showDisclamer }
                checkPermission(this,
                    mutableListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    rootView, getString(R.string.permission_needed, getString(R.string.menu_location)),{
                        isPermissionChecked(it)
                    })
            }
        )
    }else{
        isPermissionChecked(true)
    }
}

fun Activity.checkStoargePermission(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {

    // As with location, the dialog appears only when both storage permissions are missing; holding
    // READ_EXTERNAL_STORAGE alone already yields true.
    if ((ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED)
        and (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED)
    ) {
        showDisclamer(
            activity = this, rationalDialogTitle = R.string.permission_request_gallery_access,
            rationalDialogMessage = R.string.permission_request_gallery_access_desc,
            rationalDialogIcon = R.drawable.ic_attachment_image,
            isAccept = {
                if(it){
                    // Both storage permissions are requested together, and a denial of either one
                    // reports false.
                    checkPermission(this,
                        mutableListOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,

                            ),
                        rootView, getString(R.string.permission_needed, getString(R.string.storage)),{
                            isPermissionChecked(it)
                        })
                } else isPermissionChecked(false)
            }
        )
    }else{
        isPermissionChecked(true)
    }

}
fun Activity.checkGalleryPermission(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {

    // The .and call binds to its receiver before the infix or, so the test reads (read missing and
    // write missing) or camera missing. A missing CAMERA alone is therefore enough to show the
    // dialog.
    if ((ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        ).and(ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED)
        or  (ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.CAMERA
    ) != PackageManager.PERMISSION_GRANTED)

    ) {
        showDisclamer(
            activity = this,
            rationalDialogTitle = R.string.permission_request_gallery_access,
            rationalDialogMessage = R.string.permission_request_gallery_access_desc,
            rationalDialogIcon = R.drawable.ic_attachment_image,
            isAccept = {
                if (it){
                    // Requests storage and camera in one Dexter call; the snackbar hint names only
                    // storage.
                    checkPermission(
                        this,
                        mutableListOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),
                        rootView,
                        getString(
                            R.string.permission_needed,
                            getString(R.string.storage)
                        )
                        ,{granted ->
                            isPermissionChecked(granted)
                        }
                    )
                } else isPermissionChecked(false)
            }
        )
    }else{
        isPermissionChecked(true)
    }
}

fun Activity.checkContactAndGallery(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {
    // This groups as ((read missing and write missing) or camera missing) or (read contacts
    // missing and write contacts missing). For example, holding READ_CONTACTS but not
    // WRITE_CONTACTS, with everything else granted, gives false and the callback receives true.
    if ((ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        ).and(ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED)
        or  (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED)
        or  (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED).and(ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED)
    ) {
        // Uses a generic title and no icon, since the disclaimer covers both storage and contacts.
        showDisclamer(
            activity = this,
            rationalDialogTitle = R.string.permission,
            rationalDialogMessage = R.string.permission_request_stoarg_contact,
            rationalDialogIcon = null,

            isAccept = {
                if(it){
                    // All five permissions go into one request, so a denial of any one of them
                    // reports false.
                    checkPermission(
                        this,
                        mutableListOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS

                        ),
                        rootView,
                        getString(
                            R.string.permission_needed,
                            getString(R.string.storage)
                        ),
                        {granted ->
                            isPermissionChecked(granted)
                        }
                    )
                } else isPermissionChecked(false)
            }
        )
    }
    else{
        isPermissionChecked(true)
    }
}

fun Activity.checkCamera(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {
    // Only CAMERA is checked here, although two permissions are requested below. With CAMERA
    // granted and WRITE_EXTERNAL_STORAGE denied, the callback gets true and no request is made.
    if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        showDisclamer(
            activity = this, rationalDialogTitle = R.string.permission_request_camera_access,
            rationalDialogMessage = R.string.media_permission,
            rationalDialogIcon = R.drawable.attach_camera,
            isAccept = {
                if (it) {
                    // Storage write access is requested alongside the camera, and the hint names
                    // storage.
                    checkPermission(
                        this,
                        mutableListOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        rootView, getString(R.string.permission_needed, getString(R.string.storage)),
                        {

                            isPermissionChecked(it)
                        })
                } else isPermissionChecked(false)
            }
        )
    }else{
        isPermissionChecked(true)
    }
}

fun Activity.checkAudioRecorder(rootView: ViewGroup,isPermissionChecked:(Boolean)->Unit) {

    // With no grant pre-check and no disclaimer, every call goes straight to Dexter. The outcome
    // still arrives through the same report-based callback, and the snackbar uses a fixed recorder
    // message.
    checkPermission(this,
        mutableListOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            ),
        rootView, getString(R.string.audio_recorder_permission),
        {
            isPermissionChecked(it)
        })
}
