package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

// Two-page first-run walk-through shown before the app proper.
private val bold = Brush.linearGradient(
    listOf(Brand.azure, Brand.blue, Brand.royal),
    start = Offset(0f, 0f),
    end = Offset(360f, 350f),
)

private val line = Color(0xFFCFE3FB)

// ─── Pages ──────────────────────────────────────────────────────────────────

private val titles get() = listOf(t("Bill for anything you sell"), t("Send it and get paid"))
/**
 * Both lists are rebuilt on every read, so t() runs again each time a page composes.
 */
private val words get() =
    listOf(
        t("Services, goods or both. Pick from 15 designs, add your colours, and every invoice and receipt looks like your brand."),
        t("Share on WhatsApp or email in seconds, record payments as they arrive, and run all your businesses from one account."),
    )

@Composable
fun Intro(onDone: () -> Unit) {
    // The page count must match the sizes of titles and words, repeat(2) and the "/ 2"
    // description, or a page index goes out of range.
    val pager = rememberPagerState(pageCount = { 2 })
    val scope = rememberCoroutineScope()
    val life = rememberInfiniteTransition(label = "intro")
    val turn by life.animateFloat(
        0f,
        (PI * 2).toFloat(),
        infiniteRepeatable(tween(7000, easing = LinearEasing)),
        label = "turn",
    )
    // 0 → 1 once, on first arrival.
    val arrive = remember { Animatable(0f) }
    // Keyed on Unit, this runs once per entry into composition, and remember stops recompositions
    // from resetting the Animatable.
    LaunchedEffect(Unit) { arrive.animateTo(1f, tween(1100, easing = FastOutSlowInEasing)) }

    // On the second page, back walks you to the previous page, not all the way out of the walk.
    OnBack(pager.currentPage == 1) { scope.launch { pager.animateScrollToPage(pager.currentPage - 1) } }

    // Children stack in order, so the content column draws over the backdrop.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The backdrop lives behind the pager, not in each page, so it travels with
        // the drag as one continuous sea rather than two panels sliding past it.
        IntroBackdrop { pager.currentPage + pager.currentPageOffsetFraction }
        // Insets pad only the content, so the backdrop drawn before it still fills the whole
        // screen.
        Column(Modifier.fillMaxSize().safeDrawingPadding()) {
            // Wordmark on one side, the skip button on the other.
            Row(
                Modifier.fillMaxWidth().padding(start = 24.dp, top = 8.dp, end = 12.dp),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically,
            ) {
                Wordmark(Modifier.height(30.dp))
                // The minimum height keeps a 48.dp touch target, whatever the text size.
                TextButton(onDone, Modifier.heightIn(min = 48.dp)) { Text(t("Skip")) }
            }

            // weight(1f) gives the pager whatever height the header and the footer leave.
            HorizontalPager(pager, Modifier.weight(1f)) { page ->
                // Only the first page waits for the entrance; the art drifts with the turn.
                val phase = if (page == 0) arrive.value else 1f
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp)
                        .graphicsLayer {
                            // Page 0 fades in from fully transparent over the 1100 ms entrance,
                            // while page 1 is always opaque.
                            alpha = phase
                            // turn runs linearly from 0 to 2π every 7000 ms, so this bobs the page
                            // by up to 6 px each way, and since sin(0) equals sin(2π) the loop
                            // restarts without a jump.
                            translationY = sin(turn) * 6f
                        },
                    verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(titles[page], style = MaterialTheme.typography.headlineSmall)
                    Text(words[page], style = MaterialTheme.typography.bodyLarge)
                }
            }

            Column(
                Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The dot width and colour follow the finger, so the indicator moves
                // with the drag instead of jumping when the page settles.
                Row(
                    Modifier.clearAndSetSemantics { contentDescription = "${pager.currentPage + 1} / 2" },
                    Arrangement.spacedBy(8.dp),
                    Alignment.Top,
                ) {
                    // At a drag position of 0.25, dot 0 gets near 0.75 (24.5.dp wide) and dot 1
                    // gets near 0.25 (13.5.dp wide).
                    repeat(2) { i ->
                        val near = (1f - abs(pager.currentPage + pager.currentPageOffsetFraction - i))
                            .coerceIn(0f, 1f)
                        Box(
                            Modifier
                                .height(8.dp)
                                // near is clamped, so the width stays between 8.dp and 30.dp.
                                .width(8.dp + 22.dp * near)
                                .background(
                                    lerp(
                                        MaterialTheme.colorScheme.outlineVariant,
                                        MaterialTheme.colorScheme.primary,
                                        near,
                                    ),
                                    CircleShape,
                                ),
                        )
                    }
                }
                MainButton(
                    if (pager.currentPage == 0) t("Next") else t("Get started"),
                ) {
                    // The label and the action read the same currentPage, so the button never says
                    // Next while finishing, or the reverse.
                    if (pager.currentPage == 0) {
                        scope.launch { pager.animateScrollToPage(1) }
                    } else {
                        onDone()
                    }
                }
            }
        }
    }
}
