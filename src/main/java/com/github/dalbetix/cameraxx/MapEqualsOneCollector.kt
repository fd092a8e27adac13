/*
 * Maps each nullable Int to a Boolean for the wrapped collector: true only for 1, false for null
 * or anything else.
 */
package com.github.dalbetix.cameraxx

import kotlinx.coroutines.flow.FlowCollector

internal class MapEqualsOneCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        collector.emit(value == 1)
    }
}
