/*
 * Countdown timer whose ticks do nothing; when it finishes it resets
 * MessageListActivity.typingState to false.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.CountDownTimer

class AfterTextChangedTimer(millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
    }
    override fun onFinish() {
        MessageListActivity.typingState = false
    }
}
