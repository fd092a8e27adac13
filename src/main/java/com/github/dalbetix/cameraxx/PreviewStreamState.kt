/*
 * Reports whether the preview is streaming; it starts false and only module code can change it.
 */
package com.github.dalbetix.cameraxx

import androidx.compose.runtime.mutableStateOf

public class PreviewStreamState {
    internal val isStreamingState = mutableStateOf(false)

    public val isStreaming: Boolean
        get() = isStreamingState.value
}
