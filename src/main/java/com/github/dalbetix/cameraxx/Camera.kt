package com.github.dalbetix.cameraxx

// The camera that the use cases were last bound to.
internal class Camera(val camera: androidx.camera.core.Camera)
