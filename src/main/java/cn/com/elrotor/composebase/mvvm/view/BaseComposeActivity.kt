/*
 * A screen base class whose onCreate sets its Compose content to a Column holding the subclass's
 * ActionBar and then its Content.
 */
package cn.com.elrotor.composebase.mvvm.view

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

/** A Compose screen: its action bar above its content. */
abstract class BaseComposeActivity : ComponentActivity() {
    /**
     * Each subclass must give a page name.
     */
    abstract fun getPageName(): String

    @Composable
    abstract fun ActionBar()

    @Composable
    abstract fun Content()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column {
                // The Column stacks its children in call order, so ActionBar sits above Content.
                ActionBar()
                Content()
            }
        }
    }
}
