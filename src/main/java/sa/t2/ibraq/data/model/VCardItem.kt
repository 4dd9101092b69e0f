/*
 * Card entry: optional texts, a mutable checked flag, untyped source.
 */
package sa.t2.ibraq.data.model

data class VCardItem(
    val icon: Int,
    val title: String? = "",
    val desc: String? = "",
    var checked: Boolean,
    val source: Any
)
