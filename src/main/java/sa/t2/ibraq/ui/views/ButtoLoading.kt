/*
 * Shows a white spinning circle at the end of a Material button while loading. startLoading sizes
 * it to 100 by 100 pixels, attaches it and starts it. stopeLoading hides it, shrinks it to zero
 * size and stops it.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.ybq.android.spinkit.style.Circle
import com.google.android.material.button.MaterialButton

/**
 * A button that can show a spinning circle at its end while something is loading.
 */
class ButtoLoading(context: Context?, attrs: AttributeSet?) : MaterialButton(context!!, attrs) {

    var mCircleDrawable: Circle = Circle()

    init {
        mCircleDrawable.setColor(Color.WHITE)
    }

    fun startLoading() {
        mCircleDrawable.setVisible(true, true)
        // setCompoundDrawables uses the drawable's current bounds as they are, so the bounds must
        // be set before the drawable is attached.
        mCircleDrawable.setBounds(0, 0, 100, 100);
        setCompoundDrawables(null, null, mCircleDrawable, null);
        mCircleDrawable.start()
    }

    fun stopeLoading() {
        mCircleDrawable.setVisible(false, true)
        mCircleDrawable.setBounds(0, 0, 0, 0)
        setCompoundDrawables(null, null, mCircleDrawable, null);
        mCircleDrawable.stop()
    }

}
