/*
 * Runs ChatChannelClientImpl over the chat client, with a separate client for each simulated user,
 * and runs the main looper by hand so that callbacks are delivered. Each channel client shows what
 * it receives through its subjects. messageSubject holds the page of messages last loaded,
 * addedMessageSubject holds the newest message that arrived, and channelSubject holds the state of
 * the channel. The tests cover delivery between users, paging back through the history, and a
 * logged-out client that stops receiving.
 */
package com.vallenex.domain.chat

import android.os.Looper
import com.vallenex.extension.getAuthorString
import com.vallenex.extension.getAvatarUrl
import com.vallenex.fcm.FcmTokenRetrieverImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatChannelClientImplTest {

    /** A signed-in user's chat: the client started with the token the backend issued. */
    private fun chatOf(token: String, channelId: String,
                       chatClient: TwilioChatClientImpl = TwilioChatClientImpl(RuntimeEnvironment.getApplication(), FcmTokenRetrieverImpl())): ChatChannelClientImpl {
        val channelClient = ChatChannelClientImpl(chatClient)
        // loadChannel is called before init. The channel must still load once the client has
        // started, and the idle below lets that happen.
        channelClient.loadChannel(channelId)
        chatClient.init(token)
        // Idling the main looper delivers the callbacks queued by init and by the channel load
        // before the caller reads the subjects.
        idle()
        return channelClient
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun channelGivesLastMessagesAndSentMessageComesBack() {
        val ann = chatOf("8.secret", "41")
        ann.sendMessage("41", "Hi all", null, "ann")
        idle()

        val bob = chatOf("7.secret", "41")

        // A channel that loaded correctly reports isOk, and its first page already holds the
        // message sent earlier.
        assertTrue(bob.channelSubject.value!!.isOk())
        val last = bob.messageSubject.value!!
        assertEquals(listOf("Hi all"), last.map { it.messageBody })
        assertEquals("8", last[0].author)
        assertEquals("ann", last[0].getAuthorString())
        // The message was sent with a null avatar, so no avatar URL comes back.
        assertNull(last[0].getAvatarUrl())

        bob.sendMessage("41", "Hello", "http://localhost/bob.png", "bob")
        idle()

        val added = bob.addedMessageSubject.value!!
        assertEquals("Hello", added.messageBody)
        assertEquals("7", added.author)
        assertEquals("http://localhost/bob.png", added.getAvatarUrl())
        assertEquals("bob", added.getAuthorString())
        // Both channel clients report the same sid, so the reply reached the other user and came
        // back to the sender as one message.
        assertEquals(added.sid, ann.addedMessageSubject.value!!.sid)
    }

    @Test
    fun loadMoreMessagesPagesBackUntilTheFirstMessage() {
        val ann = chatOf("8.secret", "42")
        (1..12).forEach { ann.sendMessage("42", "m$it", null, "ann") }
        idle()

        val bob = chatOf("7.secret", "42")
        // After 12 messages, the first page holds only the newest ten, m3 to m12.
        assertEquals((3..12).map { "m$it" }, bob.messageSubject.value!!.map { it.messageBody })

        bob.loadMoreMessages()
        idle()
        // loadMoreMessages replaces the subject's list with the older page, m1 and m2, and does
        // not add them to the page already shown.
        assertEquals(listOf("m1", "m2"), bob.messageSubject.value!!.map { it.messageBody })

        bob.loadMoreMessages()
        idle()
        // Once the first message has been reached, another call leaves the list as it was.
        assertEquals(listOf("m1", "m2"), bob.messageSubject.value!!.map { it.messageBody })
    }

    @Test
    fun aChatLoggedOutNoLongerReceivesTheChannelsMessages() {
        val annClient = TwilioChatClientImpl(RuntimeEnvironment.getApplication(), FcmTokenRetrieverImpl())
        val ann = chatOf("8.secret", "43", annClient)
        // The underlying client logs out before the other user sends, so nothing should reach this
        // channel client.
        annClient.logout()

        chatOf("7.secret", "43").sendMessage("43", "Anyone?", null, "bob")
        idle()

        assertNull(ann.addedMessageSubject.value)
    }
}
