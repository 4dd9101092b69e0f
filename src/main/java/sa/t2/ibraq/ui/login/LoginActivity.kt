/*
 * Runs the phone-number login screen: it guesses the calling code from the SIM, lets the user pick
 * a country from a searchable bottom sheet and checks the typed number with libphonenumber. A
 * confirmation dialog then asks the view model to log in. The view model's selected-country
 * LiveData drives the labels, the hint and the formatter. Its uiState flow drives loading, error
 * and success handling, and on success the screen moves on to SMS verification. The shared
 * phoneNumberUtil and viewModel are set in onCreate before any click can use them.
 */
package sa.t2.ibraq.ui.login

import android.accounts.NetworkErrorException
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.PhoneUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.flow.collect

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CountryModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.enableChilds
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.helper.remoteDebug.BugSnagHelper
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.common.RecyclerAdapterCountry
import sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationActivity

class LoginActivity : BaseActivity(), View.OnClickListener {
    //region Variable
    val TAG = "LoginActivity: "
    /**
     * Created in onCreate before checkCountryCode runs, because that method and the country
     * observer both read it.
     */
    var phoneNumberUtil : PhoneNumberUtil? = null
    lateinit var formatter: AsYouTypeFormatter
    /**
     * Assigned in initViewModel, which onCreate reaches through checkCountryCode; every click
     * handler reads it and needs it set.
     */
    lateinit var viewModel: LoginViewModel
    //endregion

