/*
 * The endpoints of the backend stand-in (see BackendServer.kt), one per method of the app's Retrofit
 * services, paths relative to /api/v2/. A result that is not JSON (nor a list) answers {}.
 */
package backend

import java.util.Date

val routes = listOf(
        // AuthService, UserService, RefreshUserService
        Route("POST", "users/create", open = true) { c ->
            val login = c.need("Login").trim()
            val email = c.need("Email").trim()
            checkFree(null, login, email)
            signIn(addAccount(login, email, c.need("Password"), null))
        },
        Route("POST", "users/login", open = true) { c ->
            val email = c.need("Email").trim()
            signIn(accounts.values.firstOrNull { it.email.equals(email, true) && it.password == c.str("Password") }
                    ?: fail(403.1, "Wrong email or password"))
        },
        Route("POST", "users/facebook", open = true) { c ->
            val token = c.str("Token")?.takeIf { it.isNotBlank() } ?: fail(406.3, "This Facebook token is not valid")
            signIn(accounts.values.firstOrNull { it.socialId == token } ?: addAccount("Player${accounts.size + 1}", null, null, token))
        },
        Route("POST", "users/forgetpassword", open = true) { c ->
            val email = c.need("Email").trim()
            if (accounts.values.none { it.email.equals(email, true) }) fail(406.4, "This email does not exist")
            null
        },
        Route("DELETE", "users/logout", open = true) { c -> signOut(c.key) },
        Route("GET", "users") { c -> userJson(c.me, c.key) },
        Route("PUT", "users/update") { c ->
            val login = c.str("Login")?.trim()?.takeIf { it.isNotEmpty() }
            val email = c.str("Email")?.trim()?.takeIf { it.isNotEmpty() }
            checkFree(c.me, login, email)
            login?.let { c.me.login = it }
            email?.let { c.me.email = it }
            c.str("Password")?.takeIf { it.isNotEmpty() }?.let { c.me.password = it }
            c.str("UrlImage")?.let { c.me.urlImage = it }
            c.str("Biography")?.let { c.me.biography = it }
            userJson(c.me, c.key)
        },
        Route("PUT", "users/updatesocialtoken") { c -> linkFacebook(c) },
        Route("PUT", "users/switchfacebook") { c -> linkFacebook(c); userJson(c.me, c.key) },
        Route("GET", "users/profileimages") { (1..Store.AVATARS).map { avatarUrl(it) } },
        Route("GET", "championship/users/*/*") { c -> userOfGroupJson(championship(c.id(0)), account(c.id(1)), c.me) },
        Route("POST", "users/respect/*") { c -> respect(c, true) },
        Route("DELETE", "users/respect/*") { c -> respect(c, false) },

        // ChampionshipService, PronoService, StatisticsService
        Route("GET", "championships/*") { c -> detailJson(championship(c.id(0)), c.me) },
        Route("POST", "championships/*") { c ->
            val championship = championship(c.id(0))
            join(c.me, championship.id)
            userChampionshipJson(championship, standing(c.me, championship.id)!!)
        },
        Route("DELETE", "championships/*") { c -> c.me.joined.remove(championship(c.id(0)).id) },
        Route("POST", "prognostic/upsertversus") { c ->
            val game = games[c.long("IdGame")] ?: fail(406.2, "This game does not exist")
            if (game.championshipId !in c.me.joined) fail(403.2, "Join this championship first")
            if (!Date().before(game.date)) fail(406.2, "This game has already started")
            val home = c.long("ScoreOpponentHome").toInt()
            val away = c.long("ScoreOpponentAway").toInt()
            if (home < 0 || away < 0) fail(406.2, "A score can't be negative")
            val winner = c.str("IdOpponentWinner")?.toInt()
            val prono = prono(c.me, game)
            if (prono == null) pronos.add(Prono(pronos.size + 1L, c.me.id, game, home, away, winner))
            else prono.apply { this.home = home; this.away = away; this.winner = winner }
            null
        },
        Route("PUT", "prognostic/enableShare/*") { c ->
            val prono = pronos.getOrNull(c.id(0).toInt() - 1)?.takeIf { it.userId == c.me.id } ?: fail(403.1, "This prediction does not exist")
            prono.shared = true
            obj("ShareUrl" to "$baseUrl/sharePro/${prono.id}")
        },
        Route("GET", "list/prognostics/*/*") { c ->
            val league = member(league(c.id(0)), c.me)
            stepsJson(championship(league.championshipId), c.me, account(c.id(1)))
        },
        Route("GET", "championship/prognostics/*/*") { c -> stepsJson(championship(c.id(0)), c.me, account(c.id(1))) },
        Route("GET", "statistics/*") { c -> statisticsJson(championship(c.id(0))) },

        // GroupService, RankService
        Route("GET", "lists/*") { c ->
            obj("NbListAllowed" to Store.LISTS_ALLOWED, "Lists" to myLeagues(c.me, championship(c.id(0)).id).map { groupJson(it, c.me) })
        },
        Route("GET", "lists/highlighted/*") { c ->
            leagues.values.filter { it.championshipId == c.id(0) && it.highlighted }.map { groupJson(it, c.me) }
        },
        Route("POST", "list/create") { c ->
            val championship = championship(c.long("IdChampionship"))
            val code = c.need("ShareCode").trim()
            if (leagues.values.any { it.shareCode.equals(code, true) }) fail(409.2, "This group name already exists")
            join(c.me, championship.id)
            addLeague(championship.id, code, c.me, false, null)
            obj("NbListAllowed" to Store.LISTS_ALLOWED, "Lists" to myLeagues(c.me, championship.id).map { groupJson(it, c.me) })
        },
        Route("POST", "list/join/*") { c ->
            val league = leagues.values.firstOrNull { it.shareCode.equals(c.args[0], true) } ?: fail(400.8, "This group does not exist")
            when {
                c.me.id in league.members -> fail(400.7, "You are already in this group")
                c.me.id in league.waiting -> fail(406.1, "Your request to join this group is already waiting")
                league.members.size >= league.userMax -> fail(402.1, "This group is full")
            }
            league.waiting[c.me.id] = Date()
            obj("Sports" to sports.map { sportJson(it, c.me) }, "NbListAllowed" to Store.LISTS_ALLOWED)
        },
        Route("DELETE", "list/leave/*") { c ->
            val league = league(c.id(0))
            if (league.members.remove(c.me.id) == null && league.waiting.remove(c.me.id) == null) fail(403.3, "You are not in this group")
            league.chatUsers.remove(c.me.id)
            if (league.members.isEmpty()) leagues.remove(league.id)
            else if (league.creatorId == c.me.id) league.creatorId = league.members.keys.first()
            null
        },
        Route("PUT", "list") { c -> creator(league(c.long("IdList")), c.me).summary = c.str("Summary"); null },
        Route("PUT", "list/increaselimit/*") { c ->
            val league = creator(league(c.id(0)), c.me)
            league.userMax += ENLARGE_BY
            obj("PlaceLeft" to league.userMax - league.members.size, "NbAddedUser" to ENLARGE_BY, "UserMax" to league.userMax)
        },
        Route("GET", "list/search/*") { c ->
            leagues.values.filter { it.shareCode.contains(c.args[0], true) }
                    .drop(c.query["startRowIndex"]?.toInt() ?: 0).take(c.query["maximumRows"]?.toInt() ?: 40)
                    .map { groupJson(it, c.me) }
        },
        Route("GET", "list/ranking/default/*") { c ->
            val league = league(c.id(0))
            ranking(league.members.keys, league.championshipId).map { locacuperJson(it, league, c.me, league.championshipId) }
        },
        Route("GET", "championship/ranking/default/*") { c ->
            val championship = championship(c.id(0))
            ranking(accounts.values.filter { championship.id in it.joined }.map { it.id }, championship.id)
                    .map { locacuperJson(it, null, c.me, championship.id) }
        },

        // FriendService: the players who share a group with the caller, or whose login matches, not yet in the group
        Route("GET", "users/friends/*") { c ->
            val league = league(c.id(0))
            val mates = leagues.values.filter { c.me.id in it.members }.flatMap { it.members.keys }.toSet()
            accounts.values.filter { it.id in mates && it != c.me && it.id !in league.members }.map { friendJson(it) }
        },
        Route("GET", "users/search/*/*") { c ->
            val league = league(c.id(1))
            accounts.values.filter { it.login.contains(c.args[0], true) && it != c.me && it.id !in league.members }.map { friendJson(it) }
        },
        Route("POST", "list/invite") { c ->
            val league = member(league(c.long("IdList")), c.me)
            c.body.getAsJsonArray("IdUsers").map { it.asLong }.map { id ->
                val invited = id in accounts && id !in league.members && id !in league.invited
                if (invited) league.invited[id] = c.me.id to Date()
                obj("Key" to id, "Value" to invited)
            }
        },

        // NotificationService
        Route("GET", "notifications") { c -> notificationsJson(c.me) },
        Route("POST", "notification/acceptintolist") { c ->
            val league = creator(league(c.long("IdList")), c.me)
            val id = c.long("IdUser")
            if (id !in league.waiting) fail(403.1, "This request does not exist")
            accept(league, id)
        },
        Route("POST", "notification/refusalfromlist") { c ->
            creator(league(c.long("IdList")), c.me).waiting.remove(c.long("IdUser")) ?: fail(403.1, "This request does not exist")
        },
        Route("POST", "notification/acceptinvite/*") { c ->
            val league = league(c.id(0))
            if (c.me.id !in league.invited) fail(403.1, "This invitation does not exist")
            accept(league, c.me.id)
        },
        Route("POST", "notification/refusalinvite/*") { c ->
            league(c.id(0)).invited.remove(c.me.id) ?: fail(403.1, "This invitation does not exist")
        },

        // ChatService: the token is "<idUser>.<random>" for the chat stand-in
        Route("PUT", "list/enablechat/*") { c ->
            val league = creator(league(c.id(0)), c.me)
            if (league.members.size < Store.MIN_CHAT_USERS) fail(412.3, "The chat needs at least ${Store.MIN_CHAT_USERS} players")
            league.chatAllowed = true
            league.chatUsers.add(c.me.id)
            obj("TwilioToken" to chatToken(c.me))
        },
        Route("PUT", "list/joinchat/*") { c ->
            val league = member(league(c.id(0)), c.me)
            if (!league.chatAllowed) fail(412.2, "The creator of the group has not enabled the chat yet")
            league.chatUsers.add(c.me.id)
            obj("TwilioToken" to chatToken(c.me))
        },
        Route("DELETE", "list/leavechat/*") { c -> league(c.id(0)).chatUsers.remove(c.me.id) }
)

private const val ENLARGE_BY = 5

private fun Store.checkFree(self: Account?, login: String?, email: String?) {
    if (email != null && accounts.values.any { it != self && it.email.equals(email, true) }) fail(409.1, "This email is already used")
    if (login != null && accounts.values.any { it != self && it.login.equals(login, true) }) fail(412.1, "This username already exists")
}

private fun Store.linkFacebook(c: Call) {
    val token = c.need("Token")
    if (accounts.values.any { it != c.me && it.socialId == token }) fail(409.3, "This Facebook account is already linked")
    c.me.socialId = token
}

private fun Store.respect(c: Call, respect: Boolean): Any {
    val player = account(c.id(0))
    if (respect) player.respectedBy.add(c.me.id) else player.respectedBy.remove(c.me.id)
    return obj("Respect" to respect, "Count" to player.respectedBy.size)
}
