// Stand-in for Compose UI's LocalContext, served only with Compose UI for Android.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("No LocalContext") }
