/*
 * Response carrying one ModelTest, defaulting to a fresh instance; unlike LoginModel, not
 * parcelable.
 */
package sa.t2.ibraq.data.model

import androidx.annotation.Keep

@Keep
data class LoginModeltest(
    var model: ModelTest? = ModelTest()
) : BaseResponse()
