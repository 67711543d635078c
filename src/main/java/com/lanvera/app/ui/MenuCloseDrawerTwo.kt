/*
 * Closes the wrapped Material 3 drawer, suspending until its close animation finishes.
 */
package com.lanvera.app.ui

import androidx.compose.material3.DrawerState

class MenuCloseDrawerTwo(private val drawer: DrawerState) {
    suspend fun close() = drawer.close()
}
