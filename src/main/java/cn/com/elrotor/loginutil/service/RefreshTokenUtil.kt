package cn.com.elrotor.loginutil.service

import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.composebase.network.interceptor.TokenService
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.utils.DateUtil
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RefreshTokenUtil {

    /**
     * Converts radians to degrees, for example Math.PI gives 180.0.
     */
    fun toDegrees(radian: Double): Double {
        return radian * 180 / Math.PI
    }

    fun refreshToken() {
        // Refreshes at most once per calendar day, judged against the stored refresh time.
        if (!DateUtil.isSameDay(SharedPreferencesTools.getRefreshTokenTime(), System.currentTimeMillis())) {
            // Debug builds use a different base URL.
            val retrofit = Retrofit.Builder()
                    .baseUrl(
                            ComposeBaseApplication.serverUrl ?:
                            if (ComposeBaseApplication.isDebug) "https://api.example/"
                            else "https://cloud.example/v3/"
                    )
                    .addConverterFactory(
                            GsonConverterFactory.create()
                    )
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            val params: MutableMap<String, String> = HashMap()
            val user: String = SharedPreferencesTools.getUserInfo("oauth_token")
            params["oauth_token"] = user
            // Throws if the application instance has not been set.
            params["appid"] = ComposeBaseApplication.instance!!.appId
            // A success stores the refresh time; a failure stores nothing, so the next call tries again.
            retrofit.create(TokenService::class.java).refreshToken(params)
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe({ SharedPreferencesTools.setRefreshTokenTime(System.currentTimeMillis()) }, {})

        }

    }
}
