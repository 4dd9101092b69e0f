package sa.t2.ibraq.data.model

/**
 * Status fields every backend reply carries next to its own model or list. Gson fills them from
 * the JSON keys "isSuccess", "hasError", "errorCode" and "errorMessage"; a reply without them
 * reads as not successful.
 */
open class BaseResponse {
    var isSuccess: Boolean = false
    var hasError: Boolean = false
    var errorCode: Int = 0
    var errorMessage: String? = null
}
