/*
 * Creates a PreviewView for the given Context and hands it to onViewCreated before returning that
 * same view.
 */
package com.github.dalbetix.cameraxx

import android.content.Context
import androidx.camera.view.PreviewView

internal class PreviewViewFactory(
    private val onViewCreated: (PreviewView) -> Unit
)  : (Context) -> PreviewView {
    override fun invoke(context: Context): PreviewView {
        return PreviewView(context).also(onViewCreated)
    }
}
