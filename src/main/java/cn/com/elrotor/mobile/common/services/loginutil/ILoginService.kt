/*
 * An interface with two calls: toLogin takes a Context and onInitTimeout takes nothing.
 */
package cn.com.elrotor.mobile.common.services.loginutil

import android.content.Context

interface ILoginService {
    fun toLogin(context: Context)

    fun onInitTimeout()
}
