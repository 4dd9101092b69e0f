/*
 * Saves and reads the download directory name in a shared-preferences file that belongs to this
 * library.
 */
package com.t2.ibraqdownloadmanager

import android.content.Context
import android.content.SharedPreferences

class SharedPrefHelper(var context: Context) {
    private val DIR_NAME = "dirName"
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val sharedPref: SharedPreferences = context.getSharedPreferences("com.t2.ibraqdownloadmanager", 0)
    fun saveDirName(dirName: String) {
        with(sharedPref.edit()) {
            putString(DIR_NAME, dirName)
            // apply writes to disk in the background, but getDirName sees the new value at once.
            apply()
        }
    }

    /**
     * Returns the app's package name when no directory name has been saved.
     */
    fun getDirName() =
        sharedPref.getString(DIR_NAME, context.packageName)
}
