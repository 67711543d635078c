/*
 * Resets a ripple progress value to 0, then animates it to 1 over 1300 ms after a 170 ms delay.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween

class LiquidBarRipple(private val ripple: Animatable<Float, AnimationVector1D>) {
    /**
     * Without the snap, a repeat call would start at 1 and finish at once with no visible ripple.
     */
    suspend fun animate() { ripple.snapTo(0f); ripple.animateTo(1f, tween(1300, 170, LinearOutSlowInEasing)) }
}
