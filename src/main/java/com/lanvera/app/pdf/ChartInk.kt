package com.lanvera.app.pdf

/** Chart ink colours, shared across surfaces. */
object ChartInk {
    /**
     * ARGB values with full alpha; toInt() wraps them into signed Int.
     */
    const val SALES = 0xFF0059EC.toInt()
    const val IN = 0xFF009E96.toInt()
    const val OUT = 0xFFD9680B.toInt()
    const val LATE = 0xFFD1365A.toInt()
}
