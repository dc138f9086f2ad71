/*
 * Parameter supplier for the named ChampionshipRepository search; each call yields an empty map.
 */
package com.vallenex.di

object PronosticListChampionshipRepositoryByNameParameters : () -> Map<String,Any> {
    override fun invoke(): Map<String,Any> = emptyMap()
}
