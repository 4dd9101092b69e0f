/*
 * Declares a ViewModel subclass with no fields or methods of its own.
 */
package sa.t2.ibraq.ui.settings.license

import androidx.lifecycle.ViewModel

class LicenseViewModel : ViewModel() {

}
