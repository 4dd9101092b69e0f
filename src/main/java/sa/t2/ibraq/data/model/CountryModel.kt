/*
 * Holds one country's dial code, ISO 3166-1 code and Arabic and English official names, parcelable
 * between Android components; only dial reads a renamed JSON key.
 */
package sa.t2.ibraq.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Locale

@Keep
@Parcelize
data class CountryModel(
    @SerializedName("Dial")
    val dial: String = "", //+1
    val ISO_3166_1: String = "", //US
    val official_name_ar: String = "",
    val official_name_en: String = "",
) : Parcelable {

    fun getLocaleName(): String {
        // The Arabic name is returned only for default language "ar"; any other, e.g. "fr", gets
        // English.
        return if (Locale.getDefault().language.toLowerCase() == "ar") official_name_ar else official_name_en
    }

}
