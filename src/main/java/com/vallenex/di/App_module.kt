package com.vallenex.di

import org.koin.dsl.module.applicationContext

/**
 * Registered under one module from the LocaModuleBlock definitions.
 */
val locaModule = applicationContext(LocaModuleBlock)

/**
 * Scheduler-related bindings come from RxModuleBlock.
 */
val rxModule = applicationContext(RxModuleBlock)


/**
 * All three modules are loaded together; anything not listed here cannot be resolved.
 */
val locaAppModules = listOf(
        locaModule,
        remoteDatasourceModule,
        rxModule
)
