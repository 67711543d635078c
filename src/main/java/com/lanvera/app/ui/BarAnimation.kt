/*
 * Animates a bar's height toward its value's share of the top value, with each later index
 * starting slightly later.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun animateBar(tall: Animatable<Float, AnimationVector1D>, v: Long, top: Long, i: Int) {
    // Suspends until the animation ends; v=30, top=120, i=3 targets 0.25 after a 150 ms delay.
    tall.animateTo(
        targetValue = v.toFloat() / top,
        animationSpec = tween(durationMillis = 650, delayMillis = i * 50, easing = FastOutSlowInEasing),
    )
}
