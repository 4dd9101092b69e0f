/*
 * Binds a fixed list of `SettingCellModel` rows to a `RecyclerView`, showing each row's label,
 * icon and description. Each row reports only its model's id to the listener on click, and the
 * listener decides what happens.
 */
package sa.t2.ibraq.ui.settings.home_setting

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.databinding.ItemHomeSettingBinding

class HomeSettingAdapter(
    val list: List<SettingCellModel>,
    var homeSettingAdapterListener: HomeSettingAdapterListener? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemHomeSettingBinding = ItemHomeSettingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(itemHomeSettingBinding)
    }

    /**
     * Every holder comes from `onCreateViewHolder`, which returns only this `ViewHolder`, so the
     * cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(var itemHomeSettingBinding: ItemHomeSettingBinding) :
        RecyclerView.ViewHolder(itemHomeSettingBinding.root) {
        val context: Context = itemHomeSettingBinding.root.context
        fun bind(settingCellModel: SettingCellModel) {
            itemHomeSettingBinding.label.text = context.getString(settingCellModel.lable)
            itemHomeSettingBinding.imgLabel.setImageResource(settingCellModel.icon)
            // The row with id 6 gets an empty description, and its `desc` resource is never read.
            if (settingCellModel.id != 6)
                itemHomeSettingBinding.desc.text = context.getString(settingCellModel.desc)
            else
                itemHomeSettingBinding.desc.text = ""

            // The listener is read at click time, so one assigned after binding still receives
            // clicks. While it is null, clicks do nothing.
            itemHomeSettingBinding.root.setOnClickListener {
                homeSettingAdapterListener?.onClick(settingCellModel.id)
            }
        }

    }

    interface HomeSettingAdapterListener {
        fun onClick(id: Int)
    }
}
