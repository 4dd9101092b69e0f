/*
 * Receives SMS Retriever broadcasts and passes the one-time code, or a timeout, to a registered
 * listener. The listener is attached with initOTPListener and detached with removeListener. Any
 * exception during handling is logged instead of thrown.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import sa.t2.ibraq.helper.AppLogger

class SMSBroadcastReceiver : BroadcastReceiver() {

    /**
     * When this is null, a successful SMS is only logged, and a timeout is ignored.
     */
    private var otpReceiver: OTPReceiveListener? = null
    val TAG = "SMSBroadcastReceiver: "

    fun initOTPListener(receiver: OTPReceiveListener) {
        this.otpReceiver = receiver
    }

    fun removeListener() {
        otpReceiver = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            AppLogger.log(TAG, "SMS OTP Receive")
            // Broadcasts with any other action are ignored.
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                AppLogger.log(TAG, "Read intent extra")
                // Missing extras throw here, and the catch below logs it.
                val extras = intent.extras!!

                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
                AppLogger.log(TAG, "Check Status of Intent")
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        AppLogger.log(TAG, "Status Success")
                        AppLogger.log(TAG, "Get SMS message content")
                        val messageInfo = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                        if (otpReceiver != null) {
                            AppLogger.log(TAG, "Send To receiver")
                            // The known prefix is stripped and only the first line is kept. For
                            // example, "<#> Your IbraqApp code: 1234\nxyz" yields "1234".
                            val arrMessage =
                                messageInfo.replace("<#> Your IbraqApp code: ", "")
                                    .split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val optSms = arrMessage[0]
                            otpReceiver?.onOTPReceived(optSms)
                        } else {
                            AppLogger.log(TAG, "No Receiver found")
                        }
                    }
                    // Status codes other than SUCCESS and TIMEOUT fall through silently.
                    CommonStatusCodes.TIMEOUT -> {
                        AppLogger.log(TAG, "Status Timeout")
                        otpReceiver?.onOTPTimeOut()
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * This is implemented by the screen waiting for the code.
     */
    interface OTPReceiveListener {
        fun onOTPReceived(otp: String?)
        fun onOTPTimeOut()
    }
}
