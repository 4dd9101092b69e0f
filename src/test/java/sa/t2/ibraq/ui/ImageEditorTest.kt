/*
 * Checks the image editor's text, crop and filter tools on a small generated photo, each test
 * opening a fresh editor. openEditor writes a PNG into the cache directory and starts ImageEditor
 * on that single path. It then waits for the editor's fragments to attach, since the tools act on
 * the page fragment.
 */
package sa.t2.ibraq.ui

import android.app.Application
import android.opengl.GLSurfaceView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.t2.imageeditor.FilterFragment
import com.t2.imageeditor.ImageEditor
import com.t2.imageeditor.PhotoEditorFragment
import com.theartofdev.edmodo.cropper.CropImageActivity
import ja.burhanrashid52.photoeditor.PhotoEditorView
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
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ImageEditorTest {

    /** The editor opened on one picked photo. */
    private fun openEditor(): ImageEditor {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val photo = File(app.cacheDir, "picked.png")
        // A real 40×30 RGB PNG is written, so the editor has an actual file to decode.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        val editor = Robolectric.buildActivity(ImageEditor::class.java,
            ImageEditor.getIntent(app, "", arrayListOf(photo.absolutePath), 0, 1_000_000L)).setup().get()
        // The page fragment is added after setup, so tools are used only once a fragment exists.
        assertTrue(StandIn.waitFor(10) { editor.supportFragmentManager.fragments.isNotEmpty() })
        return editor
    }

    @Test
    fun textToolOpensItsInputOnTheFirstTap() {
        val editor = openEditor()
        val input = editor.findViewById<View>(R.id.titleLayout)
        assertEquals(View.GONE, input.visibility)
        StandIn.tap(editor.findViewById(R.id.btnTitle))
        // A single tap must be enough to show titleLayout.
        assertEquals(View.VISIBLE, input.visibility)
    }

    @Test
    fun cropToolOpensTheCropScreenOnThePage() {
        val editor = openEditor()
        StandIn.tap(editor.findViewById(R.id.btnCrop))
        assertTrue(StandIn.waitFor(10) {
            // The crop tool opens CropImageActivity; the intent is only peeked while polling.
            shadowOf(editor).peekNextStartedActivity()?.component?.className == CropImageActivity::class.java.name
        })
    }

    @Test
    fun aTappedFilterIsAppliedToThePageAndTheSheetCloses() {
        val editor = openEditor()
        // the page shows a filter through its filter layer, hidden until one is applied
        val page = editor.supportFragmentManager.fragments.filterIsInstance<PhotoEditorFragment>().first().requireView()
        // first throws if PhotoEditorView has no GLSurfaceView child, failing the test there.
        val filtered = page.findViewById<PhotoEditorView>(R.id.photoEditorView).let { view ->
            (0 until view.childCount).map { view.getChildAt(it) }.first { it is GLSurfaceView }
        }
        assertEquals(View.GONE, filtered.visibility)

        StandIn.tap(editor.findViewById(R.id.btnFilter))
        var sheet: FilterFragment? = null
        assertTrue(StandIn.waitFor(10) { sheet = editor.supportFragmentManager.fragments.filterIsInstance<FilterFragment>().firstOrNull(); sheet?.view != null })
        val filters = sheet!!.requireView().findViewById<RecyclerView>(R.id.recycleView)
        // Waits for at least two filter rows so that index 1 exists; the second row is the one
        // tapped.
        assertTrue(StandIn.waitFor(10) { filters.childCount > 1 })
        StandIn.tap(filters.getChildAt(1))
        // The sheet has closed once no FilterFragment remains in the fragment manager.
        assertTrue(StandIn.waitFor(10) { editor.supportFragmentManager.fragments.none { it is FilterFragment } })
        assertEquals(View.VISIBLE, filtered.visibility)
    }
}
