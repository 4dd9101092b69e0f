/*
 * Mutable record of one message's file to download, with its media type, URL, room and file name.
 */
package sa.t2.ibraq.util

import sa.t2.ibraq.db.enum_.MessageType

data class FileDownloadInfo(
    var msgId:Int,
    var mediaType: MessageType,
    var url:String,
    var roomId:String,
    var fileName:String
)
