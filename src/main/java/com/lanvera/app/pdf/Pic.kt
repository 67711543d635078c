package com.lanvera.app.pdf

/** A picture of the given size, wrapping whatever image object the drawing side uses. */
class Pic(val width: Int, val height: Int, val source: Any)
