/*
 * Holds periodLabel as a function value typed String to String.
 */
package com.lanvera.app.ui

internal val periodLabelRef: (String) -> String = ::periodLabel
