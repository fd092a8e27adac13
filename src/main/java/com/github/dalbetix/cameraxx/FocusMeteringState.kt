/*
 * Holds the focus metering configuration and its progress as Compose snapshot state, so
 * composables that read parameters, meteringPoints or progress recompose when these values change.
 */
package com.github.dalbetix.cameraxx

import androidx.compose.runtime.mutableStateOf

public class FocusMeteringState(
    parameters: FocusMeteringParameters = FocusMeteringParameters(),
    meteringPoints: MeteringPoints = TapMeteringPoints()
) {
    private val parametersState = mutableStateOf(parameters)
    private val meteringPointsState = mutableStateOf(meteringPoints)
    /**
     * Starts at Idle. Public code can only read it through progress, so it is changed only from
     * within the module.
     */
    internal val progressState = mutableStateOf<FocusMeteringProgress>(FocusMeteringProgress.Idle)

    public var parameters: FocusMeteringParameters
        get() = parametersState.value
        set(value) {
            parametersState.value = value
        }

    public var meteringPoints: MeteringPoints
        get() = meteringPointsState.value
        set(value) {
            meteringPointsState.value = value
        }

    public val progress: FocusMeteringProgress
        get() = progressState.value
}
