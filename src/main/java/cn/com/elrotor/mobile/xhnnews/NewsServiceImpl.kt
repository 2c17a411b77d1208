/*
 * Sends the favourite add, cancel and check calls as form posts. Each public method only names an
 * action for send. send builds the form fields and creates a Retrofit API through
 * ComposeBaseApplication.createApi. It runs the call on the IO scheduler and delivers the answer
 * or the error to the caller's observer on the main thread.
 */
package cn.com.elrotor.mobile.xhnnews

import cn.com.elrotor.composebase.ComposeBaseApplication
import cn.com.elrotor.composebase.mvvm.model.MvvmNetworkObserver
import cn.com.elrotor.composebase.network.beans.VocBaseResponse
import cn.com.elrotor.mobile.common.beans.XhnFavBaseBean
import cn.com.elrotor.mobile.common.preferencefile.SharedPreferencesTools
import cn.com.elrotor.mobile.common.services.xhnnews.INewsService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/** The logged-in user's favourites on the server (v5/favorite/add, cancel and check). */
class NewsServiceImpl : INewsService {
    /**
     * One endpoint serves all three actions, and the path segment chooses which one runs; each
     * answer is parsed as XhnFavBaseBean.
     */
    interface FavoriteApi {
        @FormUrlEncoded
        @POST("v5/favorite/{action}")
        fun favorite(@Path("action") action: String, @FieldMap map: Map<String, String>): Observable<XhnFavBaseBean>
    }

    private fun send(action: String, id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>) {
        // Null arguments become empty strings, and the token is an empty string when none is
        // stored.
        val params = mapOf(
            "oauth_token" to SharedPreferencesTools.getUserInfo("oauth_token"),
            "id" to (id ?: ""),
            "url" to (url ?: ""),
            "title" to (title ?: "")
        )
        // Observable<XhnFavBaseBean> accepts an observer of the supertype VocBaseResponse, so one
        // observer type fits all three actions.
        ComposeBaseApplication.createApi(FavoriteApi::class.java).favorite(action, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun addFavorite(id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>) =
        send("add", id, url, title, observer)

    override fun cancelFavorite(id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>) =
        send("cancel", id, url, title, observer)

    override fun checkFavorite(id: String?, url: String?, title: String?, observer: MvvmNetworkObserver<VocBaseResponse>) =
        send("check", id, url, title, observer)
}
