/*
 * Successful outcome of a call, carrying that call's identifier.
 */
package sa.t2.ibraq.helper

data class CallSuccess(val callId: String) : CallResult()
