/*
 * Holds the inner message that Gson parses from a forwarded or reply body.
 */
package sa.t2.ibraq.ibraqEngine.model

data class MessageMatrixModelReply(
    var body:String="",
    var msgtype:String="",
    var msgId:String="",
    var fileName:String=""
)
