package com.vallenex.di

import com.vallenex.BuildConfig
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.domain.repository.ChampionshipRepository
import com.vallenex.domain.repository.ChatRepository
import com.vallenex.domain.repository.GroupRepository
import com.vallenex.domain.repository.LocacuperRepository
import com.vallenex.domain.repository.NotifRepository
import com.vallenex.domain.repository.PronosticRepository
import com.vallenex.domain.repository.StatisticsRepository
import com.vallenex.domain.repository.UserRepository
import com.vallenex.fcm.FcmTokenRetriever
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.context.Context
import retrofit2.Retrofit

// REMOTE DATA SOURCE
val remoteDatasourceModule : Context.() -> Unit = {
    bean { StatisticsRepositoryImpl(get()) as StatisticsRepository }
    bean { ChatRepositoryImpl(get()) as ChatRepository }
    bean { LocacuperRepositoryImpl(get(), get()) as LocacuperRepository }
    bean { NotifRepositoryImpl(get()) as NotifRepository }
    bean { GroupRepositoryImpl(get()) as GroupRepository }
    bean { PronosticRepositoryImpl(get()) as PronosticRepository }
    bean { ChampionshipRepositoryImpl(get()) as ChampionshipRepository }

    factory { UserRepositoryImpl(get()) as UserRepository }
    factory { AuthRepositoryImpl(get(), get(), get(), get(), get()) as AuthRepository }

    bean { HeaderInterceptor(get()) as Interceptor }
    bean { FcmTokenRetrieverImpl() as FcmTokenRetriever }
    bean {
        // One shared client. OkHttp runs application interceptors in the order they are added, so
        // the logger sees each request before the header interceptor changes it.
        OkHttpClient.Builder()
                .addInterceptor(
                        HttpLoggingInterceptor().apply {
                            // Log verbosity comes from the build config, so each build type sets
                            // its own.
                            level = BuildConfig.HTTP_LOG_LEVEL
                        }
                ).addInterceptor(get<Interceptor>())
                .build()
    }
    bean {
        // get() resolves the single OkHttpClient bean declared above.
        init_retrofit(BuildConfig.API_ENDPOINT, get())
    }

}
