/*
 * Runs the phone-number verification screen: it shows the number being verified, takes a code
 * typed by the user or filled in from an SMS Retriever broadcast, and asks the view model to check
 * it once four raw characters are present. Results come back through the view model's uiState
 * flow, collected while the activity is resumed, and are routed to the success, error, resend and
 * loading handlers. A countdown timer and the shared isAllwoedResendSMS flag decide when a resend
 * may be requested. A successful check goes to one of three places: account switching, profile
 * creation, or a contact sync followed by history preparation. The isSmsReceiverRegistered flag
 * makes sure the SMS receiver is unregistered only once.
 */
package sa.t2.ibraq.ui.smsVerificaiton

import android.accounts.NetworkErrorException
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import br.com.sapereaude.maskedEditText.MaskedEditText

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.phone.SmsRetriever

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.collect

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.dsl.sendEventFB
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.checkContactAndGallery
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.services.broadcast.SMSBroadcastReceiver
import sa.t2.ibraq.services.contactSync.ContactSyncWorkerEnh
import sa.t2.ibraq.services.worker.GetRoomsWorker
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.createProfile.CreateProfileActivity
import sa.t2.ibraq.ui.login.LoginActivity
import sa.t2.ibraq.ui.prepareHistory.PrepareHistoryActivity
import sa.t2.ibraq.ui.select_account.SwitchAccountActivity
import sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationViewModel.SmsVerificationUiState

/**
 * Implements OTPReceiveListener so the SMS broadcast receiver can hand the extracted code back to
 * this screen.
 */
class SMSVerificationActivity : BaseActivity(), SMSBroadcastReceiver.OTPReceiveListener {

    /**
     * Intent extra keys read throughout the screen; PHONE_NUMBER must be present, because
     * initLabel dereferences it with !!.
     */
    companion object{
        val PHONE_NUMBER = "phoneNumber"
        val COUNTRY_CODE = "countryCode"
        val TIME_RESEND = "timeRESEND"
        val IS_FORCE_SWITCH_ACCOUNT = "isForceSwitchAccount"
    }

