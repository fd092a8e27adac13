/*
 * Chooses the metering modes a focus request uses; all three by default.
 */
package com.github.dalbetix.cameraxx

public class FocusMeteringParameters(
    public val meteringMode: MeteringMode =
        MeteringMode.AutoFocus + MeteringMode.AutoExposure + MeteringMode.AutoWhiteBalance
)
