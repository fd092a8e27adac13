// Stand-in for CameraX lifecycle, not served here.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.*
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures

class ProcessCameraProvider private constructor() {
    /**
     * The owner is ignored here, unlike CameraX, which ties the use cases to its lifecycle.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase) =
        selector.camera.also { useCases.forEach { it.bound = true } }

    fun unbind(vararg useCases: UseCase) = useCases.forEach { it.bound = false }

    fun isBound(useCase: UseCase) = useCase.bound

    companion object {
        private val instance = ProcessCameraProvider()
        fun getInstance(context: Context) = Futures.immediateFuture(instance)
    }
}
