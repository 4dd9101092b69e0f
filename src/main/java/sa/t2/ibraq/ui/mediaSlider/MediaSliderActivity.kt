/*
 * Shows a swipeable pager of chat media. onCreate reads the item array and the start index from
 * the intent, and MediaPagerAdapter builds one page view per item when the pager asks for it. Each
 * page picks its uri when it is built: an existing local file comes first, otherwise the remote
 * url. A video page gets a VideoView with a media controller, and every other page is loaded into
 * an ImageView with Glide. The page views are themselves the pager's keys: the adapter adds them
 * to the container and later removes them.
 */
package sa.t2.ibraq.ui.mediaSlider

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.t2.ibraqdownloadmanager.FileType
import java.io.File
import sa.t2.ibraq.databinding.ActivityMediaSliderBinding

/**
 * Pages through the chat's images and videos, starting at START_POS. MEDIA_LIST holds the items as
 * an array of MediaItem; a local file that still exists is shown before the remote url.
 */
class MediaSliderActivity : AppCompatActivity() {

    companion object {
        const val MEDIA_LIST = "MEDIA_LIST"
        const val START_POS = "START_POS"
    }

    private lateinit var binding: ActivityMediaSliderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediaSliderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra, or one that is not an array, gives an empty list, and elements that are
        // not MediaItem are dropped.
        val items = (intent.getSerializableExtra(MEDIA_LIST) as? Array<*>)
            ?.filterIsInstance<MediaItem>().orEmpty()
        binding.mediaViewPager.adapter = MediaPagerAdapter(items)
        // This is set after the adapter, so the index refers to the loaded pages; it defaults to
        // the first page.
        binding.mediaViewPager.currentItem = intent.getIntExtra(START_POS, 0)
    }

    private class MediaPagerAdapter(val items: List<MediaItem>) : PagerAdapter() {
        override fun getCount() = items.size

        /**
         * instantiateItem returns the page view itself as the key, so an identity check is the
         * match.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            // An empty path, or one whose file is gone, falls back to the remote url.
            val local = item.localUrl?.takeIf { it.isNotEmpty() && File(it).exists() }
            // A null remote url becomes an empty uri string.
            val uri = if (local != null) Uri.fromFile(File(local)) else Uri.parse(item.url.orEmpty())
            // Only FileType.VIDEO gets a player; any other type is drawn as an image.
            val view: View = if (item.type == FileType.VIDEO) {
                VideoView(container.context).apply {
                    setVideoURI(uri)
                    setMediaController(MediaController(container.context).also { it.setAnchorView(this) })
                }
            } else {
                ImageView(container.context).apply {
                    contentDescription = uri.toString()
                    Glide.with(container.context).load(uri).into(this)
                }
            }
            // The view is added here because destroyItem removes this same object later.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
