/*
 * Gson-mapped user record whose nullable fields all default to empty strings and which converts
 * into a database entity.
 */
package sa.t2.ibraq.data.model

import com.google.gson.annotations.SerializedName
import sa.t2.ibraq.db.model.UserEntity

data class UserModel(
    @SerializedName("avatarUrl")
    var avatarUrl: String? = "",
    @SerializedName("iconUrl")
    var iconUrl: String? = "",
    var id: String? = "",
    var name: String? = "",
    var number: String? = "",
    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = ""
) {
    /**
     * Replaces nulls with empty strings via orEmpty; number is left out of the entity.
     */
    fun toUserEntit(): UserEntity {
        return UserEntity(
            id = this.id.orEmpty(),
            avatarUrl = this.avatarUrl.orEmpty(),
            iconUrl = this.iconUrl.orEmpty(),
            name = this.name.orEmpty(),
            thumbnailUrl = this.thumbnailUrl.orEmpty()
        )
    }
}
