/*
 * Builds and shows a Material Dialogs bottom sheet with a round header image, a title and a list
 * of contact options. Callers fill a Builder through chained setters, and Builder.show copies
 * those values into a new ContactOptionBottomSheet and runs its private show. That method inflates
 * and shows the dialog, then looks up its views, loads the header image with Coil and fills the
 * RecyclerView through OptionListAdapter. A tapped row sends its option id up through
 * ItemViewHolder and the adapter lambda, which dismisses the dialog and then calls
 * ActionListener.onSelect.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ItemContactOptionBottomSheetBinding
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

/**
 * Only Builder.show creates this class. The init block copies the builder's fields once, so setter
 * calls made on the builder afterwards never reach an existing sheet.
 */
class ContactOptionBottomSheet(builder: Builder) {

    var context : Context
    var actionListener: ActionListener?
    var id: String
    /**
     * An empty string skips the Coil request completely, so neither the placeholder nor the border
     * transformation is applied.
     */
    var imageDisplay: String  // url
    var labelDisplay: String
    /**
     * When this is null, no adapter is set. An empty array sets an adapter with zero rows.
     */
    var itemList: Array<ItemContactOptionList>?
    var lifecycleOwner :LifecycleOwner

    init {
        context = builder.context
        id = builder.id
        imageDisplay = builder.imageDisplay
        labelDisplay = builder.labelDisplay
        itemList = builder.itemList
        actionListener = builder.actionListener
        lifecycleOwner = builder.lifecycleOwner

    }

    private fun show() {

        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
        // Ties the dialog to this lifecycle owner, so Material Dialogs dismisses it when the owner
        // is destroyed.
        dialog.lifecycleOwner(lifecycleOwner)
        dialog.customView(R.layout.contact_options_bottomsheet, scrollable = true, horizontalPadding = true)
        dialog.cornerRadius(16f)
        dialog.show()

        // getCustomView returns the layout inflated by customView above. That is why the lookups
        // below are done after it.
        val customView = dialog.getCustomView()
        val img: AppCompatImageView = customView.findViewById(R.id.imgDisplay)
        val lableDisplay: AppCompatTextView = customView.findViewById(R.id.title)
        val recyclerViewKey: RecyclerView = customView.findViewById(R.id.recycler_key_options)
        if (imageDisplay.isNotEmpty()) {
            val imageLoader = Coil.imageLoader(img.context)
            val request = ImageRequest.Builder(img.context)
                .data(imageDisplay)
                .target(img)
                .scale(Scale.FILL)
                .transformations(CircleCropTransformationWithBorder())
                .placeholder(R.drawable.ic_avatar)
                .fallback(R.drawable.ic_avatar)
                .transformations(CircleCropTransformationWithBorder(context.getColor(R.color.iconGrayLight)))
                .build()
            // enqueue loads the image asynchronously. The ic_avatar placeholder stays in the view
            // until the URL result arrives.
            imageLoader.enqueue(request)
        }

        lableDisplay.text = this.labelDisplay
        itemList?.let { items ->
            val chatOptionsAdapter = OptionListAdapter(items) { selectedItem ->
                dialog.dismiss() // after select dialog is hiding
                // The dialog is already dismissed when the listener runs. It receives the option's
                // Int id and the sheet's String id; for example, choosing option 3 on a sheet
                // built with setId("abc") calls onSelect(3, "abc").
                actionListener?.onSelect(selectedItem, id)
            }

            recyclerViewKey.run {
                layoutManager = LinearLayoutManager(recyclerViewKey.context)
                adapter = chatOptionsAdapter
                val decoration =
                    DividerItemDecoration(recyclerViewKey.context, DividerItemDecoration.VERTICAL)
                // The !! throws if getDrawable returns null for divider_list.
                decoration.setDrawable(ContextCompat.getDrawable(recyclerViewKey.context, R.drawable.divider_list)!!)
                addItemDecoration(decoration)
            }
        }
    }

    /**
     * Has a single view type, and every row is an ItemViewHolder bound to the fixed array passed
     * in.
     */
    class OptionListAdapter(
        var optionList: Array<ItemContactOptionList>,
        var onItemSelect: (Int) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Gives each holder a lambda that forwards the clicked option id to onItemSelect.
            return ItemViewHolder(
                ItemContactOptionBottomSheetBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

            ) {
                onItemSelect(it)
            }
        }

        /**
         * The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            (holder as ItemViewHolder).bind(getItem(position))


        override fun getItemCount(): Int = optionList.size

        private fun getItem(position: Int): ItemContactOptionList {
            return optionList[position]
        }

        class ItemViewHolder(
            var itemContactOptionBottomSheetBinding: ItemContactOptionBottomSheetBinding,
            var onItemSelect: (Int) -> Unit) :
            RecyclerView.ViewHolder(itemContactOptionBottomSheetBinding.root) {

            /**
             * The click listener is replaced on every bind, so a recycled row always reports the
             * id of the item it is currently showing.
             */
            fun bind(itemContactOptionList: ItemContactOptionList) {

                val optionIcon = itemContactOptionBottomSheetBinding.optionIcon
                // icon is an Int, which Coil loads as a drawable resource id.
                Coil.imageLoader(optionIcon.context).enqueue(
                    ImageRequest.Builder(optionIcon.context)
                        .data(itemContactOptionList.icon)
                        .target(optionIcon)
                        .build()
                )

                itemContactOptionBottomSheetBinding.lableOption.text = itemContactOptionList.label

                itemContactOptionBottomSheetBinding.root.setOnClickListener {
                    onItemSelect(itemContactOptionList.id)
                }
            }
        }
    }

    /**
     * id is the value reported to ActionListener.onSelect when the row is tapped.
     */
    data class ItemContactOptionList(val id: Int, var label: String, var icon: Int)

    class Builder(activityContext: Context, lifecycle : LifecycleOwner) {
        var context: Context = activityContext
        var lifecycleOwner: LifecycleOwner = lifecycle

        var actionListener: ActionListener? = null
        var id = ""
        var imageDisplay = ""
        var labelDisplay = ""
        /**
         * Starts as an empty array, and setItemList only accepts a non-null array.
         */
        var itemList: Array<ItemContactOptionList>? = emptyArray()


        fun setId(id: String):Builder{
            this.id = id
            return this
        }

        fun setImageDisplay(img:String):Builder{
            this.imageDisplay = img
            return this
        }

        fun setLabelDisplay(label:String):Builder{
            this.labelDisplay = label
            return this
        }

        fun setItemList(itemList : Array<ItemContactOptionList>): Builder {
            this.itemList = itemList
            return this
        }
        fun setListener(listener: ActionListener): Builder{
            this.actionListener = listener
            return this
        }


        /**
         * Every call creates a new sheet and opens a new dialog.
         */
        fun show(){
            ContactOptionBottomSheet(this).show()
        }
    }

   interface ActionListener {
        fun onSelect(itemId: Int, id: String)
    }
}
