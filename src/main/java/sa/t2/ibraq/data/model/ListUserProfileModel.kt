/*
 * Response carrying a list of UserModel entries, empty by default rather than null.
 */
package sa.t2.ibraq.data.model

import androidx.annotation.Keep

@Keep
data class ListUserProfileModel(
    var list: List<UserModel>? = listOf()
):BaseResponse()
