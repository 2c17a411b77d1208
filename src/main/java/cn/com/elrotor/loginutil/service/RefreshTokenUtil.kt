/*
 * Sends a token refresh unless one succeeded earlier the same day, posting the stored OAuth token
 * and app id through the token service on an IO thread. A separate helper converts radians to
 * degrees.
 */
package cn.com.elrotor.loginutil.service

import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.composebase.network.interceptor.TokenService
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.utils.DateUtil
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

object RefreshTokenUtil {

    /**
     * Multiplies by 180 over pi, so pi radians gives 180 degrees.
     */
    fun toDegrees(radian: Double): Double {
        return radian * 180 / Math.PI
    }

    fun refreshToken() {
        // Skips the request when DateUtil.isSameDay reports the stored refresh time and now as the
        // same day.
        if (!DateUtil.isSameDay(SharedPreferencesTools.getRefreshTokenTime(), System.currentTimeMillis())) {
            val params: MutableMap<String, String> = HashMap()
            val user: String = SharedPreferencesTools.getUserInfo("oauth_token")
            params["oauth_token"] = user
            params["appid"] = ComposeBaseApplication.instance!!.appId
            // A success stores the refresh time; a failure stores nothing, so the next call tries again.
            ComposeBaseApplication.createApi(TokenService::class.java).refreshToken(params)
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe({ SharedPreferencesTools.setRefreshTokenTime(System.currentTimeMillis()) }, {})

        }

    }
}
