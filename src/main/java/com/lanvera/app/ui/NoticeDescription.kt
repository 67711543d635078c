/*
 * Builds a semantics block that sets the accessibility content description to the given unread
 * text.
 */
package com.lanvera.app.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private fun noticeDescription(unread: String): SemanticsPropertyReceiver.() -> Unit = { contentDescription = unread }
