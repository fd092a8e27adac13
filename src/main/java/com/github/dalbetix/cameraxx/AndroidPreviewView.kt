/*
 * Hosts a PreviewView in the composition and drives the Composer by hand inside a restart group. A
 * PreviewViewBindings and a RememberedScope are each created once through composer.cache and kept
 * while this call stays composed. AndroidView gets a factory built from onViewCreated and an
 * updater that holds every setting, the bindings, the lifecycle owner, the scope and cameraOutput.
 * updateScope receives a lambda with the same arguments, so Compose can rerun this call alone.
 */
package com.github.dalbetix.cameraxx

import androidx.camera.core.*
import androidx.camera.view.PreviewView
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*

@OptIn(InternalComposeApi::class)
internal fun AndroidPreviewView(
    modifier: Modifier,
    cameraSelector: CameraSelector,
    preview: Preview?,
    imageCapture: ImageCapture?,
    imageAnalysis: ImageAnalysis?,
    scaleType: PreviewView.ScaleType,
    implementationMode: PreviewView.ImplementationMode,
    cameraOutput: MutableState<in Camera>,
    onViewCreated: (PreviewView) -> Unit,
    composer: Composer?,
    changed: Int
) {
    val restartComposer = composer!!.startRestartGroup(-1_310_537_221)
    val lifecycleOwner = restartComposer.consume(LocalLifecycleOwner)
    val bindings = restartComposer.cache(false) { PreviewViewBindings() }
    val scope = restartComposer.cache(false) { RememberedScope(restartComposer.applyCoroutineContext) }.scope
    AndroidView(
        PreviewViewFactory(onViewCreated),
        modifier,
        PreviewViewUpdater(
            scaleType, implementationMode, bindings, lifecycleOwner, cameraSelector, preview, imageCapture,
            imageAnalysis, scope, cameraOutput
        ),
        restartComposer,
        0
    )
    restartComposer.endRestartGroup()?.updateScope(
        AndroidPreviewViewContent(
            modifier, cameraSelector, preview, imageCapture, imageAnalysis, scaleType, implementationMode,
            cameraOutput, onViewCreated, changed
        )
    )
}

// Cancelled when it leaves the composition.
internal open class RememberedScope(context: CoroutineContext) : RememberObserver {
    /**
     * Job(context[Job]) makes a child of the composition's Job, so cancelling it stops only what
     * was launched here; if the context has no Job, the new Job has no parent.
     */
    val scope = CoroutineScope(context + Job(context[Job]))

    override fun onRemembered() {}

    override fun onForgotten() = scope.cancel()

    override fun onAbandoned() = scope.cancel()
}
