/*
 * State of the latest focus request: Idle, then InProgress, then Completed with its outcome.
 */
package com.github.dalbetix.cameraxx

public sealed class FocusMeteringProgress {
    public data object Idle : FocusMeteringProgress()

    public data object InProgress : FocusMeteringProgress()

    public data class Completed(public val isFocusSuccessful: Boolean) : FocusMeteringProgress()
}
