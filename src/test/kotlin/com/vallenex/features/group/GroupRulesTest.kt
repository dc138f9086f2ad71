/*
 * Robolectric checks of the rules the group screens rely on, run against the fake backend that
 * BackendRule provides, with assertions reading its state through BackendServer.store. The
 * screen-level tests reach the groups tab, the create dialog and the join screen through
 * GroupJobsTest's companion helpers. They then click the real views and wait for asynchronous
 * answers with waitUntil. The view tests inflate layouts straight from a themed context and bind
 * their holders by hand. Rebinding the same holder, as recycling does, exposes state left over
 * from the previous bind. popupList reaches the championship picker, which lives in a separate
 * popup window, by reflecting on the platform's window list.
 */
package com.vallenex.features.group

import android.app.Activity
import android.graphics.drawable.RippleDrawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.BackendServer
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Championship
import com.vallenex.features.group.GroupJobsTest.Companion.openCreateDialog
import com.vallenex.features.group.GroupJobsTest.Companion.openJoinScreen
import com.vallenex.features.group.GroupJobsTest.Companion.openGroupsTab
import com.vallenex.features.group.GroupJobsTest.Companion.row
import com.vallenex.features.group.GroupJobsTest.Companion.rows
import com.vallenex.features.group.consult.PodiumView
import com.vallenex.features.group.consult.RankViewHolder
import com.vallenex.features.group.list.GroupViewHolder
import com.vallenex.shownTexts
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules the group jobs rest on: the group name, the Group helpers, the rows and podium, the championship switch. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class GroupRulesTest {

    /**
     * Backend whose store the assertions below read to prove what did or did not reach the server.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Layouts inflated outside an activity need LocaTheme's attributes to resolve, so the view
     * tests inflate through this wrapper.
     */
    private val themed = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LocaTheme)

    @Test
    fun groupNameIsRefusedOnTheSpotUnlessItHas5To20AllowedCharactersAndIsFree() {
        val home = openGroupsTab("alice@example.com", "alice123")
        val dialog = openCreateDialog(home, "")
        val name = dialog.findViewById<EditText>(R.id.createGroupEditText)!!
        val info = dialog.findViewById<TextView>(R.id.createGroupTextViewInfo)!!
        // Each pair is a typed name and the refusal it must show: the empty name, a 21-character
        // name (one over the limit) and a 9-character name whose dot is not an allowed character.
        for ((typed, refusal) in listOf("" to R.string.Group_name_cannot_be_empty,
                "Twenty-one-characters" to R.string.Group_name_must_have_between_five_and_twenty_char,
                "Foot.ball" to R.string.Invalid_character_group_name_must_have)) {
            name.setText(typed)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(home.getString(refusal), info.text.toString())
        }
        // The store still holds its 3 leagues, so none of the locally refused names was sent to
        // the backend.
        assertEquals(3, BackendServer.store.leagues.size)

        // "legends" passes the local checks, so this one goes to the backend, and its refusal
        // arrives asynchronously, which is why the next line waits.
        name.setText("legends")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { info.text.toString() == "This group name already exists" }
        // After the server's refusal the dialog stays open and the name stays editable, so the
        // user can correct it in place.
        assertTrue(dialog.isShowing && name.isEnabled)
        assertEquals(3, BackendServer.store.leagues.size)
    }

    @Test
    fun groupHelpers() {
        // chat: the accepted players must reach the minimum, a missing number counting as 0
        assertTrue(Group(currentNumberUser = 2, minUsersForEnableChat = 2).hasEnoughUserForChat())
        assertFalse(Group(currentNumberUser = 1, minUsersForEnableChat = 2).hasEnoughUserForChat())
        // currentNumberUser is left unset, and the helper treats it as 0, which is below the
        // minimum of 2.
        assertFalse(Group(minUsersForEnableChat = 2).hasEnoughUserForChat())
        // brand row: an image and a partner
        assertTrue(Group(urlImage = "cover.png", partner = true).isAdvancedGroup())
        assertFalse(Group(partner = true).isAdvancedGroup())
        assertFalse(Group(urlImage = "cover.png").isAdvancedGroup())
        // colour: ARGB in hex without '#', else the default colour
        assertEquals(0xFF2A7FD4.toInt(), Group(ARGB = "FF2A7FD4").specialColor)
        assertFalse(Group(ARGB = "blue").hasSpecialColor())
        // With no ARGB, specialColor falls back to the default colour.
        assertEquals(-11892260, Group().specialColor)
    }

    @Test
    fun aRowReboundToAGroupWithoutRankShowsNoRank() {
        val view = LayoutInflater.from(themed).inflate(R.layout.group_list_item, null)
        // The same inflated view is passed for both constructor arguments.
        val holder = GroupViewHolder(view, view)
        holder.updateGroup(Group(listRank = 5, shareCode = "Legends"))
        assertEquals("5th", view.findViewById<TextView>(R.id.groupItemTextViewRank).text.toString())
        // The holder is rebound, as a recycled row would be, to a group awaiting validation, which
        // has no rank; the previous "5th" must be cleared rather than left behind.
        holder.updateGroup(Group(waitingForValidation = true, shareCode = "SundayLeague"))
        assertEquals("", view.findViewById<TextView>(R.id.groupItemTextViewRank).text.toString())
    }

    @Test
    fun aRankRowReboundInAColouredGroupKeepsOneRipple() {
        val view = LayoutInflater.from(themed).inflate(R.layout.rank_item_list, null)
        val holder = RankViewHolder(view, Group(ARGB = "FF2A7FD4"))
        // Binding the same holder twice mimics recycling; a second bind must reuse the row's
        // ripple, not wrap a new ripple around the old one.
        repeat(2) { holder.setLocacuper(Locacuper(login = "dave", rank = 4, points = 4, imageUrl = null, thumbnailUrl = null), 0) }
        val ripple = view.background as RippleDrawable
        // No layer of the background ripple may itself be a RippleDrawable, which rules out
        // nesting.
        assertTrue((0 until ripple.numberOfLayers).none { ripple.getDrawable(it) is RippleDrawable })
    }

    @Test
    fun aPlayerWithoutPointsStandsOnThePodiumWithZero() {
        val podium = LayoutInflater.from(themed).inflate(R.layout.podium_layout, null) as PodiumView
        // bob has null points, which the podium must show as 0.
        podium.setUsers(arrayListOf(Locacuper(login = "bob", rank = 1, points = null, imageUrl = null, thumbnailUrl = null)))
        val points = podium.findViewById<TextView>(R.id.podiumTextViewFirstPoint)
        // The test takes a non-null tag on the points field as the sign that the podium has
        // finished filling it.
        waitUntil { points.tag != null }
        assertEquals("0", points.text.toString())
    }

    @Test
    fun afterSwitchingChampionshipTheGeneralRowAndJoinFollowIt() {
        val home = openGroupsTab("alice@example.com", "alice123")
        // Tapping the home title opens the championship picker in a popup window.
        home.findViewById<View>(R.id.homeTitleView).performClick()
        val picker = popupList()
        // The item is chosen by its championship name rather than by position, so a change in the
        // picker's order does not change which one is picked.
        picker.performItemClick(null, (0 until picker.adapter.count).first { (picker.adapter.getItem(it) as Championship).name == "Continental Cup" }, 0)
        // The #CupFans row only appears once the group list has reloaded for the new championship.
        waitUntil { row(home, "#CupFans") != null }
        // The second row is the general ranking of the new championship: its rank "1" followed by
        // "#General".
        assertEquals(listOf("1", "#General"), shownTexts(rows(home)[1]).take(2))

        val join = openJoinScreen(home, "#CupFans")
        // The join screen takes its title from the championship now selected, not the one shown at
        // sign-in.
        assertEquals("Continental Cup", join.findViewById<TextView>(R.id.joinGroupTitleView).text.toString())
    }

    @Test
    fun aRefusedJoinShowsTheServersReason() {
        val join = openJoinScreen(openGroupsTab("carol@example.com", "carol123"), "#Legends")
        val list = join.findViewById<RecyclerView>(R.id.joinGroupRecyclerView)
        // carol already belongs to Legends, so pressing the join button on the row at index 1 is
        // refused by the backend.
        list.getChildAt(1).findViewById<Button>(R.id.joinGroupItemJoinButton).performClick()
        waitUntil { shownTexts(join.window.decorView).contains("You are already in this group") }
        join.onBackPressed()
        // Leaving after a refused join reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(join).resultCode)
    }

    /** The list of the popup window shown last (the championship picker). */
    private fun popupList(): ListView {
        // WindowManagerGlobal is a hidden platform class; its singleton's mViews list holds the
        // root view of each open window.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Depth-first search that returns the first ListView found in a view tree, or null.
        fun find(view: View?): ListView? = view as? ListView ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).mapNotNull { find(group.getChildAt(it)) }.firstOrNull()
        }
        // The last root added is the most recent window, here the picker popup.
        return find(views.last() as View)!!
    }
}
