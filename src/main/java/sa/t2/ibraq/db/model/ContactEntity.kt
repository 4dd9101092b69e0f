package sa.t2.ibraq.db.model

class ContactEntity(
    var id: Int? = null,
    var phone: String? = "",
    var name: String? = "",
    var lastDateModified: Long = 0
) {
    /**
     * A null phone or name prints as the literal text "null".
     */
    override fun toString(): String {
        return "$phone $name"
    }
}