    //region Override function
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        phoneNumberUtil = PhoneNumberUtil.createInstance(this)
        // Must run before the click listeners are attached, because it creates the view model that
        // both handlers use.
        checkCountryCode()
        linearLayout3.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
    }
    //endregion

    //region Private Function
    private fun syncContact(time :Int) {
        AppLogger.log(TAG,"Launch SMSVerificationActivity")
        openActivity(SMSVerificationActivity::class.java) {
            putString(SMSVerificationActivity.PHONE_NUMBER,edtPhoneNumber.text.toString())
            putString(SMSVerificationActivity.COUNTRY_CODE,textView3.text.toString())
            putInt(SMSVerificationActivity.TIME_RESEND,time)
        }
        finish()
    }

    private fun checkCountryCode() {
        AppLogger.log(TAG,"Check country code of device")
        val tManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var countryCode = ""

        // With a ready SIM, the SIM's ISO region is upper-cased and mapped to its numeric calling
        // code, e.g. "US" gives "1". Without one, the factory gets an empty string.
        if (PhoneUtils.isSimCardReady()) {
            AppLogger.log(TAG,"Device has a sim card")
            countryCode =
                phoneNumberUtil?.getCountryCodeForRegion(tManager.simCountryIso.toUpperCase()).toString()
        }
        else AppLogger.log(TAG,"No Sim Card")
        initViewModel(countryCode)

    }


    private fun initViewModel(countryCode :String) {
        AppLogger.log(TAG,"Initialise viewModel")
        val factory = LoginFactoryModel(countryCode)
        viewModel = ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)
        // Runs on every country change, including picks from the bottom sheet. It rebuilds the
        // formatter for the new region, clears any typed number and resets the hint; any exception
        // is only logged.
        viewModel.countrySelected.observe(this, Observer<CountryModel> {
            try {
                AppLogger.log(
                    TAG,
                    "Set country [" + it.dial + "," + it.ISO_3166_1 + "," + it.official_name_ar + "," + it.official_name_en + "] "
                )
                formatter =
                    phoneNumberUtil!!.getAsYouTypeFormatter(it.ISO_3166_1)
                txtViewCountryName.text = it.getLocaleName()
                textView3.text = it.dial
                edtPhoneNumber.setText("")


                val phoneNumber: Phonenumber.PhoneNumber? = phoneNumberUtil?.getExampleNumberForType(
                    it.ISO_3166_1,
                    PhoneNumberUtil.PhoneNumberType.MOBILE
                )
                val phoneCheck = phoneNumber?.nationalNumber.toString()
                AppLogger.log(TAG, "Generate example phone number "+phoneCheck)
                // Keeps the first digit of the example and masks the rest. For the example
                // 501234567, "5" plus the first eight digits turned to X gives "5XXXXXXXX", the
                // same length as the example.
                val mask = phoneCheck.substring(0, 1) + phoneCheck.substring(
                    0,
                    phoneCheck.length - 1
                ).replace("[0-9]".toRegex(), "X")
                AppLogger.log(TAG, "Generate mask example phone number "+mask)
                edtPhoneNumber.hint = mask
            } catch (exp: Exception) {
                AppLogger.logException(exp)
            }
        })

        // Collection pauses while the activity is not resumed, so state changes arriving in the
        // background are handled once it resumes.
        lifecycleScope.launchWhenResumed {
            viewModel.uiState.collect {
                when (it) {
                    is LoginViewModel.LoginUiState.Success -> handleLoginSuccess(it.validateModel)
                    is LoginViewModel.LoginUiState.Error -> handleLoginError(it.error)
                    is LoginViewModel.LoginUiState.Loading -> handleLoadingState(true)
                    is LoginViewModel.LoginUiState.Loaded -> handleLoadingState(false)
                }
            }
        }


    }

    /**
     * The user id is the dial label joined to the typed digits, given alike to analytics, Bugsnag
     * and Crashlytics. This needs countrySelected to hold a value, since it is unwrapped with !!.
     * The model field of the result becomes the resend time.
     */
    private fun handleLoginSuccess(validateModel: ValidateModel) {
        AppLogger.log(TAG,"Set User Id for FirebaseAnalytic,AppSpector and Bugsnag")
        FirebaseAnalytic.setUserId(textView3.text.toString()+edtPhoneNumber.text.toString())
        BugSnagHelper.start()?.setUserData(textView3.text.toString()+edtPhoneNumber.text.toString())
        FirebaseCrashlytics.getInstance().setUserId(textView3.text.toString()+edtPhoneNumber.text.toString())

        AppLogger.log(TAG,"Send Event to Firebase")
        sendEventFB {
            val bundle = Bundle()
            bundle.putString("country_code", viewModel.countrySelected.value!!.ISO_3166_1)
            log("login_otp", bundle)
        }

        AppLogger.log(TAG,"Save country code to Preference")
        PreferencesHelper.saveCountryCode(viewModel.countrySelected.value!!.ISO_3166_1)
        syncContact(validateModel.model)
    }

    /**
     * A network failure gets its own message and any other failure a general one. The button
     * spinner is stopped and the inputs re-enabled here directly, not through a Loaded state.
     */
    private fun handleLoginError(error: Exception) {
        if(error is NetworkErrorException)  toastAlert(R.string.internet_connection_not_available)
        else  toastAlert(R.string.general_error)
        btnLogin.stopeLoading()
        loginInputGroup.enableChilds(rootView,true)
    }

    /**
     * The inputs are disabled while a request is in flight and enabled again when it ends.
     */
    private fun handleLoadingState(isLoading: Boolean) {
        AppLogger.log(TAG,"Show Loading: $isLoading")
        loginInputGroup.enableChilds(rootView,!isLoading)
        if(isLoading) btnLogin.startLoading()
        else btnLogin.stopeLoading()
    }
    //endregion

    //region OnClick listener

    override fun onClick(v: View?) {
        // Routes clicks by view id: the country row opens the picker and the login button starts
        // validation.
        when(v?.id) {
            R.id.linearLayout3 -> showCountryListClick()
            R.id.btnLogin -> showPopValidateClick()
        }
    }

    private fun showCountryListClick() {
        try {
            AppLogger.log(TAG,"User Click on country select")
            showCountryList()
        } catch (exp: Exception) {
            AppLogger.logException(exp)
        }
    }

    /**
     * Exceptions from the checks, including parse failures of the typed text, are logged and
     * swallowed, so a bad entry gives no toast from this path.
     */
    private fun showPopValidateClick() {
        try {
            AppLogger.log(TAG,"User click on btn Login")
            if (edtPhoneNumber.text.isNullOrEmpty()) {
                AppLogger.log(TAG,"The phone number is empty")
                Toast.makeText(this, getString(R.string.validation_invalid_mobile_number), Toast.LENGTH_SHORT).show()
            }
            else {
                showPopValidate()
            }
        } catch (exp: Exception) {
            AppLogger.logException(exp)
        }
    }

    /**
     * Checks run in order: validity for the selected region first, then a minimum length of 8
     * characters. Only then is a single leading zero dropped, e.g. "0501234567" becomes
     * "501234567". That stripped string goes to login, while the dialog shows the E.164 form built
     * from the parsed number.
     */
    private fun showPopValidate() {
        AppLogger.log(TAG,"showPopValidate()")
        var mobile = edtPhoneNumber.text.toString()
        val numberProto: Phonenumber.PhoneNumber? =
            phoneNumberUtil?.parse(
                mobile,
                viewModel.countrySelected.value?.ISO_3166_1
            )
        if (!phoneNumberUtil!!.isValidNumberForRegion(numberProto,viewModel.countrySelected.value?.ISO_3166_1)) {
            AppLogger.log(TAG,"Mobile Number entered not valid $mobile")
            Toast.makeText(this, getString(R.string.validation_invalid_mobile_number), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if(mobile.length < 8) {
            AppLogger.log(TAG,"Mobile Number entered not valid $mobile")
            Toast.makeText(this, getString(R.string.validation_invalid_mobile_number), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if(mobile.startsWith("0")) {
            mobile = mobile.removeRange(0,1).toString()
        }

        val phoneNumber = phoneNumberUtil!!.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164)
        val msg = getString(R.string.we_will_send_sms, phoneNumber)

        AppLogger.log(TAG,"Show popup validation send SMS")
        MaterialDialog(this).show {
            title(text = getString(R.string.verify))
            message(text = msg) {
                messageTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                this.lineSpacing(1.5f)
            }
            cornerRadius(16f)
            positiveButton(text = getString(R.string.ok)) {
                AppLogger.log(TAG,"User click verify btn")
                // Starts the request; its progress comes back through uiState, not through this
                // callback.
                viewModel.login(mobile)
                dismiss()
            }
            negativeButton(text = getString(R.string.edit)) {
                AppLogger.log(TAG,"User click edit btn")
                dismiss()
            }

        }

    }


    private fun showCountryList() {
        AppLogger.log(TAG,"Show Country List")
        var dialog: MaterialDialog? =
            MaterialDialog(this, BottomSheet()).cornerRadius(16f)
                .customView(R.layout.layout_country_list)

        // The bottom sheet is shown first and then populated; its custom view is already inflated
        // by customView.
        dialog?.show()
        dialog?.let { initBottomSheet(it) }
    }

    private fun initBottomSheet(dialog: MaterialDialog) {
        val mDividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_list)!!)
        // Picking a row writes the country into the LiveData, which triggers the observer set in
        // initViewModel, then closes the sheet.
        val adapter = RecyclerAdapterCountry(viewModel.getAllCountry()) {
            AppLogger.log(TAG,"User select country")
            viewModel.countrySelected.value = it
            dialog.dismiss()
        }
        dialog.getCustomView().findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(mDividerItemDecoration)
        dialog.getCustomView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        dialog.getCustomView().findViewById<SearchView>(R.id.searchContact)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submit and every text change both filter the adapter. Returning false leaves
                // SearchView's default handling in place.
                override fun onQueryTextSubmit(query: String): Boolean {
                    AppLogger.log(TAG,"User search for $query")
                    adapter.getFilter().filter(query)
                    return false
                }

                override fun onQueryTextChange(query: String): Boolean {
                    adapter.getFilter().filter(query)
                    return false
                }
            })
    }

    /**
     * Back closes this screen directly instead of running the inherited handling.
     */
    override fun onBackPressed() {
        finish()
    }
    //endregion

}
