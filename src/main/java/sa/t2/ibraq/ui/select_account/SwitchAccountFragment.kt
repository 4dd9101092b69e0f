/*
 * Lets the user pick one account from a list and switch the app to it, either by verifying again
 * through SMS or by reusing the current login. Arguments built by newInstance feed
 * SwitchAccountViewModel.init, and the fragment then reacts to the view model's UI states while
 * resumed: Success fills the list, SuccessLogin starts the SMS path, and SuccessChangeHomeServer
 * leads to CreateProfileActivity, as does an account on the current server. Before a login or
 * home-server change, the Next button stores the current account in oldAccount and saves the
 * selection to PreferencesHelper, and an Error state writes oldAccount back. Pressing Next with
 * nothing selected, or with the account already signed in, just finishes the activity.
 */
package sa.t2.ibraq.ui.select_account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.data.model.LoginModel
import sa.t2.ibraq.data.model.ValidateModel
import sa.t2.ibraq.databinding.SwitchAccountFragmentBinding
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.services.FirebaseResetID
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.createProfile.CreateProfileActivity
import sa.t2.ibraq.ui.homeApp.call_history.DividerDecoration
import sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationActivity

private const val TAG = "SwitchAccount: "

class SwitchAccountFragment : Fragment() {
    /**
     * Set in onCreateView; the non-null assertion in viewBinding throws if the view is used before
     * that assignment.
     */
    private var switchAccountFragmentBinding: SwitchAccountFragmentBinding? = null
    private val viewBinding get() = switchAccountFragmentBinding!!

    private var accountAdapter: SelectAccountAdapter? = null
    private lateinit var viewModel: SwitchAccountViewModel
    /**
     * Account that was in PreferencesHelper before a switch attempt, kept so a failed login or
     * home-server change can put it back.
     */
    private var oldAccount: Account? = null


    /**
     * Created once on first use by the host's showLoading, so the host must be a BaseActivity or
     * the cast throws; the Loading and Loaded states show and hide this single dialog.
     */
    private val loadingProgress: AlertDialog? by lazy {
        (activity as BaseActivity).showLoading(
            requireContext(),
            R.layout.layout_loading,
            false
        )
    }


    /**
     * Action when click in item*/
    private val selectAccountListener = object : SelectAccountAdapter.SwitchAccountListener {
        // Item taps are ignored here; the chosen account is read from the adapter's itemSelect
        // when Next is pressed.
        override fun onAccountSelect(account: Account) = Unit
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Needed so onCreateOptionsMenu runs and the refresh action appears.
        setHasOptionsMenu(true)
        switchAccountFragmentBinding = SwitchAccountFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment; init receives the four values read from the
        // arguments bundle.
        viewModel = ViewModelProvider(this)[SwitchAccountViewModel::class.java]
        viewModel.init(
            accountList = getAccountArray(),
            loginModel = getLoginModel(),
            authUserCredentials = getAuthModel(),
            isForceSwitch = isForceSwitching()
        )
        // Collection pauses while the fragment is not resumed, and collectLatest cancels handling
        // of an older state once a newer one arrives.
        lifecycleScope.launchWhenResumed {
            viewModel.getUiState().collectLatest {
                when (it) {
                    is SwitchAccountViewModel.SwitchAccountUiState.Loading -> loadingProgress?.show()
                    is SwitchAccountViewModel.SwitchAccountUiState.Loaded -> loadingProgress?.hide()
                    is SwitchAccountViewModel.SwitchAccountUiState.Error -> {
                        // Both the force path and the home-server path roll back the saved account
                        // on error.
                        if (oldAccount != null) {
                            //if error happend then restore old value
                            oldAccount?.let { account -> PreferencesHelper.saveAccount(account) }
                        }
                        toastAlert(this, getString(R.string.error_happend))
                    }
                    is SwitchAccountViewModel.SwitchAccountUiState.Success -> {
                        // Each Success, including one after a refresh, replaces the adapter with a
                        // new one built from the delivered list.
                        initList(it.accountList)
                    }
                    is SwitchAccountViewModel.SwitchAccountUiState.SuccessLogin -> {
                        // Login for the selected account succeeded; validateModel carries the
                        // resend time passed on to SMS verification.
                        handleForceSwitching(it.validateModel)

                    }
                    SwitchAccountViewModel.SwitchAccountUiState.SuccessChangeHomeServer -> {
                        // The login model is stored again and auth credentials are derived from
                        // its model before goToProfile saves those credentials and opens the
                        // profile screen.
                        viewModel.setLoginModel(viewModel.getLoginModel())
                        viewModel.setAuthUserCredentials(viewModel.getLoginModel()?.model?.toAuthCredentials())
                        goToProfile()
                    }
                }
            }
        }

        viewBinding.btnNExt.setOnClickListener {
            AppLogger.log(TAG, "Next button clicked")
            // Proceeds only when a row is selected and it is not the account already signed in;
            // otherwise the final else closes the activity.
            if (accountAdapter != null && accountAdapter!!.isThereSelect() && accountAdapter?.itemSelect?.id != PreferencesHelper.getAccountIdSigned()) {
                if (isForceSwitching()) {
                    // The previous account is kept so an Error state can restore it after the
                    // selection overwrites it.
                    oldAccount = PreferencesHelper.accountInfo
                    accountAdapter?.itemSelect?.let { PreferencesHelper.saveAccount(it) }
                    viewModel.login(getMobileNumberFormatted())
                } else {
                    if (accountAdapter != null && accountAdapter!!.isThereSelect()) {
                        // An account on another Matrix home server needs the server change first;
                        // an account on the current server goes straight to the profile step.
                        if (accountAdapter?.itemSelect?.matrixHostUrl != PreferencesHelper.matrixHomeServerURL) {
                            AppLogger.log(TAG, "Change Home Server")
                            changeHomeServer()
                        } else {
                            goToProfile()
                        }
                    } else {
                        AppLogger.log(TAG, "There's no account select")
                        toastAlert(this, getString(R.string.select_to_continue))
                    }
                }
            } else {
                activity?.finish()
            }
        }

    }


