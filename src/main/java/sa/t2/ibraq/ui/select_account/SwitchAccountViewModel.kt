/*
 * Backs the account-switch screen: it holds the account list, login model and credentials handed
 * in through init, and reports progress through a StateFlow of SwitchAccountUiState. init either
 * shows the accounts it was given or fetches them from UserRepo through refreshAccount. Both paths
 * pass through getAccountList, which puts a personal account, built from the current profile and
 * the stored server URLs, at the head of the list. changeHomeServer posts the login model's JSON
 * request, tagged with the chosen account id, through GeneralRepo and on success swaps in the
 * returned login model. changeHomeServer and login both call stopEventStream first, and the
 * failure paths call restartMatrix to start the stream again.
 */
package sa.t2.ibraq.ui.select_account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.data.repo.GeneralRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

/**
 * Callers are expected to call init with the screen's arguments before collecting getUiState;
 * until then the state is a Success with an empty list.
 */
class SwitchAccountViewModel : ViewModel() {

    /**
     * Read only inside init, where true forces an API fetch even when accounts were passed in.
     */
    private var isForceSwitch: Boolean = false

    /**
     * Working list for the screen; init stores the caller's list object here, so the insertion
     * done by getAccountList also changes that caller's list.
     */
    private var accountList = arrayListOf<Account>()

    fun getLoginModel(): LoginModel? {
        return loginModel
    }

    fun setLoginModel(loginModel: LoginModel?) {
        this.loginModel = loginModel
    }

    /**
     * Supplies the user id, public account id, JSON request and account token; after a successful
     * changeHomeServer it is replaced by the response.
     */
    private var loginModel: LoginModel? = null

    fun getAuthUserCredentials(): AuthUserCredentials? {
        return authUserCredentials
    }

    fun setAuthUserCredentials(authUserCredentials: AuthUserCredentials?) {
        this.authUserCredentials = authUserCredentials
    }

    private var authUserCredentials: AuthUserCredentials? = null

    private var userRepo = UserRepo(NetworkService.makeIbraqService())


    private var accountListLiveData = MutableLiveData<ArrayList<Account>>()


    fun getAccountListLiveData(): MutableLiveData<ArrayList<Account>> {
        return accountListLiveData
    }

    fun setAccountListLiveData(accountListLiveData: MutableLiveData<ArrayList<Account>>) {
        this.accountListLiveData = accountListLiveData
    }

    fun getGeneralRepo(): GeneralRepo {
        return generalRepo
    }

    fun setGeneralRepo(generalRepo: GeneralRepo) {
        this.generalRepo = generalRepo
    }

    private var generalRepo = GeneralRepo(NetworkService.makeIbraqService())

    /**
     * Loading and Loaded bracket each network call; Success, SuccessLogin, SuccessChangeHomeServer
     * or Error then reports the outcome.
     */
    sealed class SwitchAccountUiState {
        data class Success(
            var accountList: ArrayList<Account>
        ) : SwitchAccountUiState()

        data class SuccessLogin(
            var validateModel: ValidateModel
        ) : SwitchAccountUiState()

        object SuccessChangeHomeServer: SwitchAccountUiState()


        object Error : SwitchAccountUiState()

        object Loading : SwitchAccountUiState()

        object Loaded : SwitchAccountUiState()
    }

    /**
     * Starts as an empty Success so collectors get a value at once; internal rather than private,
     * so code elsewhere in the module can also set it.
     */
    internal val _uiState = MutableStateFlow<SwitchAccountUiState>(SwitchAccountUiState.Success(ArrayList<Account>()))
    private val uiState: StateFlow<SwitchAccountUiState> = _uiState

    fun getUiState(): StateFlow<SwitchAccountUiState> {
        return uiState
    }

