/*
 * Success outcome of a message insert, with optional text defaulting to empty.
 */
package sa.t2.ibraq.data.result

data class SuccessInsertMessage(val message:String? = ""):MessageResult()