    /**
     * Uses the same remember-and-save step as the force path, but has the view model change the
     * home server; its SuccessChangeHomeServer state then leads to goToProfile. Nothing happens if
     * no row is selected.
     */
    private fun changeHomeServer() {
        AppLogger.log(TAG, "changeHomeServer()")
        accountAdapter?.itemSelect?.let {
            oldAccount = PreferencesHelper.accountInfo
            PreferencesHelper.saveAccount(it)
            viewModel.changeHomeServer(it)
        }
    }


    /**
     * Finishes a switch without SMS. It saves the selection and the credentials from the login
     * model, falling back to an empty AuthUserCredentials and UserEntity when there is no login
     * model. It then adds the user through the view model, refreshes AppController and opens
     * CreateProfileActivity with the login model.
     */
    private fun goToProfile() {
        AppLogger.log(TAG, "goToProfile()")
        AppLogger.log(TAG, "Save account selected")
        accountAdapter?.itemSelect?.let {
            PreferencesHelper.saveAccount(it)
        } ?: AppLogger.log(TAG, "Account not saved its null")
        AppLogger.log(TAG, "Save credentials for Preference")

        PreferencesHelper.saveCredentials(
            viewModel.getLoginModel()?.model?.toAuthCredentials() ?: AuthUserCredentials()
        )
        viewModel.addAccount(
            viewModel.getLoginModel()?.model?.toUserEntity() ?: UserEntity()
        )
        AppLogger.log(TAG, "Launch CreateProfileActivity")
        // These run only after the account and credentials have been written to preferences above.
        AppController.getInstance().updateUserMetaData()
        AppController.getInstance().initMatrixManager(false)
        requireActivity().openActivity(CreateProfileActivity::class.java) {
            putParcelable(
                CreateProfileActivity.LOGIN_MODEL,
                viewModel.getLoginModel()
            )
        }

    }

    /**
     * Exposes the same no-op listener that initList hands to the adapter.
     */
    fun getSelectAccountListener(): SelectAccountAdapter.SwitchAccountListener = selectAccountListener

