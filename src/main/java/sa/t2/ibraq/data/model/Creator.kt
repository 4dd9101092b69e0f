package sa.t2.ibraq.data.model

import androidx.annotation.Keep
import sa.t2.ibraq.db.model.UserEntity

@Keep
data class Creator(
    var avatarUrl: String? ="",
    var id: String? = "",
    var name: String? ="",
    var number: String? ="",
    var thumbnailUrl: String? =""
){
    /**
     * Null fields become empty strings and number is not carried over.
     */
    fun  toUserEntit():UserEntity= UserEntity(
        id = this.id?:"",
        name = this.name?:"",
        avatarUrl = this.avatarUrl?:"",
        thumbnailUrl = this.thumbnailUrl?:""
    )
}
