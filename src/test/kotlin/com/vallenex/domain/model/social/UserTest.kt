/*
 * selectFirstChampionship must return null, and not throw, when the user has no sports or when the
 * first sport has no championships.
 */
package com.vallenex.domain.model.social

import com.vallenex.domain.model.sport.Sport
import org.junit.Assert.assertNull
import org.junit.Test

class UserTest {

    @Test
    fun noFirstChampionshipWhenAListOnTheWayIsEmpty() {
        assertNull(User(sports = arrayListOf()).selectFirstChampionship())
        assertNull(User(sports = arrayListOf(Sport(groupChampionships = listOf()))).selectFirstChampionship())
    }
}
