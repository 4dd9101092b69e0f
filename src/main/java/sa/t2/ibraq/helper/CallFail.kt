/*
 * Failed outcome of a call, carrying that call's identifier.
 */
package sa.t2.ibraq.helper

data class CallFail(val callId: String) : CallResult()
