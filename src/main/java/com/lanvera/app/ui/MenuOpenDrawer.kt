/*
 * Opens the wrapped Material 3 drawer, suspending until its open animation finishes.
 */
package com.lanvera.app.ui

import androidx.compose.material3.DrawerState

class MenuOpenDrawer(private val drawer: DrawerState) {
    suspend fun open() = drawer.open()
}
