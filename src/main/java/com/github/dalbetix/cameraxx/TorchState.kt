/*
 * Keeps torch status as observable state. Both values start null, isOn is publicly writable, and
 * hasFlashUnit is set only within the module.
 */
package com.github.dalbetix.cameraxx

import androidx.compose.runtime.mutableStateOf

public class TorchState {
    internal val isOnState = mutableStateOf<Boolean?>(null)
    internal val hasFlashUnitState = mutableStateOf<Boolean?>(null)

    public var isOn: Boolean?
        get() = isOnState.value
        set(value) {
            isOnState.value = value
        }

    public val hasFlashUnit: Boolean?
        get() = hasFlashUnitState.value
}
