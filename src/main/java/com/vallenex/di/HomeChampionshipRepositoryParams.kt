package com.vallenex.di

/**
 * Supplies an empty parameter map. INSTANCE is shared because it holds no state.
 */
class HomeChampionshipRepositoryParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = HomeChampionshipRepositoryParams()
    }

}
