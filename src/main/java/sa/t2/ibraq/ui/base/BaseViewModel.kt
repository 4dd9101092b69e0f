/*
 * An open base ViewModel that holds a shared MutableLiveData for error strings.
 */
package sa.t2.ibraq.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    val error = MutableLiveData<String>()

}
