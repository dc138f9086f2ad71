/*
 * Supplies the candidates for a named lookup: each call searches the Koin bean registry for
 * definitions registered under the given name, restricted to FcmTokenRetriever.
 */
package com.vallenex.di

import com.vallenex.fcm.FcmTokenRetriever
import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

private class FcmTokenRetrieverByName(context: KoinContext, name: String) : Function0<List<BeanDefinition<*>>> {
    private val context: KoinContext = context

    private val name: String = name

    override fun invoke(): List<BeanDefinition<*>> {
        return context.beanRegistry.searchByName(name, FcmTokenRetriever::class)
    }
}
