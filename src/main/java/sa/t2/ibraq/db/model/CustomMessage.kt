/*
 * Matrix SDK message with two extra string fields, serialized by Gson.
 */
package sa.t2.ibraq.db.model

import com.google.gson.annotations.SerializedName

import org.matrix.androidsdk.rest.model.message.Message

class CustomMessage : Message() {
    /**
     * The JSON key is msg_id.
     */
    @SerializedName("msg_id")
    var msgId: String = ""
    var url: String = ""
}
