package com.lanvera.app.ui

/** Function reference to [periodLabel]. */
private fun periodLabelRef(): (String) -> String = ::periodLabel
