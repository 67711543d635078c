package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

class RiseAnimation(
    private val p: Animatable<Float, AnimationVector1D>,
    private val order: Int,
    private val seen: MutableState<Boolean>
) {
    /**
     * No reset: it runs from p's current value, so once p is at 1 a repeat call shows nothing.
     * Delay example: order 3 waits 135 ms, while orders 10 and up wait 450 ms.
     */
    suspend fun animate() {
        // Set before animating, so it stays true even if the animation is cancelled.
        seen.value = true
        // Stagger by position, capped so items past the tenth share the same delay
        p.animateTo(1f, tween(520, (order.coerceAtMost(10) * 45), FastOutSlowInEasing))
    }
}
