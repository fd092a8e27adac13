/*
 * Captures every argument of one AndroidPreviewView call so that call can be replayed later as a
 * (Composer?, Int) -> Unit lambda. On each invocation it forwards the stored values unchanged.
 * Only the composer comes from the caller, and the changed flags are adjusted.
 */
package com.github.dalbetix.cameraxx

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class AndroidPreviewViewContent(
    private val modifier: Modifier,
    private val cameraSelector: CameraSelector,
    private val preview: Preview?,
    private val imageCapture: ImageCapture?,
    private val imageAnalysis: ImageAnalysis?,
    private val scaleType: PreviewView.ScaleType,
    private val implementationMode: PreviewView.ImplementationMode,
    private val cameraOutput: MutableState<in Camera>,
    private val onViewCreated: (PreviewView) -> Unit,
    private val changed: Int
) : (Composer?, Int) -> Unit {
    /**
     * The incoming force value is ignored. The replay uses the composer passed here, and the
     * captured changed flags with their lowest bit set.
     */
    override fun invoke(composer: Composer?, force: Int) {
        AndroidPreviewView(
            modifier = modifier,
            cameraSelector = cameraSelector,
            preview = preview,
            imageCapture = imageCapture,
            imageAnalysis = imageAnalysis,
            scaleType = scaleType,
            implementationMode = implementationMode,
            cameraOutput = cameraOutput,
            onViewCreated = onViewCreated,
            composer = composer,
            changed = changed or 1
        )
    }
}
