package com.lanvera.app.ui

import java.awt.Frame

// Holds the main window's frame, if one is set.
object Windows {
    /**
     * Stays null until something assigns it, so readers must handle null.
     */
    var frame: Frame? = null
}
