/*
 * Writes info messages to the Android log under the fixed tag Logcat.
 */
package cn.com.elrotor.mobile.base.util

import android.util.Log

object Logcat {
    fun I(msg: String) {
        Log.i("Logcat", msg)
    }
}
