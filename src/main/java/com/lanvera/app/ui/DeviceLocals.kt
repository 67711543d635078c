@file:JvmName("DeviceKt")

package com.lanvera.app.ui

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Reading this where no Device is provided throws instead of falling back to a default.
 */
val LocalDevice = staticCompositionLocalOf<Device> { error("No device") }

// Null where no desk is provided.
val LocalDesk = staticCompositionLocalOf<Desk?> { null }
