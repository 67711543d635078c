/*
 * Lambda-friendly factory that opens an output stream each time it's called.
 */
package com.lanvera.app.ui

import java.io.FileNotFoundException
import java.io.OutputStream

fun interface Sink {
    @Throws(FileNotFoundException::class) fun open(): OutputStream
}
