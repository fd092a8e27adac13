/*
 * Mutable holder cached once per AndroidPreviewView call and handed to its updater; useCases keeps
 * only the non-null use cases, preview first, and is empty when all are null.
 */
package com.github.dalbetix.cameraxx

import androidx.camera.core.*
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

internal class PreviewViewBindings {
    var lifecycleOwner: LifecycleOwner? = null
    var cameraSelector: CameraSelector? = null
    var preview: Preview? = null
    var imageCapture: ImageCapture? = null
    var imageAnalysis: ImageAnalysis? = null
    var bindingJob: Job? = null

    val useCases: List<UseCase>
        get() = listOfNotNull(preview, imageCapture, imageAnalysis)
}
