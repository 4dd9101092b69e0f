/*
 * Lets a user describe a problem and sends it through an email share chooser. Device details go in
 * the body, and optional zipped log and database files are added as attachments. The starting
 * intent supplies the recipient, a metadata prefix and file paths under the companion keys.
 * Pressing send builds the message, zips each given path into a temp file and exposes it through
 * FileProvider before starting the chooser. The flag set afterwards makes onResume close this
 * screen once the user returns.
 */
package com.t2.reportissue

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ZipUtils

import java.io.File
import java.io.IOException
import java.util.Date

class BugReportActivity : AppCompatActivity() {

    /**
     * Keys of the starting intent's extras. Each key may be absent: a missing recipient or
     * metadata becomes empty, and a missing path skips that attachment.
     */
    companion object{
        val LOGS_PATH = "logsPath"
        val DB_PATH = "dbPath"
        val USER_META_DATA = "userMetaData"
        val RECEIVER_EMAIL = "receiverEmail"
    }

    var intentEmail: Intent? = null
    var isBugReportUIAppear = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bug_report2)
        findViewById<ImageView>(R.id.appCompatImageButton)?.setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.send).setOnClickListener {

            val userComment = findViewById<EditText>(R.id.editUserDesc).text.toString()

            // This text goes into the email body through setText below; the subject line stays the
            // fixed "Bug".
            val emailSubject = generateUserMetaData() + userComment

            val intentBuilder = ShareCompat.IntentBuilder.from(this)
                .addEmailTo(intent.getStringExtra(RECEIVER_EMAIL) ?: "")
                .setType("message/rfc822")
                .setSubject("Bug")
                .setChooserTitle("LOGS")
            /**ADD TEXT IN BODY*/
            if (emailSubject.isNotEmpty()) intentBuilder.setText(emailSubject)

            /**ADD ZIP LOG FILE TO AN ATTACHMENT*/
            intent.getStringExtra(LOGS_PATH)?.let {
                // If zipping fails, the logs attachment is skipped and the chooser still starts.
                val zipUri = gerUriStream(it, "FileLogs_", ".zip") ?: return@let
                val logsFile = File(zipUri)
                // FileProvider turns the temp file path into a content URI that the receiving
                // email app can read; the authority string has to match a configured FileProvider.
                val contentUri = FileProvider.getUriForFile(this, "sa.t2.ibraq.fileprovider", logsFile)
                intentBuilder.addStream(contentUri)
            }

            /**ADD ZIP DB FILE TO AN ATTACHMENT*/
            intent.getStringExtra(DB_PATH)?.let {
                val zipUri = gerUriStream(it, "DB_",".zip") ?: return@let
                val dbFile = File(zipUri)
                val contentUri = FileProvider.getUriForFile(this, "sa.t2.ibraq.fileprovider", dbFile)
                intentBuilder.addStream(contentUri)
            }

            // Close the screen on return only if the chooser was actually shown
            isBugReportUIAppear = try {
                // Any exception from starting the chooser leaves the flag false, so the screen
                // stays open for another try.
                intentBuilder.startChooser()
                true
            } catch (ex: Exception) {
                false
            }

        }

    }


    override fun onResume() {
        super.onResume()
        // The first onResume after onCreate sees false. Once the chooser has been shown and the
        // user comes back, the flag is true and the screen finishes.
        if (isBugReportUIAppear) finish()
    }

    // Zips the given file into a temp file and returns its path, or null if zipping failed
    private fun gerUriStream(path: String, prefixLogFileName: String, suffixExtension: String): String? {
        val sourceFile = File(path)
        // createTempFile puts the zip in the default temp directory with the given prefix and
        // suffix around a generated part, so repeated reports get distinct files.
        val destFile = File.createTempFile(prefixLogFileName, suffixExtension)
        val isGenerateZipFileSuccess = try {
            ZipUtils.zipFile(sourceFile, destFile)
        } catch (e: IOException) {
            false
        }
        return if (isGenerateZipFileSuccess) {
            destFile.absolutePath
        } else {
            null
        }
    }

    private fun generateUserMetaData(): String {
        // Milliseconds since the epoch at the moment send is pressed, used as the report id.
        val reportId = Date().time
        // The caller's metadata is placed first with no separator added after it. The fixed
        // trailer ends with the Bug Description heading, so the user comment follows directly
        // after it.
        return intent.getStringExtra(USER_META_DATA).orEmpty() +
                "ReportId= " + reportId +
                "\nAndroid ID = " + DeviceUtils.getAndroidID() +
                "\nManufactured = " + DeviceUtils.getManufacturer() +
                "\nModel = " + DeviceUtils.getModel() +
                "\nSDK Specs = " + DeviceUtils.getSDKVersionName() + "," + DeviceUtils.getSDKVersionCode() +
                "\nIs Device Rooted = " + DeviceUtils.isDeviceRooted() +
                "\nIs Emulator = " + DeviceUtils.isEmulator() +
                "\nIs Tablet = " + DeviceUtils.isTablet() +
                "\nIsDebug = false" +
                "\n\n\nBug Description:\n\n"
    }


}
