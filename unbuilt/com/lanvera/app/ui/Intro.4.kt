/*
 * Holds one private color constant, visible only within this file.
 */
package com.lanvera.app.ui

import androidx.compose.ui.graphics.Color

private val line   = Color(0xFF15357A)
