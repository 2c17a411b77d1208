/*
 * Declares the Retrofit call that posts form-encoded fields to the refresh-token path and emits
 * the base response as an RxJava Observable.
 */
package cn.com.elrotor.composebase.network.interceptor

import cn.com.elrotor.composebase.network.beans.VocBaseResponse
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenService {
    @FormUrlEncoded
    @POST("v5/user/refresh_token")
    fun refreshToken(@FieldMap map: MutableMap<String, String>?): Observable<VocBaseResponse>?
}
