/*
 * Shows two preferences, one for mobile data and one for Wi-Fi, whose summaries list the media
 * types enabled for that connection. Clicking either one opens a multi-choice dialog with four
 * media titles. The chosen positions are saved as strings through PreferencesHelper under that
 * connection's type, and the matching summary is then rebuilt from the stored set. The order of
 * getListOfMediaTitle must match the "0" to "3" codes decoded in getTitleValueSelect, because
 * selections are stored by position.
 */
package sa.t2.ibraq.ui.settings.netoworkdata

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.getValueString

/**
 * claas for Network and Data settings
 **/


class NetworkDataSettingsFragment : PreferenceFragmentCompat() {

    private var mobileDataPref : Preference? = null
    private var networkDataPref : Preference? = null
    private val TAG = "NotificationSettingsFragment: "



    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.network_data_preferences, rootKey)
        mobileDataPref = findPreference("mobile_data")
        networkDataPref = findPreference("wifi")
        // Summaries are filled from the stored sets when the screen is created, before any dialog
        // is shown.
        mobileDataPref?.summary = getTitleValueSelect(PreferencesHelper.MOBILE_DATA_DOWNLAOD)
        networkDataPref?.summary = getTitleValueSelect(PreferencesHelper.NETWORK_DOWNLAOD)
        mobileDataPref?.setOnPreferenceClickListener {
            showPopupMedia(PreferencesHelper.MOBILE_DATA_DOWNLAOD)
            true
        }

        networkDataPref?.setOnPreferenceClickListener {
            showPopupMedia(PreferencesHelper.NETWORK_DOWNLAOD)
            true
        }
    }

    private fun showPopupMedia(type : String) {
        val dialog = MaterialDialog(requireContext()).apply {
            title(res =if(type == PreferencesHelper.MOBILE_DATA_DOWNLAOD) R.string.when_using_mobile_data else  R.string.when_connect_on_wifi)
        }
        // With waitForPositiveButton the callback runs only when OK is pressed, so Cancel leaves
        // the stored set unchanged; allowEmptySelection lets OK save an empty set.
        dialog.listItemsMultiChoice(items = getListOfMediaTitle(),initialSelection = getValuesSelect(type)!!,allowEmptySelection = true, waitForPositiveButton = true){
                _, indices, _ ->
            val x= indices.map{it.toString()}.toSet()
            PreferencesHelper.saveMediaDownloadEnable(type,x)
            updateSummary(type)
            dialog.dismiss()
        }
        dialog.positiveButton(R.string.ok)
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    private fun updateSummary(type : String){
        if(type == PreferencesHelper.MOBILE_DATA_DOWNLAOD){
            mobileDataPref?.summary = getTitleValueSelect(PreferencesHelper.MOBILE_DATA_DOWNLAOD)
        }else {
            networkDataPref?.summary = getTitleValueSelect(PreferencesHelper.NETWORK_DOWNLAOD)
        }
    }

    /**
     * Turns stored strings back into dialog positions, for example {"1", "3"} becomes [1, 3]; the
     * result is null when PreferencesHelper returns no set.
     */
    private fun getValuesSelect(type : String) : IntArray?{
        val set = PreferencesHelper.getMediaDownloadEnable(type)
        return  set?.map { it.toInt() }?.toIntArray()

    }

        /**
         * A set of four entries shows the all-media text and an empty set shows the no-media text.
         * Any other set joins the matching titles in the set's iteration order, so {"0", "2"}
         * gives the photo and video titles.
         */
        private fun getTitleValueSelect(type : String) : String{
            val set = PreferencesHelper.getMediaDownloadEnable(type)
            var str = ""
            if (set?.size == 4){
                str = getString(R.string.all_media)
            }else if(set?.size ==0){
                str = getString(R.string.no_media)
            }else{set?.forEach {
                when(it){
                    "0" -> str +="${getString(R.string.photo_title)}, "
                    "1" -> str +="${getString(R.string.audio_title)}, "
                    "2" -> str +="${getString(R.string.video_title)}, "
                    "3" -> str +="${getString(R.string.menu_document)}, "
                }
            }
                // The titles are built as "A, B, ", so trimEnd drops the trailing space and the
                // slice removes the last comma, leaving "A, B".
                var inputStr = str.trimEnd()
                if(inputStr.last()==','){
                    inputStr = inputStr.slice(0..inputStr.length-2)
                }
                str = inputStr}

            return str
        }

    /**
     * The list position of each title is the index saved for it, from 0 for photo to 3 for
     * document.
     */
    private  fun getListOfMediaTitle() : ArrayList<String>{
        return arrayListOf(getValueString(R.string.photo_title),getValueString(R.string.audio_title),getValueString(R.string.video_title),getValueString(R.string.menu_document))
    }


}
