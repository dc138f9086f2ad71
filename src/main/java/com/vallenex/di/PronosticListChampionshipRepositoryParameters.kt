/*
 * PronosticListViewModelDefinition passes this for its ChampionshipRepository lookup; it never
 * supplies parameters.
 */
package com.vallenex.di

object PronosticListChampionshipRepositoryParameters : () -> Map<String,Any> {
    override fun invoke(): Map<String,Any> = emptyMap()
}
