package sa.t2.ibraq.ui

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.t2.imageeditor.ImageEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ImageEditorTest {

    @Test
    fun textToolOpensItsInputOnTheFirstTap() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val photo = File(app.cacheDir, "picked.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        val editor = Robolectric.buildActivity(ImageEditor::class.java,
            ImageEditor.getIntent(app, "", arrayListOf(photo.absolutePath), 0, 1_000_000L)).setup().get()
        assertTrue(StandIn.waitFor(10) { editor.supportFragmentManager.fragments.isNotEmpty() })

        val input = editor.findViewById<View>(R.id.titleLayout)
        assertEquals(View.GONE, input.visibility)
        StandIn.tap(editor.findViewById(R.id.btnTitle))
        assertEquals(View.VISIBLE, input.visibility)
    }
}
