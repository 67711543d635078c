/*
 * Holds a navigation section's route, its English label and its icon.
 */
package com.lanvera.app.ui

import androidx.compose.ui.graphics.vector.ImageVector

class Section(val route: String, val en: String, val icon: ImageVector)
