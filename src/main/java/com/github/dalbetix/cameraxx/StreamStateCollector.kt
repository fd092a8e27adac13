/*
 * Mirrors PreviewView stream states into previewStreamState, setting isStreamingState to true only
 * for STREAMING and false for every other state.
 */
package com.github.dalbetix.cameraxx

import androidx.camera.view.PreviewView
import kotlinx.coroutines.flow.FlowCollector

internal class StreamStateCollector(
    private val previewStreamState: PreviewStreamState
) : FlowCollector<PreviewView.StreamState> {
    override suspend fun emit(value: PreviewView.StreamState) {
        previewStreamState.isStreamingState.value = value == PreviewView.StreamState.STREAMING
    }
}