    /**
     * Assigned in onCreate before the uiState collection starts, so every handler can use it.
     */
    lateinit var viewModel: SMSVerificationViewModel
    /**
     * Holds the single active resend countdown; setCounterTimeOTP cancels the previous one before
     * it replaces it.
     */
    var counter:CountDownTimer? = null
    /**
     * False while a countdown runs and after a resend request; only the timer's onFinish sets it
     * true again.
     */
    var isAllwoedResendSMS = false
    val smsBroadcast = SMSBroadcastReceiver()
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so
     * onOTPReceived and onDestroy both check this flag first.
     */
    private var isSmsReceiverRegistered = false
    val TAG = "SMSVerificationActivity: "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_verification)
        //init viewModel
        AppLogger.log(TAG,"Initialise viewModel")
        viewModel = ViewModelProviders.of(this).get(SMSVerificationViewModel::class.java)

        // launchWhenResumed suspends the collector whenever the activity drops below the resumed
        // state and continues it when the activity resumes.
        lifecycleScope.launchWhenResumed {
            viewModel.uiState.collect { uiState ->
                when (uiState) {
                    is SmsVerificationUiState.VerificationSuccess -> {
                        successVerfiy(uiState.loginModel)
                    }
                    is SmsVerificationUiState.Error -> {
                        // isFailVerify separates a rejected code, which gets the retry dialog,
                        // from other failures, which get a toast.
                        if(uiState.isFailVerify){
                            failValidation(true)
                        }else{
                            handleError(uiState.error)
                        }
                    }
                    is SmsVerificationUiState.ResendSuccess -> {
                        // The resend response gives seconds and CountDownTimer needs milliseconds,
                        // so 60 becomes 60000.
                        setCounterTimeOTP(uiState.validateModel.model * 1000L)

                    }
                    is SmsVerificationUiState.Loading -> {
                        // While loading, the code field is disabled so a second validation cannot
                        // start.
                        handleLoadingState(true)
                    }
                    is SmsVerificationUiState.Loaded -> {
                        handleLoadingState(false)
                    }
                }
            }
        }


        findViewById<MaskedEditText>(R.id.edtOTP).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // rawText is the field's content without the mask characters.
                val edt = findViewById<MaskedEditText>(R.id.edtOTP)
                // Validation fires only when both checks hold: exactly four raw characters and a
                // count of 13. This covers typing as well as setText from onOTPReceived.
                if(edt.rawText.length == 4 && count == 13) {
                    AppLogger.log(TAG,"Validate pin code")
                    // Missing intent extras are sent as empty strings instead of failing.
                    viewModel.pinCodeValidation(
                        intent.getStringExtra(COUNTRY_CODE) ?: "",
                        intent.getStringExtra(PHONE_NUMBER) ?: "",
                        findViewById<MaskedEditText>(R.id.edtOTP).rawText
                    )
                }
            }
        })

        findViewById<TextView>(R.id.btnResend).setOnClickListener {
            AppLogger.log(TAG,"User click btn Resend")
            // Taps made while the countdown is still running are ignored.
            if(isAllwoedResendSMS){
                reSend()
            }
        }

        initLabel()
            // The receiver is registered before the countdown starts, so an early SMS is not
            // missed.
            startSMSRetriever()

        val edtOTP = findViewById<MaskedEditText>(R.id.edtOTP)
        edtOTP.requestFocus()
        // When no TIME_RESEND extra is given, the default is 59 seconds, which is 59000 ms.
        setCounterTimeOTP((intent.getIntExtra(TIME_RESEND,59)*1000).toLong())
    }

    private fun initLabel() {
        val code = intent.getStringExtra(COUNTRY_CODE)
        //format Phone number
        var phoneNumber = intent.getStringExtra(PHONE_NUMBER)!!
        // A leading trunk zero is dropped before the country code is prepended; for example, code
        // "+44" and "07000" give "+447000".
        if(phoneNumber.startsWith("0")){
            phoneNumber = phoneNumber.removeRange(0,1).toString()
        }
        phoneNumber = code + phoneNumber

        val text = getString(R.string.enter_the_verification_code,phoneNumber)
        // The bold span covers the first place where the formatted number appears in the localized
        // sentence.
        val indexOfPhoneNumber = text.indexOf(phoneNumber)

        val span = SpannableString(text)
        span.setSpan(StyleSpan(Typeface.BOLD),indexOfPhoneNumber,indexOfPhoneNumber+phoneNumber.length, 0)
        findViewById<TextView>(R.id.textView5)?.setText(span, TextView.BufferType.SPANNABLE)
    }

    /**
     * Order matters: the retriever client starts first, then the listener is attached, then the
     * broadcast receiver is registered for SMS_RETRIEVED_ACTION.
     */
    private fun startSMSRetriever() {
        AppLogger.log(TAG,"startSMSRetriever()")
        startSMSListener()
        AppLogger.log(TAG,"initOTPListener()")
        smsBroadcast.initOTPListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        AppLogger.log(TAG,"Register Receiver for SMS OTP")
        // The receiver is registered on the application context, so every unregister call must use
        // applicationContext as well.
        applicationContext.registerReceiver(smsBroadcast, intentFilter)
        isSmsReceiverRegistered = true
    }

    private fun startSMSListener() {
        AppLogger.log(TAG,"startSMSListener()")
        val smsRetriever = SmsRetriever.getClient(this)
        // A successful task only means the retriever is waiting; the code itself arrives later
        // through the broadcast.
        val task = smsRetriever.startSmsRetriever()
        task.addOnSuccessListener {
            AppLogger.log(TAG,"Waiting OTP")
        }
        task.addOnFailureListener {
            AppLogger.logException(it)
        }
    }

    /**
     * Unregisters the receiver the first time a code arrives, then writes the code into the field.
     * That write fires onTextChanged, which starts validation.
     */
    override fun onOTPReceived(otp: String?) {

        AppLogger.log(TAG,"OTP Received ")
        if(isSmsReceiverRegistered){
            isSmsReceiverRegistered = false
            AppLogger.log(TAG,"UnRegister SMS Broadcast")
            // The receiver was registered on the application context
            applicationContext.unregisterReceiver(
                smsBroadcast)
        }

        AppLogger.log(TAG,"Set OTP")
        findViewById<MaskedEditText>(R.id.edtOTP).setText(otp)
    }

    /**
     * A timeout is only logged; the user can still type the code by hand.
     */
    override fun onOTPTimeOut() {
        AppLogger.log(TAG,"SMS API Timeout")
    }

    private  fun getIsForceSwitchAccount() = intent.getBooleanExtra(IS_FORCE_SWITCH_ACCOUNT,false)

    /**
     * Chooses the next screen after a verified code. The account list is read from
     * viewModel.loginModel, while the credentials passed on come from the loginModel parameter.
     */
    internal fun successVerfiy(loginModel:LoginModel?){
        try {

            val isForceSwitchAccount = getIsForceSwitchAccount()
            // A non-empty account list on a normal login sends the user to pick an account, and
            // none of the local saving below runs.
            if(!viewModel.loginModel?.model?.accountList.isNullOrEmpty() &&
                !isForceSwitchAccount ){
                startActivity(
                    SwitchAccountActivity.getIntent(
                        applicationContext,
                        isForceSwitching = false,
                        authCredential = loginModel?.model?.toAuthCredentials(),
                        loginModel = loginModel,
                        arrayList = ArrayList(viewModel.loginModel?.model?.accountList!!)
                    )
                )
                finish()
            }else{

                // A local Account is saved only on a normal login; a forced switch skips this
                // step.
                if (!isForceSwitchAccount) {
                    AppLogger.log(TAG, "No Accounts found, will create one locale")
                    try {
                        PreferencesHelper.saveAccount(
                            Account(
                                id = viewModel.loginModel?.model?.name,
                                accountName = viewModel.loginModel?.model?.name,
                                avatarUrl = viewModel.loginModel?.model?.avatarUrl
                            )
                        )
                    } catch (e: Exception) {
                        // If building the account from the login model throws, a default personal
                        // account with an empty avatar URL is saved instead.
                        AppLogger.log(
                            TAG,
                            "Exception while reading value to create local account, exc->${e.message}"
                        )
                        //If any of parameters are not defined in login Model, create with some default values
                        PreferencesHelper.saveAccount(
                            Account(
                                id = getString(R.string.personal_account),
                                accountName = getString(R.string.personal_account),
                                avatarUrl = ""
                            )
                        )
                    }
                }


                AppLogger.log(TAG, "Send Event to Firebase")
                // Logs a Firebase "login" event that carries the stored country code.
                sendEventFB {
                    val bundle = Bundle()
                    bundle.putString("country_code", PreferencesHelper.countryCode)
                    log("login", bundle)
                }

                AppLogger.log(TAG, "Save credentials for Preference")
                // A null model saves default AuthUserCredentials instead of skipping the save.
                PreferencesHelper.saveCredentials(
                    loginModel?.model?.toAuthCredentials() ?: AuthUserCredentials()
                )
                viewModel.addAccount(loginModel?.model?.toUserEntity() ?: UserEntity())

                AppLogger.log(TAG, "Launch CreateProfileActivity")
                // User metadata, the matrix manager and the first room fetch are all started
                // before the activity navigates away.
                AppController.getInstance().updateUserMetaData()
                AppController.getInstance().initMatrixManager(false)
                getRoomFromAPIFirstTime()

                if (!isForceSwitchAccount) {
                    // The profile screen receives the view model's login model as a parcelable.
                    openActivity(CreateProfileActivity::class.java) {
                        putParcelable(
                            CreateProfileActivity.LOGIN_MODEL,
                            viewModel.loginModel
                        )
                    }
                    finish()
                } else {
                    //Sync contacts, then prepare history
                    handleForceSwitchingAccount()
                }
            }
        }catch (ex:Exception){
            // Any failure in this flow is only logged, and the activity stays on the verification
            // screen.
            AppLogger.logException(ex)
        }
    }

    /**
     * Asks for contact and gallery access through checkContactAndGallery. If it is granted, a
     * contact sync is queued. In every case, first-time login is then recorded and the history
     * preparation screen opens.
     */
    private fun handleForceSwitchingAccount(){
       AppLogger.log(
            "SwitchAccount: ",
            "${javaClass}->handleForceSwitchingAccount()"
        )
        val constraintLayout =
            findViewById<ConstraintLayout>(R.id.rootView)
        checkContactAndGallery(constraintLayout) {
            AppLogger.log(
                "SwitchAccount: ",
                "${javaClass}->Check contact permission"
            )
            if (it) {
                AppLogger.log(TAG, "Contact Permission Granted")
                AppLogger.log(TAG, "Run Contact Sync Worker")
                val workerContactSync =
                    OneTimeWorkRequest.Builder(ContactSyncWorkerEnh::class.java)
                        .addTag("SyncContact")
                workerContactSync.setConstraints(
                    Constraints.Builder()
                        // To run this work only when the user is online
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                workerContactSync.setInputData(Data.Builder().build())
                // Because the policy is KEEP, a new request is dropped while unique work named
                // "SyncContact" is still pending or running.
                WorkManager.getInstance(AppController.getInstance())
                    .enqueueUniqueWork(
                        "SyncContact",
                        ExistingWorkPolicy.KEEP /* Don't enqueue if its running*/,
                        workerContactSync.build()
                    )
            }

            // This runs whether or not the permission was granted.
            PreferencesHelper.saveFirstTimeLogin()
            AppLogger.log(
                "SwitchAccount: ",
                "${javaClass}->Start Prepare History"
            )

            openActivity(PrepareHistoryActivity::class.java)
            finish()
        }


    }

    /**
     * Disables resend, cancels any earlier timer so only one timer updates the button, then starts
     * a new timer that relabels the button every second.
     */
    internal fun setCounterTimeOTP(time:Long){
        AppLogger.log(TAG,"Set Counter for Resend btn ${time} ")
        isAllwoedResendSMS = false
        val timeCount = if(time>0){
            time} else {time}
        counter?.cancel()
        counter = null
        counter = object: CountDownTimer(timeCount, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Formats the remaining time as mm:ss; for 75000 ms the minutes are 1 and the
                // seconds are 75 − 60 = 15, giving "01:15".
                val time = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                )
                val text = getString(R.string.resend_sms_after,time)
                val btnResend =  findViewById<TextView>(R.id.btnResend)
                btnResend.setText(text)

            }

            // Re-enables resend and replaces the countdown label with the plain resend text.
            override fun onFinish() {
                AppLogger.log(TAG,"Finish timer for btn resend ")
                isAllwoedResendSMS = true
                val btnResend =  findViewById<TextView>(R.id.btnResend)
                btnResend.setText(getString(R.string.resend_sms))

            }
        }.start()
    }

    /**
     * On a forced account switch, a back press clears all data and resets the URLs without leaving
     * the screen; otherwise it returns to LoginActivity.
     */
    override fun onBackPressed() {
          if(getIsForceSwitchAccount()){
            AppController.getInstance().clearData(forceClear = true)
            PreferencesHelper.resetUrls()

        }else {
            openActivity(LoginActivity::class.java)
            finish()
        }
    }


    /**
     * Detaches the receiver's listener, unregisters the receiver if it is still registered, and
     * cancels the timer so that no tick touches views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()

        smsBroadcast.removeListener()
        if(isSmsReceiverRegistered){
            isSmsReceiverRegistered = false
            applicationContext.unregisterReceiver(smsBroadcast)
        }
        counter?.cancel()
    }

    /**
     * Clears the flag at once to block repeated taps; it becomes true again only when a later
     * countdown reaches onFinish.
     */
    private fun reSend() {

        AppLogger.log(TAG,"reSend()")
        isAllwoedResendSMS = false
        viewModel.resendOTP(intent.getStringExtra(COUNTRY_CODE) ?: "", intent.getStringExtra(PHONE_NUMBER) ?: "")
        val alertText = getString(R.string.alert_otp_resend)
        toastAlert(alertText)
    }

 /**
  * Clears the entered code before the dialog shows, so the next complete entry triggers validation
  * again.
  */
 internal   fun failValidation(isFail:Boolean){
     AppLogger.log(TAG,"Show popup fail verify")
        findViewById<MaskedEditText>(R.id.edtOTP).setText("")

        MaterialDialog(this).show {
            title(text = getString(R.string.verify))
            message(text = getString(R.string.invalid_pin_code)){
                messageTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    lineSpacing(1.5f)
            }
            cornerRadius(16f)
            // This if governs only the positiveButton call, so the resend button appears only
            // after the countdown has finished.
            if(isAllwoedResendSMS)
            positiveButton(text = getString(R.string.resend_sms)){
                AppLogger.log(TAG,"User click btn Resend SMS on Dialog")
                reSend()
                it.dismiss()

            }
            negativeButton(text = getString(R.string.cancel)){
                it.dismiss()
            }
        }

    }

