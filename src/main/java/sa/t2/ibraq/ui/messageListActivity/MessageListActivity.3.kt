package sa.t2.ibraq.ui.messageListActivity

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ui.base.BaseActivity

class MessageListActivity : BaseActivity(), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    // Hides the date popup a short while after it was last shown.
    private val dateTimer = object : CountDownTimer(2000, 1000) {
        // Ticks arrive every 1000 ms but do nothing; only the end of the 2000 ms countdown
        // matters.
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.datePopup).visibility = View.GONE
        }
    }

    private fun initMenuAttachment() {
        findViewById<ImageButton>(R.id.menu_attachment_document).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_camera).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_gallery).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_audio).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_attachment_location).setOnClickListener(this)
        findViewById<ImageView>(R.id.menu_attachment_contact).setOnClickListener(this)
        findViewById<ImageView>(R.id.openCam).setOnClickListener(this)
    }

    /**
     * A non-null date replaces the popup text; null re-shows the last date kept.
     */
    private fun handleToastDate(date: Date?) {
        if (date != null) {
            findViewById<AppCompatTextView>(R.id.datePopup).show()
            findViewById<AppCompatTextView>(R.id.datePopup).bringToFront()
            // Day, full month name and four-digit year, in the device's default locale.
            findViewById<AppCompatTextView>(R.id.datePopup).text =
                SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(date)
            dateTimer.start()
        } else {
            // Empty text means no date has been shown yet, so nothing is re-shown.
            if (findViewById<AppCompatTextView>(R.id.datePopup).text.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.datePopup).show()
                // Cancelling first makes the popup stay a full 2000 ms from now.
                dateTimer.cancel()
                dateTimer.start()
            }
        }
    }


}
