package androidx.compose.ui.input.pointer

import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density

interface PointerInputScope : Density {
   suspend fun <R> k0(block: suspend AwaitPointerEventScope.() -> R): R

   fun x(): Long {
      return f_2.a(this);
   }


   fun a(): Long


   fun getViewConfiguration(): ViewConfiguration


   /**
    * Returns false unless an implementation overrides it.
    */
   fun K1(): Boolean {
      return false;
   }

   /**
    * The default implementation ignores the flag.
    */
   fun R0(enabled: Boolean) {
   }
}
