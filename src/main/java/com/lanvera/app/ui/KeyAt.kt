/*
 * Wraps a per-item key selector as a lookup by list index; indexes outside items throw.
 */
package com.lanvera.app.ui

internal fun <T> keyAt(items: List<T>, key: (T) -> Any): (Int) -> Any = { key(items[it]) }
