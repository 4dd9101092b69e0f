/*
 * Media chat listener event carrying one media message view.
 */
package sa.t2.ibraq.ui.chatDetails

import sa.t2.ibraq.ui.model.MediaMessageView

data class LongClick(var message: MediaMessageView) :
    MediaChatListener()
