/*
 * Sealed base for sources of metering positions; each subclass exposes its offsets as observable
 * list state.
 */
package com.github.dalbetix.cameraxx

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

public sealed class MeteringPoints {
    internal abstract val offsetListState: State<List<Offset>>

    public companion object {
        public object Empty : MeteringPoints() {
            /**
             * Each read builds a new state holding an empty list.
             */
            override val offsetListState: State<List<Offset>>
                get() = mutableStateOf(emptyList())
        }
    }
}
