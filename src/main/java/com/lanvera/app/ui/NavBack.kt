/*
 * Wraps a Nav as a no-argument function value that calls its back().
 */
package com.lanvera.app.ui

internal class NavBack(private val nav: Nav) : () -> Unit {
    override fun invoke() = nav.back()
}
