// Stands in for the chat client SDK: what an upload tells its listeners (start, progress, then one of complete, error, cancel).
package org.matrix.androidsdk.listeners;

public interface IMXMediaUploadListener {
    class UploadStats {
        /** 0 to 100. */
        public int mProgress;
    }

    void onUploadStart(String uploadId);

    void onUploadProgress(String uploadId, UploadStats uploadStats);

    void onUploadComplete(String uploadId, String contentUri);

    void onUploadCancel(String uploadId);

    void onUploadError(String uploadId, int serverResponseCode, String serverErrorMessage);
}