    fun init(accountList: ArrayList<Account>, loginModel: LoginModel?, authUserCredentials: AuthUserCredentials?, isForceSwitch: Boolean) {
        AppLogger.log("SwitchAccount: ", "init ViewModel")

        this.isForceSwitch = isForceSwitch
        this.accountList = accountList
        this.loginModel = loginModel
        this.authUserCredentials = authUserCredentials

        // For example, three passed accounts with isForceSwitch false skip the network and end as
        // a Success with four entries once the personal account is prepended.
        if (accountList.isEmpty() || isForceSwitch) {
            AppLogger.log("SwitchAccount: ", "Account List is empty or null, will fetch from API")
            refreshAccount()
        } else {
            viewModelScope.launch {
                AppLogger.log("SwitchAccount: ", "Account List not Empty")
                _uiState.value = SwitchAccountUiState.Success(accountList = withContext(
                    Dispatchers.IO
                ) {
                    getAccountList()
                })
            }
        }
    }

    // Puts the personal account, built from the current profile, at the head of the list
    private suspend fun getAccountList(): ArrayList<Account> {
        AppLogger.log("SwitchAccount: ", "getAccountList()")
        AppLogger.log("SwitchAccount: ", "getPersonalAccount")

        val userEntity = getMyProfile()
        AppLogger.log("SwitchAccount: ", "convert personal data to model account")
        val personalAccount = Account(
            accountName = AppController.getInstance()
                .getString(R.string.personal_account),
            accountNameEn = AppController.getInstance()
                .getString(R.string.personal_account),
            avatarUrl = userEntity?.thumbnailUrl,
            id = loginModel?.model?.publicAccountId,
            apiServerUrl = PreferencesHelper.aPIServerURL,
            matrixHostUrl = PreferencesHelper.matrixHomeServerURL,
            pushManagerUrl = PreferencesHelper.matrixPushManagerURL,
            mediaServerUrl = PreferencesHelper.matrixMediaServerURL

        )

        AppLogger.log("SwitchAccount: ", "add  personal account to list")
        // Each call inserts one more entry at index 0; refreshAccount rebuilds accountList from
        // the response first, so there the personal account appears once.
        accountList.add(0, personalAccount)
        return accountList
    }

    private suspend fun getMyProfile(): UserEntity? {

        return withContext(Dispatchers.IO) {
            // The login model's own profile wins; the database lookup by the stored user id runs
            // only when the model is missing or toUserEntity returns null.
            loginModel?.model?.toUserEntity() ?: userRepo.getUserFromDB(
                userId = PreferencesHelper.userID
            )
        }
    }

