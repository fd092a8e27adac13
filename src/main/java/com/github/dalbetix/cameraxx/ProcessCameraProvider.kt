/*
 * Suspends until the provider's future completes instead of blocking the calling thread.
 */
package com.github.dalbetix.cameraxx

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import kotlinx.coroutines.guava.await

internal suspend fun getProcessCameraProvider(context: Context): ProcessCameraProvider =
    ProcessCameraProvider.getInstance(context).await()
