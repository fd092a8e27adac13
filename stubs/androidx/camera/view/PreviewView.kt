// Stand-in for CameraX view, not served here.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.core.*
import androidx.lifecycle.MutableLiveData

class PreviewView(context: Context) : FrameLayout(context) {
    var scaleType = ScaleType.FILL_CENTER
    var implementationMode = ImplementationMode.PERFORMANCE
    val meteringPointFactory = MeteringPointFactory()
    val previewStreamState = MutableLiveData(StreamState.IDLE)
    /**
     * Streaming here follows only whether the preview is bound, unlike CameraX, which reports
     * STREAMING once frames arrive.
     */
    val surfaceProvider = Preview.SurfaceProvider {
        previewStreamState.value = if (it) StreamState.STREAMING else StreamState.IDLE
    }

    enum class ScaleType { FILL_CENTER, FIT_CENTER }
    enum class ImplementationMode { PERFORMANCE, COMPATIBLE }
    enum class StreamState { IDLE, STREAMING }
}
