// Stand-in for CameraX core, not served here.
package androidx.camera.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.*

enum class CameraSelector(hasFlashUnit: Boolean) {
    DEFAULT_BACK_CAMERA(true),
    DEFAULT_FRONT_CAMERA(false);

    internal val camera = Camera(hasFlashUnit)
}

// Also its own CameraInfo and CameraControl.
class Camera internal constructor(private val hasFlashUnit: Boolean) {
    val cameraInfo get() = this
    val cameraControl get() = this
    val torchState = MutableLiveData(0)

    fun hasFlashUnit() = hasFlashUnit

    fun enableTorch(torch: Boolean): ListenableFuture<Void?> {
        if (!hasFlashUnit) return Futures.immediateFailedFuture(IllegalStateException("No flash unit"))
        torchState.value = if (torch) 1 else 0
        return Futures.immediateFuture(null)
    }

    // Answers later on the main looper, as a camera would.
    fun startFocusAndMetering(action: FocusMeteringAction) = SettableFuture.create<FocusMeteringResult>().also {
        val focused = action.points.isNotEmpty() && action.flags and FocusMeteringAction.FLAG_AF != 0
        Handler(Looper.getMainLooper()).post { it.set(FocusMeteringResult(focused)) }
    }
}

class FocusMeteringAction(internal val points: List<MeteringPoint>, internal val flags: Int) {
    companion object {
        const val FLAG_AF = 1
        const val FLAG_AE = 2
        const val FLAG_AWB = 4
    }
}

class FocusMeteringResult(val isFocusSuccessful: Boolean)

class MeteringPoint

class MeteringPointFactory {
    /**
     * x and y are ignored here, unlike CameraX, whose point carries the position converted from
     * view coordinates.
     */
    fun createPoint(x: Float, y: Float) = MeteringPoint()
}

abstract class UseCase {
    internal open var bound = false
}

class ImageCapture : UseCase()

class ImageAnalysis : UseCase()

class Preview : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null
    override var bound = false
        set(value) {
            field = value
            surfaceProvider?.onSurfaceRequested(value)
        }

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider?.onSurfaceRequested(false)
        surfaceProvider = provider
        provider?.onSurfaceRequested(bound)
    }

    fun interface SurfaceProvider {
        fun onSurfaceRequested(streaming: Boolean)
    }
}
