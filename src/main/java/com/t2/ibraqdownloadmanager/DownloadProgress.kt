/*
 * Remembers, for the life of the process, one download id per tag, so a caller can later look up
 * the id recorded for a tag.
 */
package com.t2.ibraqdownloadmanager

object DownloadProgress {
    var TAG = "DownloadProgress: "
        private set
    private val listOfDownLoad = HashMap<String, Long>()

    fun addToDownload(tag: String, downloadId: Long) {
        // A tag already present keeps its first id, and a second add is ignored.
        if (!listOfDownLoad.containsKey(tag)) {
            listOfDownLoad[tag] = downloadId
        }

    }


    fun removeFromDownLoad(tag: String, downloadId: Long) {
        listOfDownLoad.remove(tag)
    }

    fun getDownloadId(msgId: String): Long? {
        return listOfDownLoad[msgId]
    }
}
