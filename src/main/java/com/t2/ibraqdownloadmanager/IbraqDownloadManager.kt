/*
 * Offers a builder whose build step only saves the chosen directory name to shared preferences and
 * returns nothing.
 */
package com.t2.ibraqdownloadmanager

import android.content.Context

open class IbraqDownloadManager private constructor(
    context: Context, dirName: String
) {

    data class Builder(
        var context: Context,
        var dirName: String = "",
    ) {
        fun dirName(dirName: String) = apply { this.dirName = dirName }

        fun build() {
            SharedPrefHelper(context).saveDirName(dirName)
        }
    }

}
