/*
 * Groups a view with its input text and an integer colour.
 */
package com.t2.imageeditor

import android.view.View

data class EditTextViewHolder(
    var rootView: View,
    var inputTex: String,
    var color: Int
)
