/*
 * Shows a searchable list of filter entries, and tapping a row hands its entry to the onItemClick
 * callback. The adapter keeps the full list and a separate visible list. The Filter matches the
 * full list against the typed text, ignoring case, and publishResults swaps in the matches before
 * notifying observers. getView and getCount both read the visible list, so rows and count always
 * agree after filtering.
 */
package com.telnerel.widget.tasklist

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telnerel.R
import java.util.Locale

class TaskFilterAdapter(
    context: Context, val type:WidgetListType, private val allItems:List<TaskFilterItem>, val onItemClick:((TaskFilterItem) -> Unit)):ArrayAdapter<TaskFilterItem>(context, R.layout.settings_row_item, allItems) {

    /**
     * Starts as the full list and is replaced only in publishResults.
     */
    private var items:List<TaskFilterItem> = allItems

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a fresh row and ignores convertView.
        val view = inflater.inflate(R.layout.settings_row_item, parent, false)

        val entry = items[position]
        view.findViewById<TextView>(R.id.title).text = entry.displayText

        val image = view.findViewById<ImageView>(R.id.image)
        // Only TAG lists show the leading icon; every other type hides it.
        when (type) {
            WidgetListType.TAG -> {
                image.setImageResource(R.drawable.tag_icon)
                image.visibility = View.VISIBLE
                val hex = entry.color
                if (hex != null) {
                    // Colors are stored without the leading '#', so "b4bfcc" becomes "#b4bfcc";
                    // parseColor throws on a malformed value.
                    image.setColorFilter(Color.parseColor("#$hex"))
                } else {
                    // Tags with no stored color fall back to gray.
                    image.setColorFilter(ContextCompat.getColor(context, R.color.gray4))
                }
            }
            else -> {
                image.visibility = View.GONE
            }
        }

        view.findViewById<ImageView>(R.id.chevron_icon).visibility = View.GONE

        view.setOnClickListener {
            onItemClick(entry)
        }
        return view
    }

    /**
     * Overridden so the count follows the filtered list rather than ArrayAdapter's own copy.
     */
    override fun getCount(): Int {
        return items.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Always filters the full list, not the previous result, and a null or empty
                // constraint matches every item.
                val filteredItems = allItems.filter { item ->
                    item.displayText.lowercase(Locale.ROOT)
                        .contains((constraint ?: "").toString().lowercase(Locale.ROOT))
                }
                val filterResults = FilterResults()
                filterResults.values = filteredItems
                filterResults.count = filteredItems.size
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Keeps the previous items if the results are missing or are not a list.
                items = results?.values as? List<TaskFilterItem> ?: items
                notifyDataSetChanged()
            }
        }
    }
}
