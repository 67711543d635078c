/*
 * Key function for payments that returns null for any item given.
 */
package com.lanvera.app.ui

internal object NullPaymentKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
