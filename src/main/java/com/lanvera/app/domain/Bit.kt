/*
 * Holds a piece of text with its left, top, right and bottom edges.
 */
package com.lanvera.app.domain

data class Bit(val text: String, val left: Int, val top: Int, val right: Int, val bottom: Int)
