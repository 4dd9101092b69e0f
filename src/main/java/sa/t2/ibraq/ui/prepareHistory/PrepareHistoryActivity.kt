/*
 * Shows a progress screen while the view model loads history, then acts on the result it emits. A
 * network error shows a toast, waits and calls clearData; any other error offers a dialog; success
 * marks history synced, starts the event stream and contact sync, and opens HomeApp. The uiState
 * flow is collected only while the screen is resumed. The isClear flag carries the dialog's report
 * choice over to the next onResume.
 */
package sa.t2.ibraq.ui.prepareHistory

import android.accounts.NetworkErrorException
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_prepare_history.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.services.contactSync.AccountSyncUtil
import sa.t2.ibraq.services.contactSync.ContactObserverUtil
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.homeApp.HomeApp

class PrepareHistoryActivity : BaseActivity() {
    val TAG = "PrepareHistoryActivity: "
        lateinit var viewModel: PrepareHistoyViewModel
    /**
     * Set when the user picks report in the error dialog, so returning from the bug report screen
     * runs clearAndFinish.
     */
    private var isClear = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepare_history)

        setupViewModel()

    }

    override fun onResume() {
        super.onResume()
        if (isClear) clearAndFinish()
    }
    private fun setupViewModel() {
        AppLogger.log(TAG, "Initialise viewModel")
        viewModel = ViewModelProviders.of(this).get(PrepareHistoyViewModel::class.java)

        // Collection pauses while the activity is not resumed, so the toast delay and the dialog
        // only happen while the screen is visible.
        lifecycleScope.launchWhenResumed {
            viewModel.uiState.collect {
                when (it) {
                    is PrepareHistoyViewModel.PrepareHistoryUiState.Error -> {
                        progressBar2sd.visibility = View.GONE
                        if (it.error is NetworkErrorException) {
                            toastAlert(getString(R.string.internet_connection_not_available))
                            // Gives the two-second toast time to be read before clearData runs.
                            delay(2000)
                            clearAndFinish()
                        } else
                            showHistoryErrorDialog()
                    }
                    is PrepareHistoyViewModel.PrepareHistoryUiState.Success ->
                        successGetHistory()
                    else -> {}
                }
            }
        }
        // A retained view model has already requested history before the configuration change.
        if (lastNonConfigurationInstance == null) viewModel.getHistory()
    }

    internal fun clearAndFinish() {
        lifecycleScope.launch {
            // Waits 200 ms before clearData(true) runs on the lifecycle scope.
            delay(200)
            AppController.getInstance().clearData(true)
        }
    }

    internal fun showHistoryErrorDialog() {
        MaterialDialog(this).apply {
            cornerRadius(16f)
            message(R.string.prepare_history_error_message)
            // Continue anyway takes the same path as success, so history is marked finished even
            // after an error.
            negativeButton(R.string.continue_anyway) {
                successGetHistory()
            }
            positiveButton(R.string.report) {
                AppController.getInstance().reportIssue?.openBugReportScreen()
                isClear = true
            }
        }.show()
    }

    internal fun successGetHistory() {
        PreferencesHelper.setHistorySyncFinished(true)
        AppLogger.log(TAG, "successGetHistory()")

        AppLogger.log(TAG, "Connect to Matrix")
        PreferencesHelper.saveFirstTimeLogin()
        AppController.getInstance().matrixManager?.startEventStream()
        viewModel.sendUserStatus()

        AppLogger.log(TAG, "Create Ibraq Account inside OS")
        // The OS account is created before contact sync and the contact observer start.
        AccountSyncUtil.generateAccountApp(baseContext)
        AccountSyncUtil.startSyncContact(applicationContext)
        ContactObserverUtil.start(applicationContext)

        AppLogger.log(TAG, "Launch HomeApp")
        openActivity(HomeApp::class.java)

        // Removes this screen, so going back from HomeApp does not return here.
        finish()
    }

}
