/*
 * Declares three file-private layout sizes in dp, visible only within this file.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t

private val OVER = 1.dp
private val BODY = 55.dp
private val SIDE = 14.dp
