/*
 * A media event to open a document, with sender flag and optional MIMETYPE.
 */
package sa.t2.ibraq.ui.chatDetails

import sa.t2.ibraq.services.worker.MIMETYPE

data class OpenDocument(var uri: String, var isSender: Boolean, var type: MIMETYPE?) : MediaChatListener()
