/*
 * Metering points whose positions callers set directly; assigning offsets replaces the whole list
 * in one snapshot state.
 */
package com.github.dalbetix.cameraxx

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

public class ManualMeteringPoints(initialOffsets: List<Offset> = listOf()) : MeteringPoints() {
    private val mutableOffsetListState = mutableStateOf(initialOffsets)

    public var offsets: List<Offset>
        get() = mutableOffsetListState.value
        set(value) {
            mutableOffsetListState.value = value
        }

    /**
     * Returns the same state object that offsets writes to, so readers see each new list.
     */
    override val offsetListState: State<List<Offset>>
        get() = mutableOffsetListState
}
