/*
 * Immutable card holding a name, an image string and its items.
 */
package sa.t2.ibraq.data.model

data class VCard(
    val name: String,
    val image: String,
    val data: List<VCardItem>
)
