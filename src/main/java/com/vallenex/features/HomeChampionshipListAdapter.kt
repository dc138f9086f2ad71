/*
 * Feeds championships to a spinner-style list: each row shows the championship name, recycled rows
 * are reused, and the championship id serves as the row id.
 */
package com.vallenex.features

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.vallenex.R
import com.vallenex.domain.model.sport.Championship

class HomeChampionshipListAdapter(private val championships:List<Championship>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = convertView
        // Inflate only when no recycled view is supplied; otherwise the existing row is rebound to
        // this position's name.
        if (view == null) {
            view = LayoutInflater.from(parent?.context).inflate(R.layout.home_championsip_spinner_item, parent, false)
        }
        view?.findViewById<TextView>(R.id.homeItemChampionshipName)?.text = championships[position].name
        return view
    }

    override fun getItem(position: Int): Any = championships[position]

    override fun getItemId(position: Int): Long = championships[position].idChampionship

    override fun getCount(): Int = championships.size
}
