/*
 * Builds one shared reporting instance that holds bug-report settings, sets up logging and listens
 * to the accelerometer. Builder.start constructs the instance, stores it in the companion field,
 * then calls start, which sets up logs before registering the sensor listener. Sensor setup
 * failures are logged rather than thrown. The listener keeps a filtered change in acceleration in
 * mAccel. openBugReportScreen sends the stored settings as intent extras, so updateUserMetaData
 * must run first for new metadata to be sent.
 */
package com.t2.reportissue

import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.CountDownTimer
import android.util.Log
import kotlin.math.sqrt

class ReportIssue private constructor(
    var application: Application,
    var receiverEmail: String,
    var userMetaData: String,
    var dbPath: String,
    var logsPath: String,
) {

    val TAG = "ReportIssue: "
    private var mSensorManager: SensorManager? = null
    private var mAccel: Float = 0f
    private var mAccelCurrent: Float = 0f
    private var mAccelLast: Float = 0f
    private var isShakeTimeout = false

    companion object {
        /**
         * Each Builder.start call replaces this. Reading it before any start throws, because it is
         * lateinit.
         */
        internal lateinit var reportIssueInstance: ReportIssue
    }

    /**
     * Runs for five seconds with one-second ticks, then clears isShakeTimeout.
     */
    private val countDownTimer = object : CountDownTimer(5000,1000){
        override fun onTick(millisUntilFinished: Long) {
           //no op
        }
        override fun onFinish() {
            isShakeTimeout = false
        }
    }

    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(se: SensorEvent) {
            val x = se.values[0]
            val y = se.values[1]
            val z = se.values[2]
            mAccelLast = mAccelCurrent
            // At rest this magnitude stays near GRAVITY_EARTH, so the delta from the last reading
            // stays near zero.
            mAccelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // Each reading adds its change to 90% of the previous value. For example, mAccel 2.0
            // with delta 1.0 becomes 2.8, and steady readings decay it toward zero.
            mAccel = mAccel * 0.9f + delta // perform low-cut filter
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    data class Builder(
        private var application: Application? = null,
        private var receiverEmail: String = "",
        private var userMetaData: String = "",
        private var dbPath: String = "",
        private var logsPath: String = "",
    ) {

        fun application(application: Application) = apply { this.application = application }
        fun receiverEmail(receiverEmail: String) = apply { this.receiverEmail = receiverEmail }
        fun userMetaData(userMetaData: String) = apply { this.userMetaData = userMetaData }
        fun dbPath(dbPath: String) = apply { this.dbPath = dbPath }
        fun logsPath(logsPath: String) = apply { this.logsPath = logsPath }

        fun start() : ReportIssue {
            // The !! check throws if application was never set.
            reportIssueInstance = ReportIssue(application!!,receiverEmail,userMetaData,dbPath,logsPath)
            reportIssueInstance.start()
            return reportIssueInstance
        }
    }

    private fun start(){
         initLogs()
         try {
            initShake()
         } catch (e:Exception) {
             Log.d(TAG, "Exception ${e.message}")
         }
    }

    fun updateUserMetaData(userMetaData: String) : ReportIssue {
        this.userMetaData = userMetaData
        return this
    }

    private fun initShake() {
        // If the SensorManager is null, the safe calls skip registration.
        mSensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        mSensorManager?.registerListener(
            mSensorListener,
            mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        mAccel = 0.00f
        // Seeding both readings with gravity keeps the first delta small instead of a jump up from
        // zero.
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH
    }

    private fun initLogs() {
        LogUtils.init(application)
    }

    fun openLogDetails() {
        val intent = Intent(application.applicationContext, LogDetailsAcivity::class.java)
        // Needed because the activity is started from an application context, not from an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        application.startActivity(intent)
    }

    fun openBugReportScreen() {
        val intent = Intent(application.applicationContext, BugReportActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(BugReportActivity.USER_META_DATA,userMetaData)
        intent.putExtra(BugReportActivity.RECEIVER_EMAIL,receiverEmail)
        intent.putExtra(BugReportActivity.DB_PATH,dbPath)
        intent.putExtra(BugReportActivity.LOGS_PATH,logsPath)
        application.startActivity(intent)
    }
}
