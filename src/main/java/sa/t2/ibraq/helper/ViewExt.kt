/*
 * Visibility helpers for views and menu items that write the property only when its state actually
 * changes.
 */
package sa.t2.ibraq.helper

import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.Group

fun View.hide(isInvisible: Boolean = false) {
    // Only a VISIBLE view is changed, so a view that is already INVISIBLE stays INVISIBLE even
    // when GONE is asked for.
    if (this.visibility == View.VISIBLE)
        this.visibility = if (isInvisible) View.INVISIBLE else View.GONE
}

fun View.show() {
    if (this.visibility != View.VISIBLE)
        this.visibility = View.VISIBLE
}

//ConstraintLayout.Group
fun Group.enableChilds(rootView: View,isEnabled: Boolean) {
    referencedIds.forEach {
        rootView.findViewById<View>(it).isEnabled = isEnabled
    }
}

fun MenuItem.show() {
    if (this.isVisible.not()) this.isVisible = true

}
fun MenuItem.hide() {
    if (this.isVisible) this.isVisible = false
}
