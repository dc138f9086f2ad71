/*
 * A friend row that inflates its own content, shows the friend's avatar and login, and marks
 * selection with a badge. updateFriend sets the whole state at once and can be called again when
 * the view is reused, and select and unselect then animate the badge in and out. When a filter
 * string is given, its first case-insensitive match in the login is coloured with the group's
 * special colour or the theme's primary colour.
 */
package com.vallenex.features.group.friends

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.vallenex.R
import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.Group
import com.vallenex.extension.fetchPrimaryColor
import com.vallenex.utils.GlideApp

class FriendListItemView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defaultStyle: Int = 0)
    : ConstraintLayout(context, attrs, defaultStyle) {

    /**
     * The friend last passed to updateFriend, which is null until the first call.
     */
    var friend: Friend? = null

    init {
        // attachToRoot is true, so the content's views become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.friends_list_item_content, this, true)
    }

    fun updateFriend(newFriend: Friend, selected: Boolean, filter : String?, group: Group?) {
        friend = newFriend

        // The avatar is circle-cropped, and the default avatar shows while it loads.
        GlideApp.with(this)
                .load(newFriend.urlImage)
                .placeholder(R.drawable.ic_avatar_40dp)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById(R.id.friendItemImageViewUser))

        // Scale is reset to 1 because an interrupted select or unselect may have left the badge
        // partly shrunk or grown.
        findViewById<ImageView>(R.id.friendItemImageSelected).scaleX = 1f
        findViewById<ImageView>(R.id.friendItemImageSelected).scaleY = 1f
        // Visibility follows selected directly here, with no animation.
        findViewById<ImageView>(R.id.friendItemImageSelected).visibility = if (selected) View.VISIBLE else View.GONE
        if(filter == null){
            findViewById<TextView>(R.id.friendItemTextUser).text = newFriend.login
        } else {
            // With a filter, a null login shows as empty text.
            newFriend.login.orEmpty().let {
                val text = SpannableStringBuilder()
                text.append(it)
                // The match is found on lowercased copies, so login "Alice" with filter "LI" gives
                // index 1 and colours "li", from 1 to 3.
                val index = it.toLowerCase().indexOf(filter.toLowerCase())
                if (index >= 0) {
                    // Uses the group's colour when it has a special one, otherwise the theme's
                    // primary colour.
                    text.setSpan(ForegroundColorSpan(
                            if (group?.hasSpecialColor() == true) group.specialColor else context.fetchPrimaryColor()
                            ),
                            index, index + filter.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // SPANNABLE keeps the colour span when the builder is set as the text.
                findViewById<TextView>(R.id.friendItemTextUser).setText(text, TextView.BufferType.SPANNABLE)
            }
        }

    }

    /**
     * Grows the badge from zero with a 300 ms bounce. The listener left by unselect is cleared
     * before the new targets are set: setting them cancels a running unselect, whose end callback
     * would otherwise hide the badge.
     */
    fun select() {
        findViewById<ImageView>(R.id.friendItemImageSelected).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.friendItemImageSelected).clearAnimation()
        findViewById<ImageView>(R.id.friendItemImageSelected).scaleX = 0f
        findViewById<ImageView>(R.id.friendItemImageSelected).scaleY = 0f
        findViewById<ImageView>(R.id.friendItemImageSelected).animate()
                .setListener(null)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(BounceInterpolator())
                .start()
    }

    fun unselect() {
        // Shrinks the badge to zero over 300 ms with deceleration and hides it only when the
        // animation ends, so the badge stays visible while it shrinks.
        findViewById<ImageView>(R.id.friendItemImageSelected).clearAnimation()
        findViewById<ImageView>(R.id.friendItemImageSelected).animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        findViewById<ImageView>(R.id.friendItemImageSelected).visibility = View.GONE
                    }
                }).start()
    }
}
