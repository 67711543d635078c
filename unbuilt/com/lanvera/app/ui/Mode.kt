package com.lanvera.app.ui

/**
 * Reordering entries changes each value's ordinal.
 */
enum class Mode { IN, UP, CONFIRM, FORGOT, RESET }
