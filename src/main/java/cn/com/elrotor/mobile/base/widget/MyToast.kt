/*
 * Shows short toasts, and uses the application's context when no context is given.
 */
package cn.com.elrotor.mobile.base.widget

import android.content.Context
import android.widget.Toast
import cn.com.elrotor.composebase.ComposeBaseApplication

object MyToast {
    fun show(context: Context?, msg: String?) {
        Toast.makeText(context ?: ComposeBaseApplication.application, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * ComposeBaseApplication.application must already be set.
     */
    fun show(msg: String?) = show(ComposeBaseApplication.application, msg)
}
