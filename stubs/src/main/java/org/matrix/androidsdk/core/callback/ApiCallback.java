// Stands in for the chat client SDK: the callback every request answers through.
package org.matrix.androidsdk.core.callback;

public interface ApiCallback<T> extends ApiFailureCallback {
    void onSuccess(T info);
}
