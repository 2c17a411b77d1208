/*
 * Counts down ten seconds and then tells the loaded login service that initialisation timed out;
 * the five-second ticks do nothing.
 */
package cn.com.elrotor.loginutil

import android.os.CountDownTimer
import cn.com.elrotor.composebase.autoservice.VocServiceLoader
import cn.com.elrotor.mobile.common.services.loginutil.ILoginService

class UserCenterApplicationInitHandlerCountDownTimer : CountDownTimer(10000, 5000) {
    /*
    *参数一：整个倒计时的时间长度。值范围是：大于零。
    *参数二：间隔多少毫秒往下执行。
    */
    override fun onFinish() {
        VocServiceLoader.load(ILoginService::class.java).onInitTimeout()
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
