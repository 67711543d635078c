/*
 * Lambda-friendly factory that opens an input stream each time it's called.
 */
package com.lanvera.app.ui

import java.io.InputStream

fun interface Source {
    fun open(): InputStream
}
