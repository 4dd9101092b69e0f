// Stands in for the chat client SDK: the failure half of a request callback.
package org.matrix.androidsdk.core.callback;

import org.matrix.androidsdk.core.model.MatrixError;

public interface ApiFailureCallback {
    void onNetworkError(Exception e);

    void onMatrixError(MatrixError e);

    void onUnexpectedError(Exception e);
}
