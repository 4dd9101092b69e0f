/*
 * Holds the login screen's state: the selected country as LiveData and the progress of the
 * validate request as a StateFlow. On construction, the selected country is a fixed default when
 * countryCode is empty. Otherwise it is looked up by matching countryCode against dial codes
 * parsed from the country_filter.json asset. login sends the selected dial code and the phone
 * number to GeneralRepo.validate on an IO coroutine. It moves uiState through Loading and Loaded
 * to Success or Error.
 */
package sa.t2.ibraq.ui.login

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import sa.t2.data.model.Result
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.CountryModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.data.repo.GeneralRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ui.base.BaseViewModel

class LoginViewModel(val countryCode: String) : BaseViewModel() {
    val TAG = "LoginViewModel: "
    var countryList = arrayListOf<CountryModel>()
    var countrySelected = MutableLiveData<CountryModel>()
    var generalRepo = GeneralRepo(NetworkService.makeIbraqService())

    /**
     * Starts as Loaded so the screen is idle before any request, and only login changes it
     * afterwards.
     */
    private var _uiState = MutableStateFlow<LoginUiState>(
        LoginUiState.Loaded
    )
    val uiState: StateFlow<LoginUiState> = _uiState

    init {
        // An empty code skips parsing the asset, so countryList stays empty until getAllCountry is
        // called.
        if (countryCode.isEmpty()) {
            AppLogger.log(TAG, "Country Code empty")
            AppLogger.log(TAG, "Set default country [966,SA,المملكة العربية السعودية,Saudi Arabia]")

            countrySelected.postValue(CountryModel("966", "SA","المملكة العربية السعودية","Saudi Arabia",))
        } else {
            AppLogger.log(TAG, "Country not empty")
            searchForCountryCodeSelect()
        }

    }


    private fun searchForCountryCodeSelect() {
        AppLogger.log(TAG, "searchForCountryCodeSelect()")
        // The list is parsed here on the calling thread before the coroutine starts, so the scan
        // below sees the loaded list.
        getAllCountry()
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.log(TAG, "Looking for country information by country code $countryCode")
            // Each entry whose dial equals countryCode is posted, so with several matches the
            // latest posted one is what remains; with none, countrySelected keeps no value.
            countryList.forEach {
                if (it.dial == countryCode) {
                    AppLogger.log(TAG, "Country found [${it.dial},${it.ISO_3166_1},${it.official_name_ar},${it.official_name_en}]")
                    countrySelected.postValue(it)
                }
            }

        }

    }

    fun login(phoneNum: String) {

        AppLogger.log(TAG, "login()")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                AppLogger.log(
                    TAG,
                    "Call validate api with body { CountryCode:${countrySelected.value?.dial ?: ""},PhoneNumber:$phoneNum } "
                )
                _uiState.value = LoginUiState.Loading
                // When no country is selected, an empty dial code is sent instead of failing.
                val result = generalRepo.validate(countrySelected.value?.dial ?: "", phoneNum)
                // Reset before the outcome, so observers see Loading, then Loaded, then Success or
                // Error.
                _uiState.value = LoginUiState.Loaded

                // A null result or any other status leaves uiState at Loaded with nothing
                // reported.
                when (result?.status) {
                    Result.Status.SUCCESS -> {
                        // A SUCCESS status still ends in Error unless the returned model is
                        // non-null and has isSuccess set.
                        val validateModel = result?.data as ValidateModel?
                        if (validateModel != null && validateModel.isSuccess) {
                            AppLogger.log(TAG, "Result validate api Success")
                            _uiState.value = LoginUiState.Success(validateModel)
                        } else {
                            AppLogger.log(
                                TAG, "Result validate api failed, reason:" +
                                        "code:${validateModel?.errorCode} : ${validateModel?.errorMessage}"
                            )
                            _uiState.value = LoginUiState.Error(Exception())
                        }
                    }
                    Result.Status.ERROR -> {
                        AppLogger.log(TAG, "Result validate api failed, reason: ${result?.message}")
                        _uiState.value = LoginUiState.Error(Exception())
                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                // This follows the same Loaded-then-Error sequence as the normal path, but carries
                // the thrown exception instead of an empty one.
                _uiState.value = LoginUiState.Loaded
                AppLogger.log(TAG, "Exception while login api request, reason -> " + e.message)
                _uiState.value = LoginUiState.Error(e)
            }

        }

    }

    fun getAllCountry(): ArrayList<CountryModel> {
        AppLogger.log(TAG, "Get country from resources")
        // Parsing happens only while the list is empty, so later calls return the cached list; an
        // asset holding an empty array is parsed again on every call.
        if (countryList.size == 0) {
            AppLogger.log(TAG, "Country list empty")
            AppLogger.log(TAG, "Parse country list ")
            val jsonString: String =
                AppController.instance.assets.open("country_filter.json").bufferedReader()
                    .use { it.readText() }
            val type = object : TypeToken<ArrayList<CountryModel>>() {}.type
            countryList = Gson().fromJson(jsonString, type)

        } else {
            AppLogger.log(TAG, "Country list not empty")
        }
        AppLogger.log(TAG, "Success parse country")
        return countryList
    }

    /**
     * Loaded is the idle state, Loading covers the request, and Success and Error carry the
     * validate model or the exception.
     */
    sealed class LoginUiState {
        object Loaded : LoginUiState()
        object Loading : LoginUiState()
        data class Success(var validateModel: ValidateModel) : LoginUiState()
        data class Error(var error: Exception) : LoginUiState()
    }
}
