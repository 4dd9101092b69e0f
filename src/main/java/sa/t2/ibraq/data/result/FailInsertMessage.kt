/*
 * Failure outcome of a message insert, with optional text defaulting to empty.
 */
package sa.t2.ibraq.data.result

data class FailInsertMessage(val message:String? = ""): MessageResult()
