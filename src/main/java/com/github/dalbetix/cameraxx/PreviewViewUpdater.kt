/*
 * Reconciles a PreviewView and its CameraX bindings with the latest requested configuration each
 * time it is invoked with the view. Display settings are applied to the view directly. Use-case
 * changes are worked out against the PreviewViewBindings record, which holds what was last bound
 * and the pending binding job. The binding itself runs in a coroutine on the main dispatcher. It
 * unbinds stale use cases, binds new ones to the lifecycle and publishes the resulting Camera. It
 * then moves the surface provider and finally stores the new configuration in the record.
 */
package com.github.dalbetix.cameraxx

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PreviewViewUpdater(
    private val scaleType: PreviewView.ScaleType,
    private val implementationMode: PreviewView.ImplementationMode,
    private val bindings: PreviewViewBindings,
    private val lifecycleOwner: LifecycleOwner,
    private val cameraSelector: CameraSelector,
    private val preview: Preview?,
    private val imageCapture: ImageCapture?,
    private val imageAnalysis: ImageAnalysis?,
    private val scope: CoroutineScope,
    private val cameraOutput: MutableState<in Camera>
) : (PreviewView) -> Unit {
    override fun invoke(view: PreviewView) {
        // Assign only when different, so repeated updates with identical settings leave the view's
        // properties untouched.
        if (view.scaleType != scaleType) {
            view.scaleType = scaleType
        }

        if (view.implementationMode != implementationMode) {
            view.implementationMode = implementationMode
        }

        // Same owner and selector: only rebind the use cases that changed
        val (oldUseCases, newUseCases) = if (
            bindings.lifecycleOwner === lifecycleOwner &&
            bindings.cameraSelector == cameraSelector
        ) {
            // Previously bound use cases that were replaced or dropped, compared by identity; if
            // only imageCapture is a new instance, this holds just the old capture.
            val oldUseCases = listOfNotNull<UseCase>(
                bindings.preview?.takeIf { it !== preview },
                bindings.imageCapture?.takeIf { it !== imageCapture },
                bindings.imageAnalysis?.takeIf { it !== imageAnalysis }
            )
            // Requested use cases not already bound, also by identity, so an equal but distinct
            // instance still counts as new.
            val newUseCases = listOfNotNull<UseCase>(
                preview.takeIf { it !== bindings.preview },
                imageCapture?.takeIf { it !== bindings.imageCapture },
                imageAnalysis?.takeIf { it !== bindings.imageAnalysis }
            )
            oldUseCases to newUseCases
        } else {
            // Owner or selector changed, so everything the record lists is unbound and all
            // requested use cases are bound afresh.
            bindings.useCases to listOfNotNull<UseCase>(preview, imageCapture, imageAnalysis)
        }
        // A pending bind from an earlier update is cancelled first, so only the newest
        // configuration gets applied.
        bindings.bindingJob?.cancel()
        // If nothing changed, return.
        if (oldUseCases.isEmpty() && newUseCases.isEmpty()) {
            return
        }

        // Main.immediate runs the block at once when already on the main thread instead of posting
        // it.
        bindings.bindingJob = scope.launch(Dispatchers.Main.immediate) {
            val cameraProvider = getProcessCameraProvider(view.context)

            if (oldUseCases.isNotEmpty()) {
                cameraProvider.unbind(*oldUseCases.toTypedArray())
            }
            if (newUseCases.isNotEmpty()) {
                val camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    *newUseCases.toTypedArray()
                )
                cameraOutput.value = Camera(camera)
            }

            // A changed preview instance is detached from the surface, and the new one, if any,
            // receives the view's surface provider.
            if (bindings.preview !== preview) {
                bindings.preview?.setSurfaceProvider(null)
                preview?.setSurfaceProvider(view.surfaceProvider)
            }

            // The record is updated only at the end, so a job cancelled before this point leaves
            // the previous record for the next comparison.
            bindings.lifecycleOwner = lifecycleOwner
            bindings.cameraSelector = cameraSelector
            bindings.preview = preview
            bindings.imageCapture = imageCapture
            bindings.imageAnalysis = imageAnalysis
        }
    }
}
