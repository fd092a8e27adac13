// Stand-in for Compose UI's AndroidView, served only for the Compose compiler; shows the view.
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

@OptIn(InternalComposeApi::class)
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier, update: (T) -> Unit, composer: Composer?, changed: Int) {
    val context = composer!!.consume(LocalContext)
    // The modifier is ignored here, unlike Compose UI, which applies it to the view's layout.
    update(composer.cache(false) { factory(context).also { (context as? Activity)?.addContentView(it, LayoutParams(-1, -1)) } })
}
