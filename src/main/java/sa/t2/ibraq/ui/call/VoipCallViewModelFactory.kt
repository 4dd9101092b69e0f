/*
 * Builds VoipCallViewModel with the application and a room id, which a no-argument factory cannot
 * supply.
 */
package sa.t2.ibraq.ui.call

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VoipCallViewModelFactory(
    var application: Application,
    var roomId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that VoipCallViewModel cannot be assigned to throws IllegalArgumentException.
        return if (modelClass.isAssignableFrom(VoipCallViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            VoipCallViewModel(
                application, roomId
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
