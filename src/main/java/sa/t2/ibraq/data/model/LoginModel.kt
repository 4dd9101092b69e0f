/*
 * Response carrying one Model, parcelable so it can be passed in an Intent or Bundle.
 */
package sa.t2.ibraq.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class LoginModel(
    var model: Model? = Model()
) : BaseResponse(), Parcelable
