/*
 * Parcelable pair of an image URI string and its caption text.
 */
package com.t2.imageeditor

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageProcessModel(
    var uri: String,
    var captionText: String
) : Parcelable
