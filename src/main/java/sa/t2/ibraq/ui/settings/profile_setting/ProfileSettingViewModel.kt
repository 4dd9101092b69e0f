/*
 * Supplies the profile screen with the user's LiveData from UserRepo, keyed by the stored user ID,
 * and forwards nickname and avatar changes to the repositories. Writes run on the IO dispatcher in
 * viewModelScope, so they are cancelled when the view model is cleared. Avatar removal saves the
 * placeholder drawable as a PNG temp file and reuses changeUserAvatar with the remove flag.
 */
package sa.t2.ibraq.ui.settings.profile_setting

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.ImageUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper

class ProfileSettingViewModel : ViewModel() {

    val userRepo = UserRepo(NetworkService.makeIbraqService())
    val matrixRepo = MatrixRepo()

    fun getMyProfile(): LiveData<UserEntity> =
        userRepo.getUserLiveData(phoneNumber = PreferencesHelper.userID)


    fun changeNickname(nickname: String) {
        viewModelScope.launch(Dispatchers.IO) {
            matrixRepo.updateUserName(nickname) {
            }
        }
    }



    fun removeProfileAvatar() {
        // With a null suffix and directory, the file gets a ".tmp" name in the system temp
        // directory.
        val file = File.createTempFile("temp_profile", null, null)
        ImageUtils.save(
            ImageUtils.getBitmap(R.drawable.ic_avatar),
            file,
            Bitmap.CompressFormat.PNG
        )
        changeUserAvatar(file.absolutePath, true)
    }


    fun changeUserAvatar(path: String, isRemove: Boolean = false) {

        viewModelScope.launch(Dispatchers.IO) {
            // On removal the local record is set to an empty path, while the Matrix repo still
            // receives the placeholder file path along with the flag.
            val absPath = if (isRemove) "" else path
            userRepo.updateImageView(absPath)
            matrixRepo.uploadUserImage(path, isRemove)
        }
    }
}
