/*
 * Drives the create-profile screen: it sets the user's display name and uploads a profile image
 * through MatrixRepo, running both calls on IO coroutines. setNickName first checks connectivity,
 * then moves uiState through Loading and Loaded, and ends on Success or Error depending on the
 * Result status passed to the repository callback. setImageView starts the upload without touching
 * uiState. Observers read the read-only uiState, and _uiState is the writable flow behind it.
 */
package sa.t2.ibraq.ui.createProfile

import android.accounts.NetworkErrorException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import sa.t2.data.model.Result
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.data.repo.GeneralRepo
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.ConnectivityHelper
import sa.t2.ibraq.ui.base.BaseViewModel

class CreateProfileViewModel : BaseViewModel() {

    /**
     * These are built when the ViewModel is created, and generalRepo wraps this apiService.
     */
    var apiService: IbraqAPIService = NetworkService.makeIbraqService()
    var generalRepo: GeneralRepo = GeneralRepo(apiService)
    var matrixRepo: MatrixRepo = MatrixRepo()
    var loginModel: LoginModel = LoginModel()
    /**
     * Starts as Loaded, so the screen is idle until setNickName runs.
     */
    internal var _uiState =
        MutableStateFlow<CreateProfileUiState>(CreateProfileUiState.Loaded)
    val uiState        : StateFlow<CreateProfileUiState> = _uiState
    val TAG: String = "CreateProfileViewModel: "

    sealed class CreateProfileUiState {
        object Loading: CreateProfileUiState()
        object Loaded : CreateProfileUiState()
        object Success : CreateProfileUiState()
        /**
         * Holds the exception for the screen to show, either the caught exception or one carrying
         * a generic localized message.
         */
        data class Error(var error: Exception) : CreateProfileUiState()
    }

    fun setNickName(name: String){

        // Each call launches on a new IO scope, so overlapping calls can interleave their state
        // updates.
        CoroutineScope(Dispatchers.IO).launch {

            // When offline, the state goes straight to Error with a NetworkErrorException and
            // never passes through Loading.
            if (!ConnectivityHelper.isConnected()) {
                AppLogger.log(TAG, "failed to call updateUserName Matrix API due to network unavailability")
                _uiState.value = CreateProfileUiState.Error(NetworkErrorException("Internet Connection not Available"))
            } else
            {
                try {
                    _uiState.value = CreateProfileUiState.Loading
                    AppLogger.log(TAG, "Call updateUserName Matrix API}")
                    matrixRepo.updateUserName(name) {
                        try {
                            // Loaded is set just before the final state, and a StateFlow collector
                            // may only see the later value.
                            _uiState.value = CreateProfileUiState.Loaded
                            AppLogger.log(TAG, "Call updateUserName Matrix API Finish")

                            // Any status other than SUCCESS or ERROR leaves the state at Loaded.
                            when (it.status) {
                                Result.Status.SUCCESS -> {
                                    AppLogger.log(TAG, "Call  updateUserName Matrix API Success")
                                    _uiState.value = CreateProfileUiState.Success
                                }
                                Result.Status.ERROR -> {
                                    AppLogger.log(
                                        TAG,
                                        "Call updateUserName Matrix API Fail, reason: ${it.message}"
                                    )
                                    // The repository's message is only logged, and the UI gets the
                                    // app's general error string instead.
                                    _uiState.value = CreateProfileUiState.Error(
                                        Exception(
                                            AppController.instance.getString(R.string.general_error)
                                        )
                                    )
                                }
                                else -> {}
                            }
                        } catch (e: Exception) {
                            _uiState.value = CreateProfileUiState.Loaded
                            AppLogger.log(
                                TAG,
                                "Exception while updateUserName Matrix API request, reason -> ${e.message}"
                            )
                            _uiState.value = CreateProfileUiState.Error(e)
                        }
                    }
                } catch (e:Exception){
                    // This catches exceptions thrown by the updateUserName call itself, outside
                    // the callback.
                    _uiState.value = CreateProfileUiState.Loaded
                    AppLogger.log(
                        TAG,
                        "Exception while updateUserName Matrix API request, reason -> ${e.message}"
                    )
                    _uiState.value = CreateProfileUiState.Error(e)
                }
            }
        }
    }

    /**
     * The upload result is not reported and uiState is left unchanged.
     */
    fun setImageView(path: String) {
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.log(TAG, "Call uploadUserImage Matrix API}")
            matrixRepo.uploadUserImage(path)
        }
    }
}
