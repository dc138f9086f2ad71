/*
 * Wraps GroupService and RankService calls for groups. These cover joining by name, highlighted
 * groups and the general rank per championship, and the default rank, size increase, search and
 * challenge text per group. Each method returns the service's Single or Completable unchanged,
 * apart from building the JSON body for updateChallenge.
 */
package com.vallenex.domain.repository

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.IncreaseLimitResponse
import com.vallenex.domain.model.social.JoinGroupResponse
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.service.GroupService
import com.vallenex.domain.service.RankService
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit

class GroupRepository(
    retrofit: Retrofit,
    private val groupService: GroupService = retrofit.create(GroupService::class.java),
    private val rankService: RankService = retrofit.create(RankService::class.java)
) : BaseRepository(retrofit) {

    fun joinGroup(groupName: String): Single<JoinGroupResponse> {
        return groupService.joinGroup(groupName)
    }

    fun getHightlightGroups(championship: Championship): Single<List<Group>> {
        return groupService.retrieveHighlightedGroups(championship.idChampionship)
    }

    fun getRank(championship: Championship): Single<List<Locacuper>> {
        return rankService.getGeneralRank(championship.idChampionship)
    }

    /**
     * This overload ranks by the group's idList, while the championship overload above asks for
     * the general rank by championship id.
     */
    fun getRank(group: Group): Single<List<Locacuper>> {
        return rankService.getDefaultRank(group.idList)
    }

    fun enlargeGroupSize(group: Group): Single<IncreaseLimitResponse> {
        return groupService.increaseLimit(group.idList)
    }

    fun searchGroup(search: String): Single<List<Group>> {
        // The two trailing arguments are fixed, so every search sends 0 and 40 whatever the caller
        // needs.
        return groupService.searchGroup(search, 0, 40)
    }

    fun updateChallenge(group: Group, challenge: String): Completable {
        val body = JsonObject()
        body.addProperty("IdList", group.idList)
        body.addProperty("Summary", challenge)
        return groupService.updateChallenge(body)
    }
}
