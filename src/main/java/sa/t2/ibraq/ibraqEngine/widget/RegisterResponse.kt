/*
 * Gson model holding the scalar_token field of a register response.
 */
package sa.t2.ibraq.ibraqEngine.widget

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @JvmField
    @SerializedName("scalar_token")
    val scalarToken: String?
)
