/*
 * Supplies one LocacupersPronosticFragment page per Locacuper, titled with that user's login.
 * Pages are built for the group when one is given, otherwise for the championship, and with
 * neither each page is an empty Fragment.
 */
package com.vallenex.features.group.locacupers

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Championship
import com.vallenex.features.group.friends.LocacupersPronosticFragment

class LocacuperPagerAdapter(fm: FragmentManager, private val users: ArrayList<Locacuper>, private val group: Group? = null, private val championship: Championship? = null): FragmentPagerAdapter(fm) {
    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position
     */
    override fun getItem(position: Int): Fragment {
        // A non-null group wins, so the championship is ignored when both are passed.
        return if (group != null)
            LocacupersPronosticFragment.newInstance(users[position], group)
        else if (championship != null)
            LocacupersPronosticFragment.newInstance(users[position], null, championship)
        else Fragment()
    }

    /**
     * Return the number of views available.
     */
    override fun getCount(): Int {
        return users.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions outside the list get an empty title instead of an index error.
        return if(position >=0 && position < users.size)
            users[position].login
        else ""
    }
}
