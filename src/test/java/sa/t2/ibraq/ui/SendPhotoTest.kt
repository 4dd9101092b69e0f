/*
 * Follows a photo from the gallery item through the Pix picker and the image editor to an m.image
 * message on the test server. The test checks which activity the chat screen asked for and answers
 * the picker with the path of a small PNG it wrote. It then builds the editor from the requested
 * intent, presses next, and passes the editor's own result back to the chat screen.
 */
package sa.t2.ibraq.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fxn.pix.Pix
import com.t2.imageeditor.ImageEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendPhotoTest {

    @Test
    fun pickedPhotoIsEditedUploadedAndSent() {
        val (roomId, screen) = openChat("966501160001", "966502260001")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Storage and camera permissions are granted before the gallery tap, so the flow runs as
        // if the user had already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val photo = File(app.cacheDir, "picked.png")
        // A 40×30 RGB PNG in the cache dir, written with desktop ImageIO because the test runs on
        // the JVM.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)

        screen.findViewById<View>(R.id.menu_attachment_gallery).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Pix::class.java.name, pick.intent.component!!.className)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(photo.absolutePath)))

        // The picker's answer leads straight to a second for-result start, which must be the
        // editor.
        val edit = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageEditor::class.java.name, edit.intent.component!!.className)
        // The editor is built from the exact intent the chat screen sent, so it receives the
        // picked path and extras.
        val editor = Robolectric.buildActivity(ImageEditor::class.java, edit.intent).setup().get()
        // The editor's pages are laid out on the next frames.
        assertTrue("pages ${editor.findViewById<View>(R.id.viewPager).height}px high", StandIn.waitFor(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            editor.supportFragmentManager.fragments.isNotEmpty()
        })
        editor.findViewById<View>(R.id.btnNext).performClick()
        // Pressing next ends with the editor finishing, and the poll allows for that to happen
        // asynchronously.
        assertTrue(StandIn.waitFor(30) { editor.isFinishing })
        // The editor's result code and intent are handed back by hand, as Robolectric does not
        // pass results between activities on its own.
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        assertTrue(StandIn.waitFor(60) { sentContent(roomId, "m.image") != null })
        // Only a non-empty upload is checked, not equality with the written PNG.
        assertTrue(downloaded(sentContent(roomId, "m.image")!!["url"] as String).isNotEmpty())
    }
}
