/*
 * Robolectric tests that drive CameraPreview through ExampleActivity and check binding, streaming,
 * torch and focus against the stub provider. Each test changes the activity's state, calls frame
 * so that composition and effects run, and then reads the provider or the shared states.
 */
package com.github.dalbetix.cameraxx

import androidx.camera.core.*
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView.ImplementationMode.COMPATIBLE
import androidx.camera.view.PreviewView.ScaleType.FIT_CENTER
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class CameraPreviewTest {
    // Each test builds a fresh activity, but the stub provider is one shared instance.
    private val host = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
    private val provider = ProcessCameraProvider.getInstance(host).get()

    @Test
    fun bindsTheUseCasesAndRebindsOnlyWhatChanged() = with(host) {
        preview = Preview()
        imageCapture = ImageCapture()
        frame()
        // The first ImageCapture is kept so the test can check that it is unbound once replaced.
        val replaced = imageCapture!!
        assertEquals(FIT_CENTER to COMPATIBLE, previewView.scaleType to previewView.implementationMode)
        assertTrue(provider.isBound(preview!!) && provider.isBound(replaced))
        assertEquals(true, torchState.hasFlashUnit) // the camera state holds the back camera
        imageCapture = ImageCapture()
        frame()
        // The preview stays bound, the replaced capture is unbound and the new one is bound, which
        // gives true, false, true.
        assertEquals(listOf(true, false, true), listOf(preview!!, replaced, imageCapture!!).map(provider::isBound))
        // Switching to the front camera keeps both use cases bound, and its lack of a flash unit
        // turns hasFlashUnit false.
        cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        frame()
        assertTrue(provider.isBound(preview!!) && provider.isBound(imageCapture!!))
        assertEquals(false, torchState.hasFlashUnit)
    }

    @Test
    fun streamsOnlyWhileThePreviewIsBound() = with(host) {
        assertFalse(previewStreamState.isStreaming)
        preview = Preview()
        frame()
        assertTrue(previewStreamState.isStreaming)
        preview = null
        frame()
        assertFalse(previewStreamState.isStreaming)
    }

    @Test
    fun turnsTheTorchOnAndOffOnlyWithAFlashUnit() = with(host) {
        preview = Preview()
        torchState.isOn = true
        frame()
        // With no use cases, the stub's bindToLifecycle only returns the selector's camera, which
        // gives its torch LiveData to read.
        val torch = provider.bindToLifecycle(this, cameraSelector).cameraInfo.torchState
        assertEquals(1 to true, torch.value to torchState.isOn)
        torchState.isOn = false
        frame()
        assertEquals(0 to false, torch.value to torchState.isOn)
        cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        torchState.isOn = true
        frame()
        val frontTorch = provider.bindToLifecycle(this, cameraSelector).cameraInfo.torchState
        // The front camera fails enableTorch, so its torch value stays 0.
        assertEquals(false to 0, torchState.hasFlashUnit to frontTorch.value)
    }

    @Test
    fun focusesOnTapsAndManualPointsButNotOnAnEmptyList() = with(host.focusMeteringState) {
        host.preview = Preview()
        meteringPoints = ManualMeteringPoints()
        host.tap(10f, 20f)
        // With manual points the tap is not recorded, and the empty list starts no request, so
        // progress stays Idle.
        assertEquals(FocusMeteringProgress.Idle, progress)
        meteringPoints = TapMeteringPoints()
        host.tap(10f, 20f)
        assertEquals(Offset(10f, 20f), (meteringPoints as TapMeteringPoints).tapOffset)
        assertEquals(FocusMeteringProgress.Completed(true), progress)
        parameters = FocusMeteringParameters(MeteringMode.AutoExposure)
        meteringPoints = ManualMeteringPoints(listOf(Offset(1f, 2f)))
        host.frame()
        // AutoExposure alone gives flags 2 with no AF bit, and the stub reports that as an
        // unsuccessful focus.
        assertEquals(FocusMeteringProgress.Completed(false), progress)
    }

    @Test
    fun meteringModesAreBitFlags() {
        val mode = MeteringMode.AutoFocus + MeteringMode.AutoExposure
        assertTrue(MeteringMode.AutoFocus in mode && mode in MeteringMode.AutoExposure + MeteringMode.AutoWhiteBalance)
        assertFalse(MeteringMode.AutoWhiteBalance in mode || MeteringMode.None in mode)
    }
}
