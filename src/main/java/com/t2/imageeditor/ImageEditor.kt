/*
 * Runs a multi-image editor: the launch intent supplies image paths, a profile picture and a size
 * limit, and each image becomes a ViewPager2 page whose fragment is looked up as a
 * PhotoEditorFragment, with a thumbnail strip kept in step. Tool buttons act on the PhotoEditor of
 * the page on screen, and currentProcess records the active tool. The color slider, the
 * keyboard-close listener and deSelectOldView all read currentProcess, and deSelectOldView decides
 * which button is highlighted and whether swiping is allowed. bindImageEditor must run on every
 * page change so photoEditor, fragmentSelected and the caption field all point at the visible
 * page. Edits trigger a debounced cache save whose file replaces that page's thumbnail. Next
 * compresses copies of all images and returns them with their captions through setResult.
 */
package com.t2.imageeditor

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.viewpager2.widget.ViewPager2
import coil.load
import coil.size.Scale
import coil.transform.CircleCropTransformation
import com.aghajari.emojiview.AXEmojiManager
import com.aghajari.emojiview.emoji.iosprovider.AXIOSEmojiProvider
import com.aghajari.emojiview.listener.SimplePopupAdapter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.t2.imageeditor.databinding.ActivityImageEditorBinding
import com.t2.imageeditor.emoji.EmojiFragment
import com.t2.imageeditor.emoji.UI
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import java.io.File
import java.io.IOException
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImageEditor : AppCompatActivity(), View.OnClickListener ,
    EmojiFragment.ItemSelectListener  , FilterFragment.ItemSelectListener {


    /**
     * Size limit in whole megabytes, read once from the launch intent. It is compared with the
     * compressed length divided by 1024*1024, so with the default 0 any image of 1 MB or more is
     * dropped on Next, while a 900 KB image counts as 0 MB and is kept.
     */
    private val maxSize by lazy {
        intent.getLongExtra(MAX_SIZE, 0)
    }


    companion object {

        /**
         * Builds the launch intent. The path list goes in as a Serializable and is read back by
         * getImagePath as a string array list.
         */
        fun getIntent(context: Context, profileImage: String, imagePath: ArrayList<String>, source: Int, maxSize: Long) =
            Intent(context, ImageEditor::class.java).apply {
                putExtra(EXTRAS_PROFILE_IMAGE, profileImage)
                putExtra(EXTRAS_IMAGE_PATH, imagePath as Serializable)
                putExtra(SOURCE, source)
                putExtra(MAX_SIZE, maxSize)
            }

        /**
         * The helpers below read the result intent filled in the Next branch of onClick, falling
         * back to 0 or an empty list when an extra is absent.
         */
        fun getSource(data: Intent) = data.getIntExtra(SOURCE, 0)

        /**
         * Count of images left out of the result because they were still larger than maxSize after
         * compression.
         */
        fun getNumOfExceedsSize(data: Intent) = data.getIntExtra(IMAGE_EXCEEDS_SIZE, 0)


        fun getImageData(data: Intent) = data.getParcelableArrayListExtra<ImageProcessModel>(IMAGES_EDITINGS)
            ?: arrayListOf()


        const val ActivityResultCode = 587
        const val EXTRAS_IMAGE_PATH = "imagePath"
        const val EXTRAS_PROFILE_IMAGE = "profileImage"
        const val MAX_SIZE = "maxSize"
        const val SOURCE = "source"
        const val IMAGES_EDITINGS = "imagePath"
        const val IMAGE_EXCEEDS_SIZE = "imageExceedsSize"


    }

    private val TAG = "ImageEditor: "


    val READ_WRITE_STORAGE = 52
    /**
     * Active tool. Besides deSelectOldView, the color slider target, the keyboard-close handler
     * and saveImage's clear-views setting all depend on it.
     */
    private var currentProcess: ToolsState = ToolsState.NONE
    private lateinit var binding: ActivityImageEditorBinding
    private var photoEditor: PhotoEditor? = null


    private val cachDirectoryName = "ImageEditor"
    private val cachCropDirectoryName = "CropImage"
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private var multipleAdapter: MultipleImageAdapter? = null
    private var fragmentSelected: PhotoEditorFragment? = null
    /**
     * Set only when more than one image was passed; the emoji popup listener uses it to hide and
     * restore the thumbnail strip.
     */
    private var isMultiAdapterEnable = false
    /**
     * Pending debounced save started by instanceSave, cancelled and replaced on each new edit.
     */
    private var instanceSaveJob: Job? = null
    /**
     * Wires every tool button to onClick, hides the status bar and lifts the color slider and
     * undo/redo buttons above the pager before the image list and emoji panel are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageEditorBinding.inflate(layoutInflater)
        val rootView = binding.root
        setContentView(rootView)
        initViews()
        listOf(binding.btnNext, binding.btnBack, binding.imgProfile, binding.btnPencil, binding.btnTitle, binding.btnEmoji,
            binding.btnCrop, binding.btnFilter, binding.btnUndo, binding.btnRedo).forEach { it.setOnClickListener(this) }

        BarUtils.setStatusBarVisibility(this, false)
        BarUtils.setNavBarColor(this, Color.BLACK)
        initColorPicker()

        binding.colorSlider.bringToFront()
        binding.btnRedo.bringToFront()
        binding.btnUndo.bringToFront()
        initImageList()

        initEmojiLayout()

    }

    /**
     * Tracks whether the emoji popup is open, so btnKeyboardEmoji can switch between the popup and
     * the soft keyboard.
     */
    private var isShowing = false

    /**
     * Installs the emoji provider, attaches the emoji popup to the caption field, and keeps the
     * thumbnail strip out of the way while the popup or keyboard covers the bottom of the screen.
     */
    private fun initEmojiLayout(){

        AXEmojiManager.install(this, AXIOSEmojiProvider(applicationContext))

        UI.loadTheme()
        UI.mEmojiView = true
        UI.mFooterView = true
        val view = UI.loadView(this, binding.edtTextCaption)
        binding.layoutEmoji.initPopupView(view)

        binding.edtTextCaption.setOnClickListener {
            binding.layoutEmoji.openKeyboard()
        }

        binding.btnKeyboardEmoji.setOnClickListener {
            if (isShowing){
                binding.layoutEmoji.openKeyboard()
            }else{
                binding.layoutEmoji.show()
            }
        }

        binding.layoutEmoji.setPopupAnimationEnabled(true)
        binding.layoutEmoji.setPopupAnimationDuration(250)
        binding.layoutEmoji.setPopupListener(object : SimplePopupAdapter() {
            override fun onShow() {
                updateButton(true)
                // The strip is hidden or restored only in multi-image mode, because with one image
                // it was never shown.
                if (isMultiAdapterEnable){
                    binding.imageListView.visibility = View.GONE
                }
            }

            override fun onDismiss() {
                updateButton(false)
                if (isMultiAdapterEnable){
                    binding.imageListView.visibility = View.VISIBLE
                }
            }

            override fun onKeyboardOpened(keyBoardHeight: Int) {
                updateButton(false)
                if (isMultiAdapterEnable){
                    binding.imageListView.visibility = View.GONE
                }
            }

            override fun onKeyboardClosed() {
                // The keyboard may have closed because the popup replaced it, so the strip comes
                // back only if the popup is not open either.
                updateButton(binding.layoutEmoji.isShowing)
                if (isMultiAdapterEnable && binding.layoutEmoji.isShowing.not()){
                    binding.imageListView.visibility = View.VISIBLE
                }
            }
            private fun updateButton(isShowing: Boolean) {
                if (this@ImageEditor.isShowing == isShowing) return
                this@ImageEditor.isShowing = isShowing
            }
        })


        binding.edtTextCaption.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke is stored as the selected page's caption, which keeps one caption per
            // image across page switches.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                fragmentSelected?.captionText = charSequence.toString()
            }
            override fun afterTextChanged(editable: Editable) {
            }
        })
    }

    private fun initViews() {
        // Loads the profile picture as a circle; the avatar drawable covers a missing extra as
        // well as load errors.
        binding.imgProfile.load(getProfileImage()) {
            scale(Scale.FILL)
            transformations(CircleCropTransformation())
            placeholder(R.drawable.ic_avatar)
            fallback(R.drawable.ic_avatar)
            error(R.drawable.ic_avatar)
        }
    }


    /**
     * Feeds the same uri list to the pager and the thumbnail strip, so index i in one matches page
     * i in the other. An empty list leaves both without adapters.
     */
    private fun initImageList() {
        val listImages = getImagePath()
        if (listImages.size < 1) return

        // Tapping a thumbnail only moves the pager; the page callback below then highlights the
        // thumbnail and rebinds the editor.
        val onThumbnailClick: (Int, Uri) -> Unit = { it: Int, _: Uri ->
            binding.viewPager.currentItem = it
        }
        multipleAdapter = MultipleImageAdapter(listImages, onThumbnailClick)

        viewPagerAdapter = ViewPagerAdapter(
            listImages,
            supportFragmentManager,
            lifecycle
        )
        binding.viewPager.adapter = viewPagerAdapter
        // Keeps pages within ten of the current one alive, so their fragments, captions and edits
        // can still be found by tag.
        binding.viewPager.offscreenPageLimit = 10

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Every page change re-syncs the highlighted thumbnail, scrolls the strip to it
                // and points the tools at the new page's editor.
                multipleAdapter?.select(position)
                binding.imageListView.layoutManager?.scrollToPosition(position)
                bindImageEditor()
            }
        })

        binding.viewPager.reduceDragSensitivity()

        binding.imageListView.adapter = multipleAdapter
        // The strip appears only for two or more images.
        if (listImages.size > 1) {
            binding.imageListView.visibility = View.VISIBLE
            isMultiAdapterEnable = true
        }

    }

    private fun initColorPicker() {
        binding.colorSlider.setOnColorChangeListener { _: Int, _: Int, color: Int ->
            if (currentProcess == ToolsState.Brush)
                photoEditor?.brushColor = color
            else if (arrayOf(ToolsState.TITLe, ToolsState.TitleEdit).contains(currentProcess))
                binding.titleLayout.setTextColor(color)
        }

    }

    /**
     * Resets the tool state to NONE first, so deSelectOldView takes its NONE branch, clears both
     * highlights and re-enables swiping before the editor is swapped.
     */
    private fun bindImageEditor() {
        currentProcess = ToolsState.NONE
        deSelectOldView()
        photoEditor = null
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which by default
        // equals the position, so this finds the fragment at the current item.
        fragmentSelected =
            supportFragmentManager.findFragmentByTag("f" + binding.viewPager.currentItem) as PhotoEditorFragment
        // fragmentSelected is assigned before setText, so the TextWatcher echo writes the caption
        // back to the same page rather than the previous one.
        binding.edtTextCaption.setText(fragmentSelected?.captionText)
        photoEditor = fragmentSelected?.photoEditor

        photoEditor?.setOnPhotoEditorListener(photoEditorListener)
    }


    private var editTextViewHolder: EditTextViewHolder? = null
    /**
     * Shared by every page's PhotoEditor through bindImageEditor. Each add, remove, move start,
     * move end or text-edit tap schedules a save, and the debounce in instanceSave merges bursts
     * into one.
     */
    private val photoEditorListener = object : OnPhotoEditorListener {
        // Tapping placed text enters TitleEdit, fills the title field with its text and color and
        // shows the keyboard. The holder keeps the tapped view so editText can replace it when the
        // keyboard closes.
        override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
            rootView?.let {
                editTextViewHolder = EditTextViewHolder(it, text ?: "", colorCode)
                currentProcess = ToolsState.TitleEdit
                handleTitle()
                binding.titleLayout.setText(text ?: "")
                binding.colorSlider.setColor(colorCode)
                binding.titleLayout.setTextColor(colorCode)
            }
            instanceSave()
        }

        override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
            Log.d(TAG, "onAddViewListener()")
            instanceSave()
        }

        override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
            Log.d(TAG, "onRemoveViewListener()")
            instanceSave()
        }

        override fun onStartViewChangeListener(viewType: ViewType) {
            Log.d(TAG, "onStartViewChangeListener()")
            instanceSave()
        }

        // Both the start and the end of a view change schedule a save.
        override fun onStopViewChangeListener(viewType: ViewType) {
            Log.d(TAG, "onStopViewChangeListener()")
            instanceSave()
        }

        override fun onTouchSourceImage(event: MotionEvent) {
        }
    }

    private fun getProfileImage() = intent?.getStringExtra(EXTRAS_PROFILE_IMAGE)
    /**
     * Parses each path string into a Uri with the androidx String.toUri extension.
     */
    private fun getImagePath() = ArrayList(intent?.getStringArrayListExtra(EXTRAS_IMAGE_PATH)
        ?.map { it.toUri() })

    // Builds an android.resource:// uri for a resource id
    private fun Int.toUri(): Uri = Uri.Builder()
        .scheme("android.resource")
        .authority(resources.getResourcePackageName(this))
        .appendPath(resources.getResourceTypeName(this))
        .appendPath(resources.getResourceEntryName(this))
        .build()


    /**
     * Dispatches the toolbar buttons. Most branches set currentProcess first, because handleTitle,
     * handleBrush and deSelectOldView act on that state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            // Builds the result from multipleAdapter's items, which instanceSave replaces with the
            // latest edited cache files, rather than from the original paths.
            binding.btnNext.id -> {
                val intent = Intent()
                val resultNotSend = ArrayList<ImageProcessModel>()
                // The copies live in filesDir, outside the two cache folders that onDestroy
                // empties, so they outlast finish().
                File(filesDir, "toBeSend").also { it.mkdirs() }.run {
                    GlobalScope.launch {
                        multipleAdapter?.items?.mapIndexed { index, uri ->
                            val file = File(uri.path)
                            val fragment =
                                supportFragmentManager.findFragmentByTag("f$index") as? PhotoEditorFragment
                            // A timestamped, indexed name per image keeps the source file untouched,
                            // because compression overwrites this copy.
                            val newFile = File(this@run, "${System.currentTimeMillis()}_$index.png")
                            FileUtils.copy(file, newFile)
                            // Each image is compressed in its own async block, so compression runs
                            // in parallel while copying stays sequential in the loop.
                            async {
                                val compressImage = compressImage(newFile).await()
                                val sizeOfImage =
                                    compressImage.length() / (1024 * 1024) // get size of image in mb
                                // Returning null marks the image as too large; filterNotNull below
                                // removes it from the result.
                                if (sizeOfImage > maxSize)
                                    return@async null

                                val caption = if (fragment?.captionText?.isNotBlank() == true) {
                                    if (fragment.captionText.isNullOrEmpty().not()) fragment.captionText else ""
                                } else ""
                                ImageProcessModel(compressImage.absolutePath, caption)
                            }
                        }?.awaitAll()?.filterNotNull()?.let { resultNotSend.addAll(it) }
                        intent.putExtra(SOURCE, getSource(this@ImageEditor.intent))
                        intent.putParcelableArrayListExtra(IMAGES_EDITINGS, resultNotSend)
                        // Worked case: 5 thumbnails with 3 kept reports 2 images over the size
                        // limit.
                        intent.putExtra(IMAGE_EXCEEDS_SIZE, (multipleAdapter?.items?.size ?: 0) - resultNotSend.size)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
            in arrayOf(binding.btnBack.id, binding.imgProfile.id) -> { finish() }

            // Toggles the brush. Turning it on highlights the pencil and locks swiping; turning it
            // off makes deSelectOldView reset the state to NONE and hide the slider and size bar.
            binding.btnPencil.id -> {
                currentProcess = ToolsState.Brush
                handleBrush(photoEditor!!.brushDrawableMode!!.not())
            }

            // First tap highlights the title button and opens the text field and keyboard. A tap
            // while the field is visible resets the state to NONE and closes it.
            binding.btnTitle.id -> {
                currentProcess = ToolsState.TITLe
                handleTitle()
            }

            // The first call opens the emoji sheet and, through selectTool with updateState on,
            // resets the state to NONE, so the second call runs the NONE branch.
            binding.btnEmoji.id -> {
                currentProcess = ToolsState.Emoji
                deSelectOldView()
                deSelectOldView()
            }

            // Saves the current page with overlays to a cache file and opens the cropper on it
            // once the save succeeds.
            binding.btnCrop.id -> {
                currentProcess = ToolsState.Crop
                saveImage(false) { uri ->
                    uri?.let {
                        handleCrop(uri)
                    }
                }
                deSelectOldView()
            }

            binding.btnFilter.id -> {
                // The Filter branch keeps the state, so a second call would open a second sheet.
                currentProcess = ToolsState.Filter
                deSelectOldView()
            }


            binding.btnUndo.id -> {
                currentProcess = ToolsState.TITLe
                photoEditor?.undo()
            }

            binding.btnRedo.id -> {
                currentProcess = ToolsState.TITLe
                photoEditor?.redo()
            }
        }
    }

    /**
     * Picks a quality from the file size in KB and recompresses the file in place as PNG,
     * returning the same File once Compressor finishes.
     */
    private suspend fun compressImage(newFile: File): Deferred<File> =
        GlobalScope.async {
            val sizeOfImage =
                newFile.length() / 1024 // get size of image in kb
            // The first matching range wins: 2 KB gives 80, 3 KB gives 70, 5 KB gives 60, 7 KB
            // gives 50 and 10 KB gives 20.
            val compressRatio = when (sizeOfImage) {
                in 0..2 -> {
                    80
                }
                in 2..4 -> {
                    70
                }
                in 4..6 -> {
                    60
                }
                in 6..8 -> {
                    50
                }
                else -> {
                    20
                }
            }
            applicationContext?.let {
                // The destination is the input file itself, so the copy made in onClick is
                // overwritten.
                Compressor.compress(it, newFile) {
                    default()
                    quality(compressRatio)
                    format(Bitmap.CompressFormat.PNG)
                    destination(newFile)
                }
            }
            newFile
        }


    /**
     * Ensures the crop cache folder exists (onDestroy empties it) and starts the cropper with this
     * activity as the result receiver; the result arrives in onActivityResult.
     */
    private fun handleCrop(fromFile: Uri) {
        val folder = File(cacheDir, cachCropDirectoryName)
        if (!folder.exists())
            folder.mkdirs()
        CropImage.activity(fromFile).apply {
            setScaleType(CropImageView.ScaleType.FIT_CENTER)
            setBackgroundColor(Color.parseColor("#48000000"))
            setActivityTitle(getString(R.string.crop_photo))
            setAutoZoomEnabled(true)
            setAllowRotation(true)
            start(this@ImageEditor)
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it fires a request with code
     * READ_WRITE_STORAGE and returns false at once, without waiting for the user's answer.
     */
    fun requestPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission).let {
            if (it != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(
                this,
                arrayOf(permission),
                READ_WRITE_STORAGE
            ).run { false } else true
        }


    /**
     * Reports the saved file's Uri or null through isSuccess, asynchronously via PhotoEditor's
     * save listener.
     */
    fun saveImage(withToastResult: Boolean = true, isSuccess: (Uri?) -> Unit) {
        // Before Android 10 this proceeds only when the permission is already granted. Otherwise
        // the permission is requested and isSuccess is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (withToastResult)
                Toast.makeText(applicationContext, "Saving...", Toast.LENGTH_SHORT).show()

            val folder = File(cacheDir, cachDirectoryName)
            try {
                if (!folder.exists())
                    folder.mkdirs()

                // The millisecond timestamp gives each save its own file, so earlier thumbnails
                // keep pointing at valid files until onDestroy clears the folder.
                val file = File(folder, "image_" + System.currentTimeMillis() + ".png")
                // Views are cleared from the editor after saving only in Crop state, where the
                // saved image with overlays becomes the base that the crop result replaces.
                val saveSettings = SaveSettings.Builder()
                    .setClearViewsEnabled(currentProcess == ToolsState.Crop)
                    .setTransparencyEnabled(true)
                    .build()

                // With no photoEditor bound, nothing is saved and isSuccess is never called.
                photoEditor?.saveAsFile(
                    file.absolutePath,
                    saveSettings,
                    object : PhotoEditor.OnSaveListener {
                        override fun onSuccess(imagePath: String) {
                            isSuccess(Uri.fromFile(File(imagePath)))
                        }

                        override fun onFailure(exception: Exception) {
                            isSuccess(null)
                            if (withToastResult)
                                Toast.makeText(
                                    applicationContext,
                                    "Failed to save Image",
                                    Toast.LENGTH_SHORT
                                ).show()
                        }
                    })

            } catch (e: IOException) {
                e.printStackTrace()
                isSuccess(null)
            }
        }
    }

    /**
     * Shows or hides text entry based on currentProcess. Active means a title state: highlight the
     * text tool, unhighlight the pencil, show the slider and field, and commit on keyboard close.
     * Any other state hides them and unregisters the keyboard listener.
     */
    private fun handleTitle(defaultTxt: String = "") {
        deSelectOldView()
        val isActive = arrayOf(ToolsState.TITLe, ToolsState.TitleEdit).contains(currentProcess)
        if (isActive) {
            selectTool(binding.btnPencil, true, false)

            KeyboardUtils.registerSoftInputChangedListener(this, listener)
        } else KeyboardUtils.unregisterSoftInputChangedListener(window)

        binding.colorSlider.visibility = if (isActive) View.VISIBLE else View.GONE
        binding.titleLayout.visibility = if (isActive) View.VISIBLE else View.GONE
        binding.titleLayout.setTextColor(binding.colorSlider.color)

        binding.titleLayout.setText(defaultTxt)
        binding.titleLayout.requestFocus()
        if (isActive)
            KeyboardUtils.showSoftInput(this@ImageEditor)
    }

    /**
     * Treats the keyboard closing (height 0 or less) as confirmation of the typed text: it adds
     * new text in TITLe and replaces the tapped text in TitleEdit.
     */
    val listener = object : KeyboardUtils.OnSoftInputChangedListener {
        override fun onSoftInputChanged(height: Int) {
            if (height <= 0) {
                if (currentProcess == ToolsState.TITLe) addText()
                else if (currentProcess == ToolsState.TitleEdit) editText()
            }
        }
    }

    /**
     * Empty input adds nothing but still leaves text mode.
     */
    private fun addText() {
        if (binding.titleLayout.text.toString().isNotEmpty()) {
            val styleBuilder = TextStyleBuilder()
            styleBuilder.withTextColor(binding.colorSlider.color)
            photoEditor?.addText(binding.titleLayout.text.toString(), styleBuilder)
            binding.titleLayout.setText("")
        }
        // NONE is set before handleTitle so that call takes its inactive path, which hides the
        // field and slider, clears both highlights and unregisters the keyboard listener.
        currentProcess = ToolsState.NONE
        handleTitle()
    }

    /**
     * TitleEdit is entered only from onEditTextChangeListener, which sets editTextViewHolder
     * first, so the holder refers to the text view that was tapped.
     */
    private fun editText() {
        if (binding.titleLayout.text.toString().isNotEmpty()) {
            val styleBuilder = TextStyleBuilder()
            styleBuilder.withTextColor(binding.colorSlider.color)
            photoEditor?.editText(
                editTextViewHolder!!.rootView,
                binding.titleLayout.text.toString(),
                styleBuilder
            )
            binding.titleLayout.setText("")
        }
        currentProcess = ToolsState.NONE
        handleTitle()
    }


    /**
     * Turns brush drawing on or off and shows the size bar and color slider only while it is on.
     * Turning it on also unhighlights the text tool without changing the state.
     */
    private fun handleBrush(isBrushActive: Boolean) {
        deSelectOldView()

        if (isBrushActive)
            selectTool(binding.btnTitle, true, false)

        binding.layoutBrushSize.visibility = if (isBrushActive) View.VISIBLE else View.GONE

        photoEditor?.setBrushDrawingMode(isBrushActive)

        binding.colorSlider.visibility = if (isBrushActive) View.VISIBLE else View.GONE
        // The listener is replaced on each call; seek bar progress becomes the brush size
        // directly, so progress 12 sets 12f.
        binding.sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, p1: Int, p2: Boolean) {
                photoEditor?.brushSize = p1.toFloat()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })
    }


    /**
     * Updates button highlights for the current tool. The Emoji and Filter branches also open
     * their sheets. Any selectTool call with updateState on resets the state to NONE, hides the
     * slider and re-enables swiping.
     */
    private fun deSelectOldView() {

        if(currentProcess == ToolsState.Brush)
            // Reads the brush mode before handleBrush flips it: when it is still on, the pencil is
            // unhighlighted and the state drops to NONE; when it is off, the pencil is
            // highlighted.
            selectTool(binding.btnPencil, photoEditor!!.brushDrawableMode == true)

        else if (currentProcess == ToolsState.TITLe || currentProcess == ToolsState.TitleEdit)
            // A visible text field means text mode is being closed, so the title is unhighlighted
            // and the state reset; a hidden field means it is opening, so the title is
            // highlighted.
            selectTool(binding.btnTitle, binding.titleLayout.visibility == View.VISIBLE)

        else if (currentProcess == ToolsState.Emoji){
            selectTool(binding.btnTitle, true)
            selectTool(binding.btnPencil, true)
            showEmojiDialog()
        }else if (currentProcess == ToolsState.Filter){
            selectTool(binding.btnTitle, true, false)
            selectTool(binding.btnPencil, true, false)
            showFilterDialog()
        } else if (currentProcess == ToolsState.Crop) {
            selectTool(binding.btnTitle, true, false)
            selectTool(binding.btnPencil, true, false)
        }else if (currentProcess == ToolsState.NONE) {
            selectTool(binding.btnTitle, true)
            selectTool(binding.btnPencil, true)
        }
    }

    /**
     * A true select removes the highlight, and with updateState it also ends the tool: state NONE,
     * slider hidden, swiping on. A false select highlights the button and blocks swiping so
     * drawing gestures do not change pages.
     */
    private fun selectTool(
        view: AppCompatImageView,
        select: Boolean,
        updateState: Boolean = true
    ) {
        if (select) {
            view.setBackgroundColor(Color.TRANSPARENT)
            if (updateState) {
                currentProcess = ToolsState.NONE
                binding.colorSlider.visibility = View.GONE
                binding.viewPager.isUserInputEnabled = true
            }
            // The brush size bar stays only while Brush is still the state after any reset above.
            if (currentProcess != ToolsState.Brush)
                binding.layoutBrushSize.visibility = View.GONE
        } else {
            binding.viewPager.isUserInputEnabled = false
            view.setBackgroundResource(R.drawable.round_blue)
        }
    }

    private fun showEmojiDialog() {
        EmojiFragment().show(supportFragmentManager, "Emoji")
    }

    private fun showFilterDialog() {
        // Opens the filter sheet for the selected page's image; choosing a filter comes back
        // through onFilterSelect.
        FilterFragment.newInstance(fragmentSelected?.imageUri!!).show(supportFragmentManager, "filter")
    }



    /**
     * On success, the cropped uri replaces the selected page's image and a save is scheduled so
     * its thumbnail follows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                data?.let { intentData ->
                    CropImage.getActivityResult(intentData)?.also {
                        fragmentSelected?.updateImage(it.uri)
                        instanceSave()
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
            }
        }
    }

    /**
     * Empties both cache folders, which invalidates every edited-thumbnail file saved there; the
     * copies returned by Next are in filesDir and remain.
     */
    override fun onDestroy() {
        FileUtils.deleteAllInDir(File(cacheDir, cachCropDirectoryName))
        FileUtils.deleteAllInDir(File(cacheDir, cachDirectoryName))
        super.onDestroy()
    }

    fun updateCaption(text: String){

    }

    /**
     * The emoji layout gets the back press first; the default behaviour runs only when
     * layoutEmoji.onBackPressed() returns false.
     */
    override fun onBackPressed() {
        if (binding.layoutEmoji.onBackPressed().not())
            super.onBackPressed()
    }


    /**
     * Singleton tool states compared by equality; NONE means no tool is active and swiping is
     * allowed.
     */
    sealed class ToolsState {
        object Brush : ToolsState()
        object TITLe : ToolsState()
        object TitleEdit : ToolsState()
        object Emoji : ToolsState()
        object Crop : ToolsState()
        object Filter : ToolsState()
        object NONE : ToolsState()
    }


    /**
     * Clears any tool highlight and state before placing the emoji on the current page.
     */
    override fun onEmojiSelect(emoji: String) {
        currentProcess = ToolsState.NONE
        deSelectOldView()
        photoEditor?.addEmoji(emoji)
    }

    /**
     * Applies the chosen filter to the current page and schedules a save so its thumbnail shows
     * the result.
     */
    override fun onFilterSelect(filter: PhotoFilter) {
        photoEditor?.setFilterEffect(filter)
        instanceSave()
    }

    /**
     * Debounces saves: each call cancels the pending job, so three edits within 500 ms produce one
     * save 500 ms after the last. Once the delay has passed, saveImage is not a suspension point,
     * so cancelling no longer stops a save already started.
     */
    fun instanceSave(){
        instanceSaveJob?.cancel()
        instanceSaveJob = null

        instanceSaveJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            saveImage(false) {uri  ->
                uri?.let {
                    // The new cache file replaces the thumbnail at the selected page's position,
                    // which is also the source Next reads from.
                    fragmentSelected?.adapterPosition?.let { it1 -> multipleAdapter?.update(it1,uri) }
                }

            }
        }
    }
}