    /**
     * The adapter reports whether Next should be visible through the showNextButton callback.
     */
    private fun initList(accountArrayList: ArrayList<Account>) {
        accountAdapter = SelectAccountAdapter(
            list = accountArrayList,
            listener = selectAccountListener,
            showNextButton = {
                if (it) {
                    viewBinding.btnNExt.show()
                } else {
                    viewBinding.btnNExt.hide()
                }
            }
        )
        viewBinding.listView.run {
            adapter = accountAdapter
            // initList runs on every Success, so the divider is added only once instead of
            // stacking one per refresh.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    DividerDecoration(
                        context, R.drawable.divider_call_history,
                        resources.getDimensionPixelSize(R.dimen._65sdp)
                    )
                )
            }
        }
    }

    /**
     * A missing list gives an empty one; otherwise the result is a fresh ArrayList holding the
     * bundled accounts.
     */
    private fun getAccountArray(): ArrayList<Account> =
        ArrayList<Account>(arguments?.getParcelableArrayList(ACCOUNT_ARRAY) ?: arrayListOf())
    private fun getLoginModel(): LoginModel? = arguments?.getParcelable(LOGIN_MODEL)
    private fun getAuthModel(): AuthUserCredentials? = arguments?.getParcelable(AUTH_MODEL)

    /**
     * False when there are no arguments or the flag is absent.
     */
    private fun isForceSwitching() = arguments?.getBoolean(IS_FORCE_SWITCHING, false) ?: false


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.switch_account_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Next stays hidden while the view model reloads the accounts; the adapter built on the
        // following Success decides whether to show it again.
        if (item.itemId == R.id.action_refresh) {
            viewBinding.btnNExt.hide()
            viewModel.refreshAccount()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs after a successful login for a forced switch: it resets local state for the new account
     * and sends the user to SMS verification.
     */
    private fun handleForceSwitching(validateModel: ValidateModel) {
        AppLogger.log(TAG, "handleForceSwitching()")

        AppLogger.log(TAG, "clear common shared pref")
        PreferencesHelper.clearCommon()
        AppLogger.log(TAG, "Make Sure the shared pref is clear, Access Token cleared:${PreferencesHelper.accessToken.isNullOrEmpty()}")
        AppLogger.log(TAG, "Save account selected")
        // Saving the selection after clearCommon keeps it stored whatever the clear removed.
        accountAdapter?.itemSelect?.let {
            PreferencesHelper.saveAccount(it)
        } ?: AppLogger.log(TAG, "Account not saved its null")

        AppLogger.log(TAG, "Start Firebase reset id job")
        FirebaseResetID.enqueueWork(requireContext(),
            Intent(requireContext(), FirebaseResetID::class.java))

        // Table clearing runs on the IO dispatcher without being awaited, so it can still be
        // running when SMS verification opens.
        lifecycleScope.launch(Dispatchers.IO) {
            AppLogger.log(TAG, "Clear DB")
            IbraqDatabase.getInstance().clearAllTables()
        }

        AppLogger.log(TAG, "unregisterPushManager()")
        // The safe calls mean nothing is unregistered when there is no Matrix manager or push
        // manager.
        AppController.getInstance().matrixManager?.pushManager?.unregister(null)

        AppLogger.log(
            TAG,
            "Mobile Number:${PreferencesHelper.phoneNumber} with CountryCode ${PreferencesHelper.countryCode}"
        )
        // Parsed from the stored phone number and country; first is the calling code, second the
        // national number.
        val numberFormatted = getMobileNumberFormatted()
        (activity as BaseActivity).openActivity(SMSVerificationActivity::class.java) {
            putString(
                SMSVerificationActivity.PHONE_NUMBER,
                numberFormatted.second.toString()
            )
            putBoolean(
                SMSVerificationActivity.IS_FORCE_SWITCH_ACCOUNT,
                true
            )
            putString(
                SMSVerificationActivity.COUNTRY_CODE, numberFormatted.first.toString()
            )
            // validateModel.model is the resend delay passed as TIME_RESEND.
            putInt(SMSVerificationActivity.TIME_RESEND, validateModel.model)
        }


    }

    /**
     * Parses the stored number with the stored country as the default region and returns (country
     * calling code, national number); for example "0501234567" with region "SA" gives (966,
     * 501234567). A number that cannot be parsed makes parse throw NumberParseException, which is
     * not caught here.
     */
    private fun getMobileNumberFormatted(): Pair<Int, Long> {
        val phoneNumberUtil = PhoneNumberUtil.createInstance(requireContext())
        val phoneNumberProto: Phonenumber.PhoneNumber = phoneNumberUtil.parse(
            PreferencesHelper.phoneNumber,
            PreferencesHelper.countryCode
        )
        val countryCode = phoneNumberProto.countryCode
        AppLogger.log(TAG, "Country Code after parse $countryCode")
        val nationalNumber = phoneNumberProto.nationalNumber
        AppLogger.log(TAG, "National Number after parse $nationalNumber")
        return Pair(countryCode, nationalNumber)
    }

    companion object {

        /**
         * Argument keys shared by newInstance and the getters above; renaming one side alone makes
         * the getters fall back to their defaults.
         */
        const val IS_FORCE_SWITCHING = "isForceSwitching"
        const val ACCOUNT_ARRAY = "accountArray"
        const val LOGIN_MODEL = "loginModel"
        const val AUTH_MODEL = "authModel"


        fun newInstance(
            isForceSwitching: Boolean,
            accountArrayList: ArrayList<Account>?,
            authModel: AuthUserCredentials?,
            loginModel: LoginModel?
        ) = SwitchAccountFragment().apply {
            arguments = Bundle().apply {
                // A null list is stored as null and read back by getAccountArray as an empty list.
                putParcelableArrayList(ACCOUNT_ARRAY, accountArrayList)

                putBoolean(IS_FORCE_SWITCHING, isForceSwitching)
                putParcelable(LOGIN_MODEL, loginModel)
                putParcelable(AUTH_MODEL, authModel )
            }

        }
    }

}
