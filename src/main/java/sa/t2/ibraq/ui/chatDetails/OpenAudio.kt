/*
 * A media event asking the chat screen to open an audio Uri.
 */
package sa.t2.ibraq.ui.chatDetails

import android.net.Uri

data class OpenAudio(var uri: Uri) : MediaChatListener()
