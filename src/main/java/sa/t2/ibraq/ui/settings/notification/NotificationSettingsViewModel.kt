/*
 * Declares an empty ViewModel subclass with no state or methods.
 */
package sa.t2.ibraq.ui.settings.notification

import androidx.lifecycle.ViewModel

class NotificationSettingsViewModel : ViewModel() {

}
