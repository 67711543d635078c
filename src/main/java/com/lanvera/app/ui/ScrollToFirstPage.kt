/*
 * Suspends while the pager animates back to page 0 with the default animation spec.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPage(pager: PagerState) = pager.animateScrollToPage(0)
