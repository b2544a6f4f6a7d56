/*
 * Shows spinner items in the Lato Light font. Both the closed view and each drop-down row come
 * from ArrayAdapter, which fills in the text, and each one then gets this typeface.
 */
package app.ui.font

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.belmefen.gotwifi.R

/**
 * A null context throws a NullPointerException at construction.
 */
class FontArrayAdapter(context: Context?) : ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_dropdown_item) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getView(position, convertView, parent)
        val tv = view as TextView
        // The view is assumed to be a TextView, which simple_spinner_dropdown_item provides.
        tv.typeface = ResourcesCompat.getFont(context, R.font.lato_light)
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getDropDownView(position, convertView, parent)
        val tv = view as TextView
        tv.typeface = ResourcesCompat.getFont(context, R.font.lato_light)
        return view
    }

}
