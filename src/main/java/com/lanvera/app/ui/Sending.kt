/*
 * Pairs an outgoing item with its route and file; gmail defaults false.
 */
package com.lanvera.app.ui

import com.lanvera.app.share.Outgoing
import java.io.File

data class Sending(
    val outgoing: Outgoing,
    val via: Via,
    val file: File,
    val gmail: Boolean = false,
)
