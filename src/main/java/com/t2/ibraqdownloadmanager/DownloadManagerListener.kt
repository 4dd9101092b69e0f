/*
 * Callbacks that the polling loop in DownloadFile calls for each download id: cancel, completion
 * with a URI, progress percentage and error.
 */
package com.t2.ibraqdownloadmanager

import android.net.Uri

interface DownloadManagerListener{
    fun onCancel(downloadId:Long)
    fun onComplete(downloadId:Long ,uri: Uri)
    fun onProgress(downloadId:Long ,progress :Int)
    fun onError(downloadId: Long)

}
