/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.lanvera.app.ui

object NoContentType : (Any?) -> Any? { override fun invoke(t: Any?): Any? = null }
