/*
 * Closed parent type for message insert outcomes, such as success or failure.
 */
package sa.t2.ibraq.data.result

sealed class MessageResult
