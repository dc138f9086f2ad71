/*
 * Checks group rules that need little setup: Group's chat threshold, the snackbar
 * LocacuperActivity shows for the places left, PercentageCalculator's shares over nested steps,
 * and how messages sent through ChatChannelClientImpl become UiChatMessage users. Only the chat
 * test goes through a chat client. It initializes that client with a token and runs the main
 * looper after each step, so callbacks posted there are delivered before anything is read.
 */
package com.vallenex.features.group

import android.content.Intent
import android.os.Looper
import com.vallenex.R
import com.vallenex.domain.chat.ChatChannelClientImpl
import com.vallenex.domain.chat.TwilioChatClientImpl
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.model.sport.Point
import com.vallenex.domain.model.sport.Score
import com.vallenex.domain.model.sport.Step
import com.vallenex.fcm.FcmTokenRetrieverImpl
import com.vallenex.features.group.consult.chat.UiChatMessage
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.start
import com.vallenex.utils.PercentageCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the group chat, invitation and players' pages rest on. */
@RunWith(RobolectricTestRunner::class)
class GroupChatRulesTest {

    @Test
    fun theChatCanBeEnabledOnceTheGroupHasItsMinimumOfPlayers() {
        // The threshold is inclusive: 2 players against a minimum of 2 enable the chat, 1 does
        // not.
        assertTrue(Group(currentNumberUser = 2, minUsersForEnableChat = 2).hasEnoughUserForChat())
        assertTrue(Group(currentNumberUser = 5, minUsersForEnableChat = 2).hasEnoughUserForChat())
        assertFalse(Group(currentNumberUser = 1, minUsersForEnableChat = 2).hasEnoughUserForChat())
    }

    @Test
    fun theEnlargeOfferShowsWhenAtMostTwoPlacesAreLeft() {
        val app = RuntimeEnvironment.getApplication()
        // Each value starts a fresh LocacuperActivity for a group of at most 8. It reads the
        // snackbar's text, or null when no group-full snackbar was made.
        val offers = listOf(0, 1, 2, 3, null).map { placeLeft ->
            val group = Group(idList = 99, shareCode = "Full", userMax = 8, placeLeft = placeLeft)
            start<LocacuperActivity>(Intent(app, LocacuperActivity::class.java).putExtra(LocacuperActivity.KEY_INTENT_GROUP, group))
                    .snackbarGroupFull?.view?.findViewById<android.widget.TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()
        }
        val full = app.getString(R.string.Your_group_is_full_you_can_increase_the_user_number)
        val almostFull = app.getString(R.string.Your_group_is_almost_full_you_can_increase_the_user_number)
        // 0 places left gives the full text, 1 and 2 give the almost-full text, and 3 or an
        // unknown count (null) give no snackbar.
        assertEquals(listOf(full, almostFull, almostFull, null, null), offers)
    }

    @Test
    fun aPlayersPercentagesCountTheirFinishedPredictionsInEveryStep() {
        // A game whose prediction holds one point of the given type; a null type means the game
        // has no prediction.
        fun game(finished: Boolean, pointType: Int?) =
                Game(finished = finished, scorePrognostic = pointType?.let { Score(points = listOf(Point(1, it, 1, null, null, null))) })
        val success = game(true, 1)
        // A consolation point counts as a failed prediction.
        val failed = game(true, Point.TYPE_POINT_CONSOLATION)
        val steps = listOf(
                Step(games = mutableListOf(success, failed, game(true, null), game(false, 1)),
                        stepChildren = mutableListOf(Step(games = mutableListOf(success)))),
                Step(games = mutableListOf(success)))
        // Counted games are the three successes (both top steps and the child step) and the one
        // consolation point. The finished game without a prediction and the unfinished game are
        // left out. That gives 1 of 4 as 25 and 3 of 4 as 75.
        assertEquals(listOf(25, 75), PercentageCalculator(steps).computePercentage())
        // With no finished prediction, both shares are 0 rather than a division error.
        assertEquals(listOf(0, 0), PercentageCalculator(listOf(Step(games = mutableListOf(game(false, 1))))).computePercentage())
    }

    @Test
    fun aMessageShowsTheLoginAndAvatarItWasSentWithAndItsAuthorAsSender() {
        val chatClient = TwilioChatClientImpl(RuntimeEnvironment.getApplication(), FcmTokenRetrieverImpl())
        val chat = ChatChannelClientImpl(chatClient)
        // The channel is requested before the client is initialized. Idling afterwards lets the
        // connection's callbacks run on the main looper.
        chat.loadChannel("rules")
        chatClient.init("5.token")
        shadowOf(Looper.getMainLooper()).idle()

        chat.sendMessage("rules", "Hello", "http://localhost/eve.png", "eve")
        shadowOf(Looper.getMainLooper()).idle()
        // The latest added message is wrapped as the app does. Its user takes the login and avatar
        // sent with it, and takes the author as its id, which is 5 with this token.
        val withAttributes = UiChatMessage(chat.addedMessageSubject.value!!).user
        assertEquals(listOf("5", "eve", "http://localhost/eve.png"), listOf(withAttributes.id, withAttributes.name, withAttributes.avatar))

        // With no avatar and no login sent, only the author id is left for the user.
        chat.sendMessage("rules", "Hi", null, null)
        shadowOf(Looper.getMainLooper()).idle()
        val without = UiChatMessage(chat.addedMessageSubject.value!!)
        assertEquals(listOf("Hi", "5"), listOf(without.text, without.user.id))
        assertNull(without.user.name)
        assertNull(without.user.avatar)
    }
}
