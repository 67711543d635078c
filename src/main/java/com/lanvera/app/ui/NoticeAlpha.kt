/*
 * Builds a graphics-layer block that draws read notices at half opacity and unread ones fully
 * opaque.
 */
package com.lanvera.app.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

import com.lanvera.app.data.Notice

private fun noticeAlpha(n: Notice): GraphicsLayerScope.() -> Unit = { alpha = if (n.read) 0.5f else 1f }
