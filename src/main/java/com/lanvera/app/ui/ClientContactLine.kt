/*
 * Renders a client's contact person as one line of medium body text.
 */
package com.lanvera.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import com.lanvera.app.data.Client

/**
 * An instance is itself a composable lambda; text longer than one line ends in an ellipsis.
 */
class ClientContactLine(private val c: Client) : @Composable () -> Unit { @Composable override fun invoke() { Text(c.contactPerson, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis) } }
