/*
 * ImageView extensions that load images with Glide straight into the view. loadCircleImage applies
 * CircleCropBorder. loadImage center-crops and rounds corners, and adds a thumbnail request only
 * when both URLs are present. loadImageFromUri loads a Uri center-cropped, with no substitute
 * drawables.
 */
package sa.t2.ibraq.helper

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import sa.t2.ibraq.R

/**
 * The same drawable covers the loading, error and null-URL fallback states.
 */
fun ImageView.loadCircleImage(originalURL: String?, placeHolder: Int = R.drawable.ic_avatar) {
    Glide.with(this.context)
        .load(originalURL).centerCrop().transform(CircleCropBorder())
        .placeholder(placeHolder)
        .error(placeHolder)
        .fallback(placeHolder)
        .into(this)
}

fun ImageView.loadImage(
    originalURL: String?,
    thumbnailURL: String? = null,
    placeHolder: Int? = null,
    transformation: RoundedCorners? = null
) {
    // This thumbnail request is always built but is only used in the else branch. It applies
    // rounded corners before the center crop, the opposite order to the main request.
    val req =
        Glide.with(this.context).load(thumbnailURL).transform(
            MultiTransformation<Bitmap>(
                transformation ?: RoundedCorners(1),
                CenterCrop()
            )
        )
    // If either URL is null or empty, only originalURL is loaded. A null originalURL shows the
    // fallback drawable, which is placeHolder or ic_empty.
    if (originalURL.isNullOrEmpty() || thumbnailURL.isNullOrEmpty())
        Glide.with(this.context)
            .load(originalURL)
            .transform(
                MultiTransformation<Bitmap>(
                    CenterCrop(),
                    transformation ?: RoundedCorners(1)
                )
            )
            .placeholder(placeHolder ?: R.drawable.ic_empty)
            .error(placeHolder ?: R.drawable.ic_empty)
            .fallback(placeHolder ?: R.drawable.ic_empty)
            .into(this)
    else Glide.with(this.context)
        .load(originalURL)
        .thumbnail(
            req
        )
        .transform(
            MultiTransformation<Bitmap>(
                CenterCrop(),
                transformation ?: RoundedCorners(1)
            )
        )
        .placeholder(placeHolder ?: R.drawable.ic_empty)
        .error(placeHolder ?: R.drawable.ic_empty)
        .fallback(placeHolder ?: R.drawable.ic_empty)
        .into(this)
}

/**
 * Unlike the other loaders, this one sets no placeholder, error or fallback drawable.
 */
fun ImageView.loadImageFromUri(originalURL: Uri) {
    Glide.with(this.context)
        .load(originalURL).centerCrop()
        .into(this)
}
