/*
 * Holds a title, subject and text that travel together.
 */
package com.lanvera.app.ui

data class Shared(val title: String, val subject: String, val text: String)
