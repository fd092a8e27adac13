/*
 * Packs a set of metering modes into one Int, with each named mode owning one bit.
 */
package com.github.dalbetix.cameraxx

// Bit flags that can be combined with plus and tested with contains.
@JvmInline
public value class MeteringMode private constructor(private val value: Int) {
    public operator fun plus(other: MeteringMode): MeteringMode {
        return MeteringMode(value or other.value)
    }

    public operator fun contains(other: MeteringMode): Boolean {
        // True if any bit overlaps: (AutoFocus + AutoExposure) holds 3, and 3 and 1 is 1, so it
        // contains AutoFocus. Testing for None always gives false.
        return (value and other.value) != 0
    }

    public companion object {
        public val None: MeteringMode = MeteringMode(0)
        public val AutoFocus: MeteringMode = MeteringMode(1)
        public val AutoExposure: MeteringMode = MeteringMode(2)
        public val AutoWhiteBalance: MeteringMode = MeteringMode(4)
    }
}
