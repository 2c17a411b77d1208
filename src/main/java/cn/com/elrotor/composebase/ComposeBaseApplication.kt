package cn.com.elrotor.composebase

import android.app.Application
import cn.com.elrotor.loginutil.UserCenterApplicationInitHandlerCountDownTimer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Subclasses that override onCreate must call super first: it sets instance and application, which
 * preferences, toasts and the map SDK read.
 */
open class ComposeBaseApplication : Application() {
    val appId: String = "xhnnews"

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
        UserCenterApplicationInitHandlerCountDownTimer().start()
    }

    companion object {
        var isDebug = false
        var instance: ComposeBaseApplication? = null
        /**
         * lateinit: reading it before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application
        var useRemoteFavorite = false

        /**
         * Base URL of every server call; null keeps the URLs the code names. Runs and tests point
         * it at the stand-in server on this machine (system property serverUrl).
         */
        var serverUrl: String? = System.getProperty("serverUrl")

        /** A Retrofit API on the server; debug builds use a different base URL. */
        fun <T> createApi(service: Class<T>): T = Retrofit.Builder()
            .baseUrl(serverUrl ?: if (isDebug) "https://api.example/" else "https://cloud.example/v3/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }
}
