/*
 * Suspends while the pager animates to page 1 over 650 ms with fast-out, slow-in easing.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToSecondPage(pager: PagerState) =
    pager.animateScrollToPage(1, animationSpec = tween(durationMillis = 650, easing = FastOutSlowInEasing))
