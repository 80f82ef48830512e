package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * The sort spinner's options, shown by their toString. The option at [selected] (shared with the
 * spinner's selection listener) is drawn in [selectedColor], the others in [normalColor].
 */
class SortSpinnerAdapter<T>(
    private val normalColor: Int,
    private val selectedColor: Int,
    context: Context,
    options: List<T>,
    private val selected: Ref.IntRef
) : ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, options) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).also { color(it, position) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getDropDownView(position, convertView, parent).also { color(it, position) }

    private fun color(view: View, position: Int) {
        (view as? TextView)?.setTextColor(if (position == selected.element) selectedColor else normalColor)
    }
}
