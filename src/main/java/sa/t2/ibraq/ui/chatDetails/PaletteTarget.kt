/*
 * Glide target that, once the bitmap loads, builds a palette and applies its vibrant color to the
 * ChatDetails screen. White is used when no vibrant color is found. The color is stored in
 * colorPlatte, then used for the floating header and the add-participant icon tint.
 */
package sa.t2.ibraq.ui.chatDetails

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import sa.t2.ibraq.helper.changeIconTint

class PaletteTarget(private val details: ChatDetails) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        Palette.from(resource).generate(object : Palette.PaletteAsyncListener {
            override fun onGenerated(palette: Palette?) {
                // The palette is built in the background and delivered to this callback. The color
                // is stored first because the icon tint below reads it.
                details.colorPlatte = palette?.getVibrantColor(Color.WHITE)
                    ?: throw java.lang.NullPointerException()
                details.apply {
                    floatHeaderView?.setColor(
                        palette?.getVibrantColor(Color.WHITE)
                            ?: throw java.lang.NullPointerException()
                    )

                    // The menu item only exists once the options menu has been created
                    addParticipantItem?.icon?.changeIconTint(
                        colorPlatte ?: throw NullPointerException()
                    )
                }
            }

        })
    }
}
