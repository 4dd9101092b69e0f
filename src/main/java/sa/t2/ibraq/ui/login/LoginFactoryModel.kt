package sa.t2.ibraq.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds LoginViewModel with the device's country dial code (empty when no SIM is ready).
 */
class LoginFactoryModel(
    var countryCode: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            LoginViewModel(countryCode) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
