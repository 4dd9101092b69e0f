/*
 * Drives the SMS code screen: it sends the entered pin to the verify call, asks for a new code
 * through the validate call, and stores accounts locally. Each network call runs in its own IO
 * coroutine. It moves the shared uiState from Loading to Loaded, then to a success or Error state
 * chosen by the Result status and the payload's isSuccess flag. The last verified LoginModel is
 * also kept in loginModel for later reads.
 */
package sa.t2.ibraq.ui.smsVerificaiton

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import sa.t2.data.model.Result
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.data.repo.GeneralRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ui.base.BaseViewModel

class SMSVerificationViewModel : BaseViewModel() {
    var generalRepo: GeneralRepo = GeneralRepo(NetworkService.makeIbraqService())
    var userRepo: UserRepo =
        UserRepo(NetworkService.makeIbraqService())

    var loginModel = LoginModel()

    /**
     * Starts as Loaded so a collector sees an idle screen until a call begins; a StateFlow holds
     * only the latest value, so a slow collector may never see a brief Loading or Loaded.
     */
    private var _uiState = MutableStateFlow<SmsVerificationUiState>(SmsVerificationUiState.Loaded)
    val uiState: StateFlow<SmsVerificationUiState> = _uiState

    sealed class SmsVerificationUiState {
        data class VerificationSuccess(var loginModel: LoginModel) : SmsVerificationUiState()
        data class ResendSuccess(var validateModel: ValidateModel) : SmsVerificationUiState()
        /**
         * isFailVerify is set differently by the two calls: pinCodeValidation sets it only when
         * the server answered but rejected the pin, and resendOTP sets it only for an ERROR
         * status.
         */
        data class Error(var error: Exception, var isFailVerify: Boolean) : SmsVerificationUiState()
        object Loading : SmsVerificationUiState()
        object Loaded : SmsVerificationUiState()
    }

    var newTimer = MutableLiveData<Int?>(null)
    var requestCache = ""

    val TAG = "SMSVerificationViewModel: "

    /**
     * The insert runs in a new IO scope, so the caller gets no completion or result back.
     */
    fun addAccount(userEntity: UserEntity) {
        CoroutineScope(Dispatchers.IO).launch {
            userRepo.insertAccount(userEntity)
        }
    }

    fun pinCodeValidation(countryCode: String, phoneNumber: String, pinCode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AppLogger.log(
                    TAG,
                    "Call verify api with body {$countryCode,$phoneNumber}"
                )

                // Loading is set before the request and Loaded right after it, so any success or
                // Error state below replaces Loaded.
                _uiState.value = SmsVerificationUiState.Loading
                val result = generalRepo.verify(countryCode, phoneNumber, pinCode)
                AppLogger.log(TAG, "Call verify api finish")
                _uiState.value = SmsVerificationUiState.Loaded

                // A null result, or a status other than SUCCESS or ERROR, falls into the empty
                // branch and leaves the state at Loaded.
                when (result?.status) {
                    Result.Status.SUCCESS -> {
                        AppLogger.log(TAG, "Result verify api Success")
                        // Example: status SUCCESS with isSuccess false gives an Error holding the
                        // general_error text with isFailVerify true; the server's errorMessage is
                        // only logged.
                        if (result?.data?.isSuccess == true) {
                            // Both the field and the emitted state use the payload cast to
                            // LoginModel.
                            loginModel = result.data as LoginModel
                            _uiState.value = SmsVerificationUiState.VerificationSuccess(loginModel = (result.data as LoginModel))
                        } else {
                            AppLogger.log(
                                TAG,
                                "Result verify api Fail, cause {${result.data?.errorMessage}}"
                            )
                            _uiState.value =
                                SmsVerificationUiState.Error(
                                    Exception(
                                        AppController
                                            .getInstance()
                                            .getString(R.string.general_error)
                                    ), true
                                )
                        }
                    }

                    Result.Status.ERROR -> {
                        AppLogger.log(TAG, "Result verify api Fail, cause ${result?.message}")

                        // A transport or server error keeps the repo's message and sets
                        // isFailVerify false.
                        _uiState.value = SmsVerificationUiState.Error(Exception(result?.message), false)
                    }

                    else -> {
                    }
                }
            } catch (e: Exception) {
                // Loaded is set first so an exception thrown during the request does not leave the
                // screen at Loading before the Error is shown.
                _uiState.value = SmsVerificationUiState.Loaded
                AppLogger.log(TAG, "Exception while verify pin code api request, reason -> ${e.message}")

                _uiState.value = SmsVerificationUiState.Error(e, false)
            }
        }
    }

    /**
     * Follows the same Loading, Loaded, result sequence as pinCodeValidation, but its payload is a
     * ValidateModel.
     */
    fun resendOTP(countryCode: String, phoneNumber: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AppLogger.log(TAG, "Call resend api {$countryCode,$phoneNumber}")

                _uiState.value = SmsVerificationUiState.Loading
                val result = generalRepo.validate(countryCode, phoneNumber)
                _uiState.value = SmsVerificationUiState.Loaded

                when (result?.status) {
                    Result.Status.SUCCESS -> {
                        if (result?.data?.isSuccess == true) {
                            AppLogger.log(TAG, "Result validate api Success")

                            _uiState.value = SmsVerificationUiState.ResendSuccess(result.data as ValidateModel)
                        } else {
                            AppLogger.log(
                                TAG,
                                "Result validate api failed, reason: code: ${result?.data?.errorCode} : ${result?.data?.errorMessage}"
                            )
                            _uiState.value =
                                SmsVerificationUiState.Error(
                                    Exception(
                                        AppController
                                            .getInstance()
                                            .getString(R.string.general_error)
                                    ), false
                                )
                        }
                    }

                    // Unlike the verify path, an ERROR status here sets isFailVerify true.
                    Result.Status.ERROR -> {
                        AppLogger.log(TAG, "Result validate api failed, reason: ${result.message}")

                        _uiState.value = SmsVerificationUiState.Error(Exception(result.message), true)
                    }

                    else -> {
                    }
                }
            } catch (e: Exception) {
                // As in verification, any thrown exception resets Loading to Loaded and then
                // reports the exception itself with isFailVerify false.
                _uiState.value = SmsVerificationUiState.Loaded
                AppLogger.log(TAG, "Exception while validate api request, reason -> ${e.message}")

                _uiState.value = SmsVerificationUiState.Error(e, false)
            }
        }
    }
}
