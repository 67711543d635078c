package com.lanvera.app.ui

/**
 * Flows: IN to UP to CONFIRM and back to IN, or IN to FORGOT to RESET and back to IN.
 * Reordering entries changes each value's ordinal.
 */
enum class Mode { IN, UP, CONFIRM, FORGOT, RESET }
