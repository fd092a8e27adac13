package com.github.dalbetix.cameraxx

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.camera.core.*
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.*
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The host: a lifecycle, a Recomposer and a Composition showing CameraPreview. */
class ExampleActivity : Activity(), LifecycleOwner {
    /**
     * createUnsafe leaves out the main-thread checks on lifecycle changes.
     */
    override val lifecycle = LifecycleRegistry.createUnsafe(this)
    val previewStreamState = PreviewStreamState()
    val torchState = TorchState()
    val focusMeteringState = FocusMeteringState()
    /**
     * These are read inside setContent, so writing one and calling frame recomposes CameraPreview
     * with the new value.
     */
    var cameraSelector by mutableStateOf(CameraSelector.DEFAULT_BACK_CAMERA)
    var preview by mutableStateOf<Preview?>(null)
    var imageCapture by mutableStateOf<ImageCapture?>(null)
    private val clock = BroadcastFrameClock()
    private val recomposer = Recomposer(Dispatchers.Main + clock)
    val previewView get() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as PreviewView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lifecycle is RESUMED before composing, so the lifecycle owner that CameraPreview
        // reads is already active.
        lifecycle.currentState = Lifecycle.State.RESUMED
        CoroutineScope(Dispatchers.Main + clock).launch { recomposer.runRecomposeAndApplyChanges() }
        Composition(NoNodes(), recomposer).setContent {
            CompositionLocalProvider(LocalContext provides this, LocalLifecycleOwner provides this) {
                CameraPreview(
                    Modifier, cameraSelector, preview, imageCapture, null, PreviewView.ScaleType.FIT_CENTER,
                    PreviewView.ImplementationMode.COMPATIBLE, previewStreamState, torchState, focusMeteringState,
                    currentComposer, 0
                )
            }
        }
        // Runs the first composition and its effects before any test touches the state.
        frame()
    }

    // Lets state changes reach the composition and its effects, as a frame would.
    fun frame() {
        // sendApplyNotifications hands state writes to the Recomposer and snapshotFlow collectors,
        // sendFrame lets the Recomposer recompose, and each idle runs everything queued on the
        // main looper, including resumed coroutines and the stub's posted focus result.
        Snapshot.sendApplyNotifications()
        shadowOf(mainLooper).idle()
        clock.sendFrame(System.nanoTime())
        shadowOf(mainLooper).idle()
    }

    fun tap(x: Float, y: Float) {
        // Only ACTION_UP is sent, because the touch listener records a tap on that action alone.
        previewView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        frame()
    }

    /**
     * CameraPreview emits no nodes here, so an applier that ignores every change is enough.
     */
    private class NoNodes : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) {}
        override fun insertBottomUp(index: Int, instance: Unit) {}
        override fun remove(index: Int, count: Int) {}
        override fun move(from: Int, to: Int, count: Int) {}
        override fun onClear() {}
    }
}

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = with(Robolectric.buildActivity(ExampleActivity::class.java).setup().get()) {
        val provider = ProcessCameraProvider.getInstance(this).get()
        fun step(name: String) = println(
            "$name: preview ${preview?.let(provider::isBound)}, imageCapture ${imageCapture?.let(provider::isBound)}" +
                " bound to $cameraSelector; isStreaming ${previewStreamState.isStreaming}, hasFlashUnit " +
                "${torchState.hasFlashUnit}, isOn ${torchState.isOn}, focus ${focusMeteringState.progress}"
        )
        step("Shown")
        preview = Preview()
        imageCapture = ImageCapture()
        frame()
        step("Bound")
        torchState.isOn = true
        frame()
        step("Torch on")
        tap(120f, 80f)
        step("Tapped")
    }
}
