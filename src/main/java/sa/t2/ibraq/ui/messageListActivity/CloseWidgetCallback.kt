/*
 * An ApiCallback that ignores success and reports each failure (network, Matrix or unexpected) as
 * a toast showing the error's localized message.
 */
package sa.t2.ibraq.ui.messageListActivity

import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError

import sa.t2.ibraq.helper.toastAlert

class CloseWidgetCallback() : ApiCallback<Void?> {
    private fun onError(errorMessage: String) = toastAlert(errorMessage)
    override fun onSuccess(info: Void?) = Unit
    override fun onNetworkError(e: java.lang.Exception) = onError(e.localizedMessage)
    override fun onMatrixError(e: MatrixError) =
        onError(e.localizedMessage)
    override fun onUnexpectedError(e: java.lang.Exception) = onError(e.localizedMessage)
}
