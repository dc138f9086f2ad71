/*
 * Checks AccountManagerImpl on the application Robolectric creates for the test. At first nobody
 * is logged in. Saving a User logs it in: its session key becomes the session id, and loadUser
 * reads its fields back. logout then clears the login state, the session id and the user.
 */
package com.vallenex.domain.auth

import com.vallenex.domain.model.social.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountManagerImplTest {

    private val accountManager = AccountManagerImpl(RuntimeEnvironment.getApplication())

    @Test
    fun savedAccountIsLoggedUntilLogout() {
        assertFalse(accountManager.isLogged())

        accountManager.saveAccount(User(login = "player1", idUser = 7, sessionKey = "key-7", email = "p1@example.com", socialType = 2,
                urlImage = "http://localhost/a.png", biography = "bio"))

        assertTrue(accountManager.isLogged())
        assertEquals("key-7", accountManager.getAccountSessionId())
        // loadUser builds a User again from what was saved, so each field is checked one by one.
        val user = accountManager.loadUser()!!
        assertEquals("player1", user.login)
        assertEquals(7L, user.idUser)
        assertEquals(2, user.socialType)
        assertEquals("http://localhost/a.png", user.urlImage)
        assertEquals("bio", user.biography)

        accountManager.logout()

        // After logout, all three reads give the signed-out answers: false, null and null.
        assertFalse(accountManager.isLogged())
        assertNull(accountManager.getAccountSessionId())
        assertNull(accountManager.loadUser())
    }
}
