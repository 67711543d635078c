/*
 * Holds a value that may be null alongside a problem string, both set once at construction.
 */
package com.lanvera.app.ui

internal class Load<T>(val value: T?, val problem: String)
