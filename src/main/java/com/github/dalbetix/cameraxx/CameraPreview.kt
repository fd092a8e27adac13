/*
 * Caches one PreviewJoins per call and hands it to AndroidPreviewView both as the holder for
 * cameraOutput and as onViewCreated. Once remembered, PreviewJoins runs three coroutines in its
 * scope: one copies the view's stream state, one syncs the torch both ways with the bound camera,
 * and one focuses whenever the metering offsets change. Cancelling the scope when it leaves the
 * composition ends all three.
 */
package com.github.dalbetix.cameraxx

import android.view.*
import androidx.camera.core.*
import androidx.camera.view.PreviewView
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.asFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.guava.await

@OptIn(InternalComposeApi::class)
public fun CameraPreview(
    modifier: Modifier,
    cameraSelector: CameraSelector,
    preview: Preview?,
    imageCapture: ImageCapture?,
    imageAnalysis: ImageAnalysis?,
    scaleType: PreviewView.ScaleType,
    implementationMode: PreviewView.ImplementationMode,
    previewStreamState: PreviewStreamState,
    torchState: TorchState,
    focusMeteringState: FocusMeteringState,
    composer: Composer?,
    changed: Int
) {
    composer!!.startReplaceGroup(1_148_806_412)
    val joins = composer.cache(false) {
        PreviewJoins(composer.applyCoroutineContext, previewStreamState, torchState, focusMeteringState)
    }
    AndroidPreviewView(
        modifier, cameraSelector, preview, imageCapture, imageAnalysis, scaleType, implementationMode, joins.camera,
        joins, composer, 0
    )
    composer.endReplaceGroup()
}

// Joins the created view and the bound camera to the three states while composed.
private class PreviewJoins(
    context: CoroutineContext,
    private val previewStreamState: PreviewStreamState,
    private val torchState: TorchState,
    private val focusMeteringState: FocusMeteringState
) : RememberedScope(context), (PreviewView) -> Unit, View.OnTouchListener {
    val camera = mutableStateOf<Camera?>(null)
    private lateinit var view: PreviewView

    override fun invoke(view: PreviewView) {
        this.view = view
        view.setOnTouchListener(this)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only ACTION_UP records a tap, and only when the points are TapMeteringPoints; with any
        // other kind the tap is dropped.
        if (event.action == MotionEvent.ACTION_UP) {
            (focusMeteringState.meteringPoints as? TapMeteringPoints)?.tapOffsetState?.value = Offset(event.x, event.y)
        }
        // Returning true for ACTION_DOWN as well is what makes the view keep delivering the
        // gesture, up to its ACTION_UP.
        return true
    }

    override fun onRemembered() {
        // This reads view, so invoke must already have received the created view before this runs,
        // or the lateinit read throws.
        scope.launch { view.previewStreamState.asFlow().collect(StreamStateCollector(previewStreamState)) }
        scope.launch {
            // collectLatest cancels the work for the previous camera when another is bound, so an
            // old camera's listener stops writing.
            snapshotFlow { camera.value?.camera }.filterNotNull().collectLatest { bound ->
                torchState.hasFlashUnitState.value = bound.cameraInfo.hasFlashUnit()
                coroutineScope {
                    launch {
                        bound.cameraInfo.torchState.asFlow()
                            .collect(MapEqualsOneCollector { torchState.isOnState.value = it })
                    }
                    // snapshotFlow skips a value equal to the last one, so echoing the camera's
                    // torch value back into isOn does not call enableTorch again; null never
                    // reaches the camera.
                    snapshotFlow { torchState.isOn }.filterNotNull().collect { bound.cameraControl.enableTorch(it) }
                }
            }
        }
        scope.launch {
            snapshotFlow { focusMeteringState.meteringPoints.offsetListState.value }.collectLatest { offsets ->
                val bound = camera.value?.camera
                if (offsets.isNotEmpty() && bound != null) with(focusMeteringState) {
                    // The flags are distinct bits, so summing the chosen ones combines them:
                    // AutoFocus plus AutoExposure gives 1 + 2 = 3.
                    val flags = mapOf(
                        MeteringMode.AutoFocus to FocusMeteringAction.FLAG_AF,
                        MeteringMode.AutoExposure to FocusMeteringAction.FLAG_AE,
                        MeteringMode.AutoWhiteBalance to FocusMeteringAction.FLAG_AWB
                    ).filterKeys { it in parameters.meteringMode }.values.sum()
                    val points = offsets.map { view.meteringPointFactory.createPoint(it.x, it.y) }
                    progressState.value = FocusMeteringProgress.InProgress
                    val result = bound.cameraControl.startFocusAndMetering(FocusMeteringAction(points, flags))
                    // If newer offsets arrive before await returns, collectLatest cancels this
                    // request and writes no Completed for it.
                    progressState.value = FocusMeteringProgress.Completed(result.await().isFocusSuccessful)
                }
            }
        }
    }
}
