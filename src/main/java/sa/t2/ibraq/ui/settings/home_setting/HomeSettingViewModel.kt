/*
 * Supplies the home settings screen with the signed-in user's stored profile and a fixed list of
 * setting rows. The profile is read from the local database through the repo on the IO dispatcher
 * and delivered as LiveData. The row list is built fresh on each call.
 */
package sa.t2.ibraq.ui.settings.home_setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper

class HomeSettingViewModel : ViewModel() {
    val userRepo = UserRepo(NetworkService.makeIbraqService())


    fun getMyProfile(): LiveData<UserEntity> {


        return liveData(Dispatchers.IO) {
            val userFromDB = userRepo.getUserFromDB(PreferencesHelper.userID)
            // When no user is stored for the saved id, the block returns without emitting, so
            // observers receive no value at all.
            emit(userFromDB ?: return@liveData)

        }
    }


  /**
   * Ids do not follow display order (0, 7, 9, 8, 2, 4, 5, 6), and 1 and 3 are unused. The app info
   * row passes 0 where the others pass a description string.
   */
  fun  getCellModel() = listOf( SettingCellModel(0, R.string.pref_profile_lable,R.string.pref_profile_desc,R.drawable.ic_person),
        SettingCellModel(7, R.string.pref_notification_label,R.string.pref_notification_desc,R.drawable.ic_notifications_black_24dp),
        SettingCellModel(9, R.string.pref_media_data,R.string.pref_media_data_desc,R.drawable.ic_data),
        SettingCellModel(8, R.string.pre_ignored_users,R.string.pref_ignored_users_desc,R.drawable.ic_baseline_remove_circle_24),
        SettingCellModel(2, R.string.pref_report_technical_label,R.string.pref_report_technical_desc,R.drawable.ic_warning),
        SettingCellModel(4, R.string.pref_legal_polices_label,R.string.pref_legal_polices_desc,R.drawable.ic_license),
        SettingCellModel(5, R.string.pref_invite_friends_label,R.string.pref_invite_friends_desc,R.drawable.ic_invite_person),
        SettingCellModel(6, R.string.pref_app_info_label,0,R.drawable.ic_info))
}