    fun addAccount(userEntity: UserEntity) {

        // Runs in a standalone scope, so the insert is not cancelled with viewModelScope, and its
        // outcome never reaches the UI state.
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.log("SwitchAccount: ", "Insert Account")
            userRepo.insertAccount(userEntity)
        }
    }

     fun getUserId(): String {
        // The id from the login model takes precedence over the one saved in preferences.
        return loginModel?.model?.id ?: PreferencesHelper.userID
    }

    fun refreshAccount() {
        AppLogger.log("SwitchAccount: ", "refreshAccount()")
        viewModelScope.launch {
            try {
                // Set loading state
                _uiState.value = SwitchAccountUiState.Loading
                val response = withContext(Dispatchers.IO) {
                    userRepo.getUserAccount(getUserId())
                }
                // Loaded is set before the outcome so the loading indicator ends on both branches;
                // the final value is then Success or Error.
                _uiState.value = SwitchAccountUiState.Loaded
                if (response.isSuccessful) {
                    AppLogger.log("SwitchAccount: ", "Success get user accounts")
                    AppLogger.log("SwitchAccount: ", "user account is Empty ${response.body()?.isEmpty()}")
                    // A null body becomes an empty list, so a response with two accounts yields a
                    // Success with three entries, and an empty one yields only the personal
                    // account.
                    accountList = ArrayList(response.body()?:ArrayList<Account>());
                    _uiState.value = SwitchAccountUiState.Success(accountList =  getAccountList())

                } else {
                    AppLogger.log("SwitchAccount: ", "Fail  get user accounts for reason-> ${response.message()}")
                    _uiState.value = SwitchAccountUiState.Error
                }

            } catch (e: Exception) {
                // Any exception from the request or from building the list ends in Error after
                // Loaded, the same sequence as a failed response.
                _uiState.value = SwitchAccountUiState.Loaded
                AppLogger.log("SwitchAccount: ",
                    "Exception while get account form api for reason-> ${e.message}"
                )
                _uiState.value = SwitchAccountUiState.Error
            }
        }
    }

    fun changeHomeServer(account: Account)
    {
        AppLogger.log("SwitchAccount: ", "changeHomeServer()")

        AppLogger.log("SwitchAccount: ", "Stop Matrix")
        val matrixManager = AppController.getInstance().matrixManager
        // The event stream is stopped before switching; the failure paths below call restartMatrix
        // to start it again.
        matrixManager?.stopEventStream()

        // A fresh GeneralRepo from NetworkService.makeIbraqService() is built on each call,
        // replacing any repo set through setGeneralRepo.
        generalRepo = GeneralRepo(NetworkService.makeIbraqService())
        viewModelScope.launch {
            try {
                _uiState.value = SwitchAccountUiState.Loading
                val gsonParser = JsonParser()
                val jsonRequest: String = loginModel?.model?.jsonRequest?:""
                // If the stored text is not a JSON object, asJsonObject throws, and the catch
                // branch reports Error and restarts the stream.
                val jsorequest: JsonObject = gsonParser.parse(jsonRequest).asJsonObject
                jsorequest.addProperty("accountId", account.id)

                val response = withContext(Dispatchers.IO) {
                    generalRepo.changeHomeServerByAPI(
                        requestJson = jsorequest,
                        accountToken = loginModel?.model?.accountToken?:""
                    )
                }
                _uiState.value = SwitchAccountUiState.Loaded
                // A null response, or one whose isSuccess is not true, takes the failure path.
                if (response?.isSuccess == true) {

                    AppLogger.log("SwitchAccount: ", "Success Chnage Home Server")
                    // Later calls to getUserId, getMyProfile and getAccountList read this new
                    // model.
                    setLoginModel(response);
                    _uiState.value = SwitchAccountUiState.SuccessChangeHomeServer
                } else {

                    AppLogger.log("SwitchAccount: ", "Fail  to change home server for reason-> ${response?.errorMessage}")
                    _uiState.value =
                        SwitchAccountUiState.Error
                    restartMatrix()
                }

            } catch (e: Exception) {
                _uiState.value = SwitchAccountUiState.Loaded
                AppLogger.log("SwitchAccount: ", "Exception while loginfor reason-> ${e.message}")
                _uiState.value =
                    SwitchAccountUiState.Error
                restartMatrix()
            }
        }
    }

    /**
     * Stops the event stream, builds a new GeneralRepo, then in viewModelScope sets Loading and
     * logs the phone number saved in preferences.
     */
    fun login(mobileNumberFormatted: Pair<Int, Long>){
        AppLogger.log("SwitchAccount: ", "login()")

        AppLogger.log("SwitchAccount: ", "Stop Matrix")
        val matrixManager = AppController.getInstance().matrixManager
        matrixManager?.stopEventStream()

        generalRepo = GeneralRepo(NetworkService.makeIbraqService())
        try {
            viewModelScope.launch {
                _uiState.value = SwitchAccountUiState.Loading

                val phoneNumber: String = PreferencesHelper.phoneNumber
                AppLogger.log("SwitchAccount: ", "Call validate api with PhoneNumber:"+phoneNumber+" } ")
            }
        } catch (e: Exception) {
            _uiState.value = SwitchAccountUiState.Loaded
            AppLogger.log("SwitchAccount: ", "Exception while loginfor reason-> ${e.message}")
            _uiState.value =
                SwitchAccountUiState.Error
            restartMatrix()
        }
    }

    /**
     * Calls startEventStream on the matrix manager, skipped if there is none, to undo the
     * stopEventStream done before a switch or login.
     */
    private fun restartMatrix(){
            AppLogger.log("SwitchAccount: ", "Restart matrix due to login failed")

            val matrixManager = AppController.getInstance().matrixManager
            matrixManager?.startEventStream()
    }
}
