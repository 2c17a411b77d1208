package cn.com.elrotor.stub

import android.content.Context
import android.util.Log
import cn.com.elrotor.mobile.common.services.loginutil.ILoginService

/** Stand-in for the sign-in service, which can't be had here; see README. It logs each call. */
class LoginServiceStub : ILoginService {
    override fun toLogin(context: Context) {
        Log.i("LoginService", "toLogin")
    }

    override fun onInitTimeout() {
        Log.i("LoginService", "onInitTimeout")
    }
}
