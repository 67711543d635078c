/*
 * Wraps a per-item content-type selector as a lookup by list index.
 */
package com.lanvera.app.ui

internal fun <T> contentTypeAt(items: List<T>, contentType: (T) -> Any?): (Int) -> Any? = { contentType(items[it]) }
