/*
 * Metering points from a single tap, whose position only module code can set.
 */
package com.github.dalbetix.cameraxx

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

public class TapMeteringPoints : MeteringPoints() {
    internal val tapOffsetState = mutableStateOf<Offset?>(null)

    public val tapOffset: Offset?
        get() = tapOffsetState.value

    override val offsetListState: State<List<Offset>>
        get() = derivedStateOf {
            // No tap gives an empty list; a tap gives a one-element list holding that offset.
            tapOffsetState.value?.let { listOf(it) } ?: emptyList()
        }
}
