/*
 * Pairs a required integer id with its reason text.
 */
package sa.t2.ibraq.data.model

data class ReasonModel (
    val id: Int,
    val reason: String
        )
