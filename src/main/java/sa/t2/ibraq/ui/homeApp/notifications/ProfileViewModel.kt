/*
 * Supplies profile data and actions to the UI by reading the user record for
 * PreferencesHelper.userID through userRepo, and by launching IO-dispatched coroutines that rename
 * the user or upload an image through matrixRepo. Two MutableLiveData flags report progress of the
 * rename; postValue is used because they are set off the main thread.
 */
package sa.t2.ibraq.ui.homeApp.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper

class ProfileViewModel : ViewModel() {


    var apiService: IbraqAPIService = NetworkService.makeIbraqService()
    val userRepo = UserRepo(apiService)

    var matrixRepo = MatrixRepo()

    var updateNickNameLoading = MutableLiveData<Boolean>()
    var loading = MutableLiveData<Boolean>()

    fun getMyProfile(): LiveData<UserEntity> {
        return liveData(Dispatchers.IO) {
            val userFromDB = userRepo.getUserFromDB(PreferencesHelper.userID)
            // A null lookup emits nothing, so observers receive no value rather than null.
            userFromDB?.let { emit(it) }
        }
    }

    fun setNickName(name: String) {
        updateNickNameLoading.postValue(true)
        CoroutineScope(Dispatchers.IO).launch {
            loading.postValue(true)
            // loading is cleared only when the callback runs, while updateNickNameLoading is
            // cleared once updateUserName returns.
            matrixRepo.updateUserName(name) {
                loading.postValue(false)
            }
            updateNickNameLoading.postValue(false)
        }
    }

    fun uploadImage(path: String) {
        CoroutineScope(Dispatchers.IO).launch {
            matrixRepo.uploadUserImage(path)
        }
    }

}
