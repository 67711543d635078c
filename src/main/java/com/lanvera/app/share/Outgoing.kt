/*
 * Holds a file together with the subject, message, phone and email strings that go with it.
 */
package com.lanvera.app.share

import java.io.File

data class Outgoing(
    val file: File,
    val subject: String,
    val message: String,
    val phone: String,
    val email: String,
)
