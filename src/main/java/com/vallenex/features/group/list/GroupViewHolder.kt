/*
 * Binds one row of the group list, showing either a real Group through updateGroup or the general
 * championship row through setFakeGroup. It routes taps to the group, chat, add-member and share
 * screens. The group field is shared between binding and the popup-menu handler, and setFakeGroup
 * clears it so menu clicks do nothing. The holder acts as its own PopupMenu listener and hands
 * leaving off to onGroupLeft. Consult and chat are refused with a toast while the group awaits
 * validation.
 */
package com.vallenex.features.group.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.getPositionAsSpan
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.features.group.consult.chat.ChatActivity
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.ui.span.VerticalImageSpan
import kotlinx.android.extensions.LayoutContainer

/**
 * containerView is dereferenced with !! throughout, so it must be non-null before any method runs.
 */
open class GroupViewHolder(itemView : View, override val containerView: View?) : RecyclerView.ViewHolder(itemView), LayoutContainer, PopupMenu.OnMenuItemClickListener {

    var group : Group? = null
    /**
     * setFakeGroup reads this, so it must be set first. If it is null, the rank text from an
     * earlier binding stays shown.
     */
    var championship : Championship? = null
    /**
     * If this is unset, choosing leave in the menu has no effect.
     */
    var onGroupLeft : ((Group) -> Unit)? = null

    private fun displayRank(rank: Long?) {
        // A null rank clears the rank text.
        if (rank == null) {
            containerView!!.findViewById<TextView>(R.id.groupItemTextViewRank).text = ""
        } else {
            // Ranks 1 to 3 map to medal drawables, and 0 marks every other rank as having no
            // image.
            val imageRes = when (rank.toInt()) {
                1 -> R.drawable.ic_first_35dip
                2 -> R.drawable.ic_second_35dip
                3 -> R.drawable.ic_third_35dip
                else -> 0
            }
            // For rank 2, the text is "2" and its single character is covered by the second-place
            // image span.
            val sb = SpannableStringBuilder("" + rank)
            if (imageRes != 0) {
                sb.setSpan(
                    VerticalImageSpan(itemView.context, imageRes, 1),
                    0, // start
                    ("" + rank).length, // end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                containerView!!.findViewById<TextView>(R.id.groupItemTextViewRank)
                    .setText(sb, TextView.BufferType.SPANNABLE)
            }
            else {
                // Ranks outside 1 to 3, such as 4, use the getPositionAsSpan extension instead of
                // an image.
                containerView!!.findViewById<TextView>(R.id.groupItemTextViewRank).text = rank.getPositionAsSpan(itemView.context)
            }
        }
    }

    /**
     * The group is stored before updateGroupUi runs because that method reads this.group.
     * Visibility is restored on every bind because a recycled holder may have been hidden by
     * setFakeGroup.
     */
    open fun updateGroup(group : Group) {
        this.group = group
        displayRank(group.listRank)
        updateGroupUi()
        containerView!!.findViewById<ImageButton>(R.id.groupItemButtonMore).visibility = View.VISIBLE
        containerView!!.findViewById<Button>(R.id.groupItemButtonChat).visibility = View.VISIBLE
        // The click listener captures the bound group, while menu clicks later read this.group.
        containerView!!.findViewById<ImageButton>(R.id.groupItemButtonMore).setOnClickListener {
            createPopup(it, group)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setFakeGroup() {
        group = null

        championship?.let {
            displayRank(it.totalRank)
        }
        // Hiding the action container removes consult and chat from the general row. updateGroupUi
        // makes it visible again on the next real bind.
        containerView!!.findViewById<ConstraintLayout>(R.id.groupItemActionContainer).visibility = View.GONE
        containerView!!.findViewById<TextView>(R.id.groupItemTextViewNumberLocacuper).text = itemView.context.getString(R.string.billions_locacupers)
        containerView!!.findViewById<TextView>(R.id.groupItemTextViewTitle).text = "#" + itemView.context.getString(R.string.General)
    }

    @SuppressLint("SetTextI18n")
    private fun updateGroupUi() {
        this.group?.let { group ->
            containerView!!.findViewById<ConstraintLayout>(R.id.groupItemActionContainer).visibility = View.VISIBLE
            containerView!!.findViewById<TextView>(R.id.groupItemTextViewTitle).text = "#" + group.shareCode
            // currentNumberUser fills the placeholder in the string resource template.
            containerView!!.findViewById<TextView>(R.id.groupItemTextViewNumberLocacuper).text = String.format(itemView.context.getString(R.string.number_locacuper_in_the_group), group.currentNumberUser)
            containerView!!.findViewById<Button>(R.id.groupItemButtonConsult).setOnClickListener {
                displayGroup(group)
            }
            containerView!!.findViewById<Button>(R.id.groupItemButtonChat).setOnClickListener {
                displayChat(group)
            }
        }
    }

    private fun createPopup(anchorView: View, group: Group) {
        val popupMenu = PopupMenu(anchorView.context, anchorView)
        popupMenu.inflate(R.menu.group_item_popup)
        // Only a creator value of exactly false removes the add-member item, and any other value
        // keeps it.
        if (group.creator == false) {
            popupMenu.menu.removeItem(R.id.action_add_locacuper)
        }
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    internal fun displayChat(group: Group) {
        if (group.waitingForValidation) {
            Toast.makeText(itemView.context, R.string.You_must_wait_for_the_validation_of_the_creator, Toast.LENGTH_LONG).show()
        }
        else {
            ChatActivity.display(itemView.context, group)
        }
    }

    internal fun displayGroup(group: Group) {
        if (group.waitingForValidation) {
            Toast.makeText(itemView.context, R.string.You_must_wait_for_the_validation_of_the_creator, Toast.LENGTH_LONG).show()
        }
        else {
            // If the context is not an Activity, the safe cast passes null.
            GroupActivity.displayForResult(itemView.context as? Activity, group = group)
        }
    }

    /**
     * This returns true only for consult, add-member and share. Leave, chat, unknown items and any
     * click while group is null all return false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        this.group?.let { group ->
            when (item.itemId) {
                R.id.action_leave -> {
                    // On prévient que l'on quitte le groupe directement (On ne gère pas le résultat)
                    onGroupLeft?.invoke(group)
                }
                R.id.action_consult -> {
                    displayGroup(group)
                    return true
                }
                R.id.action_chat -> {
                    displayChat(group)
                }
                R.id.action_add_locacuper -> {
                    LocacuperActivity.displayForResult(itemView.context as? Activity, group)
                    return true
                }
                R.id.action_share -> {
                    shareGroup(group)
                    return true
                }
                else -> {}
            }
        }
        return false
    }

    /**
     * The format arguments are given as rank, member count, share code and share string, an order
     * that must match the placeholders in social_message_without_login.
     */
    private fun shareGroup(group: Group) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"

        val textWithoutLogin = String.format(itemView.context.getString(R.string.social_message_without_login),
                group.listRank,
                group.currentNumberUser,
                group.shareCode,
                group.shareString)

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, itemView.context.getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, textWithoutLogin)

        itemView.context.startActivity(Intent.createChooser(shareIntent, itemView.context.getString(R.string.Share_with)))
    }
}