/**
 * NetworkErrorException gets the no-connection message; every other exception gets the general
 * error.
 */
internal    fun handleError(error:Exception){
     if(error is NetworkErrorException){
         toastAlert(R.string.internet_connection_not_available)
     }else{
         toastAlert(R.string.general_error)
     }
    }

 /**
  * Enables or disables the code field and shows or hides the progress bar together, matching the
  * Loading and Loaded states.
  */
 internal  fun handleLoadingState(isLoading:Boolean){
        AppLogger.log(TAG,"Show Loading: " + isLoading )
        if(isLoading){
            findViewById<MaskedEditText>(R.id.edtOTP).isEnabled = false
            findViewById<ProgressBar>(R.id.progressBar).show()
        }else{
            findViewById<MaskedEditText>(R.id.edtOTP).isEnabled = true
            findViewById<ProgressBar>(R.id.progressBar).hide()
        }

    }
    /**
     * Queues a one-time GetRoomsWorker with no constraints through a plain enqueue, so every call
     * adds a separate request.
     */
    private fun getRoomFromAPIFirstTime() {
        AppLogger.log(TAG,"getRoomFromAPIFirstTime()")
        val workerRequest =
            OneTimeWorkRequestBuilder<GetRoomsWorker>()
                .build()

        WorkManager.getInstance(AppController.getInstance()).enqueue(workerRequest)
    }




}
