/*
 * Stores login data and the token refresh time in the private preferences file user_info.
 */
package cn.com.elrotor.mobile.common.preferencefile

import android.content.Context
import android.text.TextUtils
import cn.com.elrotor.composebase.ComposeBaseApplication

/** The user's login data and the token refresh time, kept in the app's shared preferences. */
object SharedPreferencesTools {
    /**
     * The getter looks the file up on each access, so ComposeBaseApplication.application must
     * already be set.
     */
    private val prefs
        get() = ComposeBaseApplication.application.getSharedPreferences("user_info", Context.MODE_PRIVATE)

    /**
     * 0 means no time has been stored.
     */
    fun getRefreshTokenTime(): Long = prefs.getLong("refresh_token_time", 0)

    fun setRefreshTokenTime(time: Long) = prefs.edit().putLong("refresh_token_time", time).apply()

    fun getUserInfo(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * apply updates the values in memory at once and writes them to disk later.
     */
    fun setUserInfo(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /**
     * True exactly when oauth_token is stored and not empty.
     */
    fun isLogin(): Boolean = !TextUtils.isEmpty(getUserInfo("oauth_token"))
}
