/*
 * Tests of the group chat screen, driven through the group screen as different signed-in players
 * against the fake backend's store. In the store, accounts 1 and 2 are alice and bob, and group 1
 * starts with its chat locked. signInAs switches player between steps, and openChat taps the
 * group's chat button and takes the activity that tap starts. Messages are sent through the chat
 * input and read back through row, which builds and binds a fresh holder for any position. This
 * lets positions that are off screen be checked as well. chatOpenToAliceAndBob writes the unlocked
 * state straight into the store, so the message tests skip the unlock flow.
 */
package com.vallenex.features.group.consult.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.vallenex.BackendRule
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.features.group.consult.ChatViewModel
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.features.group.koin
import com.vallenex.features.group.myGroup
import com.vallenex.features.group.openGroup
import com.vallenex.features.group.signInAs
import com.vallenex.shownTexts
import com.vallenex.startNext
import com.vallenex.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Group chat: unlocking it, reading it, sending to it (group 1 "Legends": alice creates, bob and carol are in it). */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun theCreatorEnablesTheChatAndAMemberJoinsIt() {
        signInAs("bob@example.com", "bob123")
        // bob is not the creator, so he only sees that the creator has not enabled the chat yet,
        // and gets no button.
        openChat(1).let { chat ->
            assertEquals(chat.getString(R.string.the_chat_feature_is_not_activated_yet_by_the_creator_of_the_groups), info(chat).text)
            assertEquals(View.INVISIBLE, button(chat).visibility)
        }

        signInAs("alice@example.com", "alice123")
        // Group 3 has fewer players than the minimum of 2, so its creator's button leads to
        // inviting friends instead of unlocking.
        openChat(3).let { chat ->
            assertEquals(chat.getString(R.string.You_need_at_least_x_user_to_active_the_chat).format(2), info(chat).text)
            button(chat).performClick()
            val invitation = shadowOf(chat).nextStartedActivityForResult
            assertEquals(LocacuperActivity::class.java.name, invitation.intent.component!!.className)
            // The invitation screen receives group 3 as a parcelable extra.
            assertEquals(3L, invitation.intent.getParcelableExtra<Group>("group").idList)
        }
        openChat(1).let { chat ->
            assertEquals(chat.getString(R.string.The_chat_is_not_active_yet_you_must_watch_a_video), info(chat).text)
            assertEquals(chat.getString(R.string.Activer_le_chat), button(chat).text)
            // As creator, alice unlocks group 1's chat for herself with this tap; the success
            // message confirms the backend accepted it.
            button(chat).performClick()
            waitUntil { shownTexts(chat.window.decorView).contains(chat.getString(R.string.Woop_woop_you_can_bother_you_friend_freely)) }
            assertOpen(chat)
        }
        val league = BackendServer.store.leagues.getValue(1)
        // The unlock both allows the chat on league 1 and adds alice, account 1, to its users.
        assertTrue(league.chatAllowed && 1L in league.chatUsers)

        signInAs("bob@example.com", "bob123")
        openChat(1).let { chat ->
            assertEquals(chat.getString(R.string.You_have_to_activate_the_chat_by_watching_a_video_before_talk_to_your_friend), info(chat).text)
            assertEquals(chat.getString(R.string.Join_the_chat), button(chat).text)
            button(chat).performClick()
            waitUntil { chat.findViewById<View>(R.id.chatMessageInput).visibility == View.VISIBLE }
            assertOpen(chat)
        }
        // bob, account 2, is now among the chat's users as well.
        assertTrue(2L in league.chatUsers)
    }

    @Test
    fun theChatShowsTheLastMessagesNewestAtTheBottomAndOlderOnesWhenScrollingUp() {
        chatOpenToAliceAndBob()
        signInAs("bob@example.com", "bob123")
        // bob sends 5 messages, then alice sends 15, giving 20 in the channel, all newer than
        // bob's.
        loaded(openChat(1)).let { chat -> (1..5).forEach { send(chat, "bob $it") } }
        signInAs("alice@example.com", "alice123")
        loaded(openChat(1)).let { chat -> (1..15).forEach { send(chat, "alice $it") } }

        val chat = loaded(openChat(1))
        val list = chat.findViewById<MessagesList>(R.id.messagesList)
        // A freshly opened chat loads only the 10 newest messages.
        waitUntil { list.adapter!!.itemCount == 10 }
        // Position 0 holds the newest message, so positions 0 to 9 read alice 15 down to alice 6.
        assertEquals((15 downTo 6).map { "alice $it" }, (0 until 10).map { text(row(list, it)) })
        assertTrue((0 until 10).all { row(list, it) is CustomOutcomingTextMessageViewHolder })
        val bottom = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The list is drawn reversed: position 0 sits below position 1, which puts the newest
        // message at the bottom.
        assertTrue(bottom.top > list.findViewHolderForAdapterPosition(1)!!.itemView.top)

        // Scrolling to the oldest loaded message makes the screen fetch the next 10 older ones.
        list.scrollToPosition(9)
        waitUntil { list.adapter!!.itemCount == 20 }
        // Positions 10 to 19 hold alice 5 down to alice 1, then bob 5 down to bob 1.
        assertEquals((5 downTo 1).map { "alice $it" } + (5 downTo 1).map { "bob $it" }, (10 until 20).map { text(row(list, it)) })
        val bobs = (15 until 20).map { row(list, it) }
        // Messages from others use the incoming holder, which shows the sender's login before the
        // text.
        assertTrue(bobs.all { it is CustomIncomingTextMessageViewHolder && shownTexts(it.itemView).first() == "bob" })
    }

    @Test
    fun aSentMessageShowsWithItsSendersLoginAndAvatarInEveryOpenViewOfTheChannel() {
        chatOpenToAliceAndBob()
        signInAs("bob@example.com", "bob123")
        // bob's and alice's chat screens stay open at the same time on the same channel.
        val bobs = loaded(openChat(1)).findViewById<MessagesList>(R.id.messagesList)
        signInAs("alice@example.com", "alice123")
        val alices = loaded(openChat(1)).findViewById<MessagesList>(R.id.messagesList)
        val before = bobs.adapter!!.itemCount

        send(alices.context as ChatActivity, "Pizza tonight?")
        // The one message sent from alice's screen must appear once in both lists.
        waitUntil { bobs.adapter!!.itemCount == before + 1 && alices.adapter!!.itemCount == before + 1 }
        assertTrue(row(alices, 0) is CustomOutcomingTextMessageViewHolder)
        assertEquals("Pizza tonight?", text(row(alices, 0)))
        val received = bobs.findViewHolderForAdapterPosition(0)!!
        assertTrue(received is CustomIncomingTextMessageViewHolder)
        assertEquals(listOf("alice", "Pizza tonight?"), shownTexts(received.itemView).take(2))
        // The sender's avatar loads asynchronously, so the test only waits for a drawable to be
        // set.
        waitUntil { received.itemView.findViewById<ImageView>(R.id.messageUserAvatar).drawable != null }
    }

    @Test
    fun aPlayerWhoLeavesTheChatIsNoLongerInIt() {
        chatOpenToAliceAndBob()
        signInAs("alice@example.com", "alice123")
        // The view model is taken from Koin and driven directly, without any chat screen.
        val viewModel = koin<ChatViewModel>()
        viewModel.leaveChat(myGroup(1))
        // leaveChatSubject only gets a value once the backend has answered.
        waitUntil { viewModel.leaveChatSubject.hasValue() }
        assertTrue(viewModel.leaveChatSubject.value!!.isOk)
        // alice (1) has left the chat, and only bob (2) remains.
        assertEquals(setOf(2L), BackendServer.store.leagues.getValue(1).chatUsers)
    }

    /** Opens the chat of group [id] from the group's screen. */
    private fun openChat(id: Long): ChatActivity = openGroup(id).let { group ->
        group.findViewById<View>(R.id.groupActivityButtonChat).performClick()
        startNext(group)
    }

    private fun chatOpenToAliceAndBob() = BackendServer.store.leagues.getValue(1).run {
        chatAllowed = true
        chatUsers.addAll(listOf(1L, 2L))
    }

    private fun info(chat: ChatActivity) = chat.findViewById<TextView>(R.id.chatMessageInfo)

    private fun button(chat: ChatActivity) = chat.findViewById<Button>(R.id.chatEnableChatButton)

    /**
     * An open chat has finished loading and shows the message input in place of both the info text
     * and the unlock button.
     */
    private fun assertOpen(chat: ChatActivity) {
        waitUntil { chat.findViewById<View>(R.id.groupChatProgressBar).visibility == View.GONE }
        assertEquals(View.GONE, info(chat).visibility)
        assertEquals(View.GONE, button(chat).visibility)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chatMessageInput).visibility)
    }

    /**
     * A hidden progress bar means the first page of messages has finished loading.
     */
    private fun loaded(chat: ChatActivity) = chat.also {
        waitUntil { chat.findViewById<View>(R.id.groupChatProgressBar).visibility == View.GONE }
    }

    private fun send(chat: ChatActivity, text: String) {
        val input = chat.findViewById<MessageInput>(R.id.chatMessageInput)
        (input.getChildAt(0) as EditText).setText(text)
        input.button.performClick()
        val list = chat.findViewById<MessagesList>(R.id.messagesList)
        // Waiting until this text is the newest row keeps the sends in order, so each message
        // lands before the next is typed.
        waitUntil { list.adapter!!.itemCount > 0 && text(row(list, 0)) == text }
    }

    /** The row at [position] as the list draws it. */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val adapter = list.adapter!!
        // The holder is created for the position's view type, which picks the incoming or outgoing
        // class, then bound, so positions off screen can be read too.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
    }

    private fun text(row: RecyclerView.ViewHolder) = row.itemView.findViewById<TextView>(R.id.messageText).text.toString()
}
