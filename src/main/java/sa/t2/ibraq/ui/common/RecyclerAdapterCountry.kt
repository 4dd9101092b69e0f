/*
 * Shows a list of countries, each row giving a localized name and dial code, and reports a tapped
 * country through onSelect. The full list passed in is kept unchanged, while countryModelFilterd
 * holds the rows currently shown. The Filter from getFilter builds a matching subset in
 * performFiltering. publishResults then swaps that subset in and redraws the list.
 */
package sa.t2.ibraq.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.cell_country.view.*

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CountryModel

class RecyclerAdapterCountry(private val countryModel: ArrayList<CountryModel>, val onSelect: (CountryModel) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as a separate copy of the full list and is replaced whole on each published filter
     * result; getItemCount and onBindViewHolder both read it.
     */
    var countryModelFilterd = ArrayList<CountryModel>(countryModel)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_country, parent, false)
        return CountryHolder(view)
    }

    override fun getItemCount(): Int = countryModelFilterd.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = countryModelFilterd[position]
        // The cast holds because onCreateViewHolder only ever creates CountryHolder instances.
        val mHolder = holder as CountryHolder
        mHolder.bindPhoto(model)
    }

    inner class CountryHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        private val view: View = v

        /**
         * Set by bindPhoto before the row is shown, so onClick reports the country last bound to
         * this recycled holder.
         */
        private lateinit var country : CountryModel

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            onSelect.invoke(country)
        }

        fun bindPhoto(country: CountryModel) {
            this.country = country
            view.itemName.text = country.getLocaleName()
            view.itemCode.text = country.dial
        }


    }

    /**
     * Each call returns a new Filter, but each one reads the same full list and writes the same
     * countryModelFilterd.
     */
    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString: String = charSequence.toString()
                val result: ArrayList<CountryModel>
                // An empty query publishes the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    result = countryModel
                } else {
                    val filteredList: ArrayList<CountryModel?> = ArrayList<CountryModel?>()
                    for (row in countryModel) {
                        // The match is a case-insensitive substring test, so the query "sau"
                        // matches "Saudi Arabia". getLocaleName must not return null here, or the
                        // !! throws.
                        if (row.getLocaleName()!!.toLowerCase()
                                .contains(charString.toLowerCase()) || row.getLocaleName()!!.contains(charSequence)
                        ) {
                            filteredList.add(row)
                        }
                    }
                    result = filteredList as ArrayList<CountryModel>
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Replaces the shown list and redraws every row, because positions may all have
                // shifted.
                countryModelFilterd = filterResults.values as ArrayList<CountryModel>
                notifyDataSetChanged()
            }
        }
    }

}
