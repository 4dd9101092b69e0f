/*
 * Root of the call outcome types, which CallSuccess and CallFail extend.
 */
package sa.t2.ibraq.helper

sealed class CallResult
