/*
 * Keeps one boolean per key in a private shared-preferences file to record whether a permission
 * prompt was already seen.
 */
package sa.t2.ibraq.helper

import android.content.Context
import android.content.SharedPreferences

import sa.t2.ibraq.AppController

object PermissionPreferncesHelper {
    const val CONTACT_PERMISSION_HOME_SCREEEN = "contactPermissionHomeScreen"
    const val GALLERY_PERMISSION_CHAT_SCREEN = "galleryPermissionChatScreen"
    /**
     * Read once, when the object is first used, so AppController.instance must exist by then.
     */
    private var sharedPref: SharedPreferences =
            AppController.instance.getSharedPreferences("permissionPreferences", Context.MODE_PRIVATE)

    fun markAsSeen(type: String, isRead: Boolean = true) {
        val editor = sharedPref.edit()
        editor.putBoolean(type, isRead)
        // commit writes synchronously before returning.
        editor.commit()
    }

    fun isPermissionSeen(type: String): Boolean {
        // Keys never marked read as false.
        return sharedPref.getBoolean(type, false)
    }
}
