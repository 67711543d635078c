/*
 * Builds a two-page first-run walk-through and the vector scenes that can illustrate it. Intro
 * owns the pager, an endlessly looping angle (turn) and a one-shot 0→1 entrance value (arrive). It
 * feeds the pager's fractional position to IntroBackdrop and the dot indicator, and feeds turn and
 * arrive to each page's fade and bob. IntroPage paints one scene per page on a single canvas in a
 * 360×350 design space. sellScene and growScene build that scene from small DrawScope helpers that
 * all take design-space coordinates, and animated inputs reach them as lambdas read inside draw or
 * layer blocks.
 */
package com.lanvera.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.launch

// Two-page first-run walk-through shown before the app proper.
private val bold = Brush.linearGradient(
    listOf(Brand.azure, Brand.blue, Brand.royal),
    start = Offset(0f, 0f),
    end = Offset(360f, 350f),
)

/**
 * Pale fill for the secondary text bars in tag, in sheet rows and in the phone's list rows.
 */
private val line = Color(0xFFCFE3FB)

// ─── Pages ──────────────────────────────────────────────────────────────────

private val titles get() = listOf(t("Bill for anything you sell"), t("Send it and get paid"))
/**
 * Both lists are getters, so they are rebuilt and t runs again on every access. They are indexed
 * by pager page, so each needs at least as many entries as the pager's pageCount.
 */
private val words get() =
    listOf(
        t("Services, goods or both. Pick from 15 designs, add your colours, and every invoice and receipt looks like your brand."),
        t("Share on WhatsApp or email in seconds, record payments as they arrive, and run all your businesses from one account."),
    )

/** The program's name, drawn in its lettering. */
@Composable
private fun Wordmark(modifier: Modifier) {
    // The second argument is the image's content description for accessibility services.
    Image(logoWord(), "Lanvera", modifier)
}

@Composable
fun Intro(onDone: () -> Unit) {
    // The count of 2 is repeated in repeat(2), in the "/ 2" description and in the two-entry
    // titles and words lists, so all must change together.
    val pager = rememberPagerState(pageCount = { 2 })
    val scope = rememberCoroutineScope()
    val life = rememberInfiniteTransition(label = "intro")
    // Runs linearly from 0 to 2π every 7000 ms and restarts. Because sin(0) equals sin(2π), every
    // sin(turn) bob loops without a jump.
    val turn by life.animateFloat(
        0f,
        (PI * 2).toFloat(),
        infiniteRepeatable(tween(7000, easing = LinearEasing)),
        label = "turn",
    )
    // 0 → 1 once, on first arrival.
    val arrive = remember { Animatable(0f) }
    // Unit as key runs this once per entry into composition. If Intro leaves and returns, remember
    // creates a fresh Animatable at 0 and the entrance replays.
    LaunchedEffect(Unit) { arrive.animateTo(1f, tween(1100, easing = FastOutSlowInEasing)) }

    // On the second page, back walks you to the previous page, not all the way out of the walk.
    OnBack(pager.currentPage == 1) { scope.launch { pager.animateScrollToPage(pager.currentPage - 1) } }

    // Box draws its children in order, so the backdrop is painted first and the content column
    // sits above it.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The backdrop lives behind the pager, not in each page, so it travels with
        // the drag as one continuous sea rather than two panels sliding past it.
        IntroBackdrop { pager.currentPage + pager.currentPageOffsetFraction }
        // Insets are applied to this column only, so the backdrop still fills the area under the
        // system bars.
        Column(Modifier.fillMaxSize().safeDrawingPadding()) {
            // Wordmark on one side, the skip button on the other.
            Row(
                Modifier.fillMaxWidth().padding(start = 24.dp, top = 8.dp, end = 12.dp),
                Arrangement.SpaceBetween,
                Alignment.CenterVertically,
            ) {
                // Only the height is fixed here.
                Wordmark(Modifier.height(30.dp))
                // heightIn keeps a 48 dp minimum touch target. Skip calls onDone directly, the
                // same exit as "Get started" on the last page.
                TextButton(onDone, Modifier.heightIn(min = 48.dp)) { Text(t("Skip")) }
            }

            // weight(1f) gives the pager whatever height remains after the header row and the
            // bottom column.
            HorizontalPager(pager, Modifier.weight(1f)) { page ->
                // Only the first page waits for the entrance; the art drifts with the turn.
                val phase = if (page == 0) arrive.value else 1f
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp)
                        .graphicsLayer {
                            // Page 1 is always opaque. Page 0 fades from 0 to 1 over the 1100 ms
                            // entrance.
                            alpha = phase
                            // turn is read inside the layer block, so each frame updates only the
                            // layer, not the composition. The offset is ±6 px, not dp.
                            translationY = sin(turn) * 6f
                        },
                    verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Page is 0 or 1 and indexes both lists directly.
                    Text(titles[page], style = MaterialTheme.typography.headlineSmall)
                    Text(words[page], style = MaterialTheme.typography.bodyLarge)
                }
            }

            // Bottom area with the indicator and the main button, kept outside the pager so it
            // does not slide with the pages.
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
                    // Each dot's closeness is 1 minus its distance from the fractional pager
                    // position. At position 0.4, dot 0 gets 0.6 (8+13.2 = 21.2 dp wide) and dot 1
                    // gets 0.4 (16.8 dp wide).
                    repeat(2) { i ->
                        val near = (1f - abs(pager.currentPage + pager.currentPageOffsetFraction - i))
                            .coerceIn(0f, 1f)
                        // The same near value also blends the dot colour from outlineVariant at 0
                        // to primary at 1.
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
                // The label follows currentPage, so it switches as soon as the pager's current
                // page changes, which can happen during a drag.
                MainButton(
                    if (pager.currentPage == 0) t("Next") else t("Get started"),
                ) {
                    // On page 0 the button pages forward inside scope, because animateScrollToPage
                    // suspends.
                    if (pager.currentPage == 0) {
                        scope.launch { pager.animateScrollToPage(1) }
                    } else {
                        // On the last page the button leaves the walk-through, the same as Skip.
                        onDone()
                    }
                }
            }
        }
    }
}

/**
 * One onboarding page: a self-drawn scene (single canvas) above a headline. [away] is the
 * signed distance from resting — drives the slide and fade; [turn], [arrive] and [away] are
 * handed to the scene.
 */
@Composable
fun IntroPage(
    page: Int,
    turn: () -> Float,
    arrive: () -> Float,
    away: () -> Float
) {
    // Read in composition and passed down, because the draw lambdas cannot call composables. It
    // picks shadow colour and glow strength in the scenes.
    val dark = isSystemInDarkTheme()
    // This short heading is separate from the titles list used by Intro.
    val title = t(if (page == 0) "Sell" else "Grow")
    Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // Slide and fade with the distance from the resting position.
                translationX = -away() * 90.dp.toPx()
                // Opacity falls linearly with distance: away 0.5 gives alpha 0.5, and |away| ≥ 1
                // hides the page. Positive away shifts it left by 90 dp per unit.
                alpha = 1f - abs(away()).coerceIn(0f, 1f)
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // One Canvas for the entire scene: a 360×350 design area, uniformly scaled to fit and centered.
        val designW = 360f
        // The Canvas below asks for exactly this size in dp, so s equals the density unless the
        // parent constrains it.
        val designH = 350f
        Canvas(
            modifier = Modifier
                .width(360.dp)
                .height(350.dp)
                .clip(RoundedCornerShape(30.dp))
        ) {
            // s is the largest uniform scale that fits both axes. At density 2 in a canvas
            // squeezed to 300×350 dp (600×700 px), s = min(1.667, 2) = 1.667.
            val s = min(this.size.width / designW, this.size.height / designH)
            // The translate is listed before the scale, so a design point (x, y) lands at (tx +
            // x·s, ty + y·s).
            withTransform({
                // Horizontal slack split evenly; in the example it is 0, since width sets the
                // scale.
                val tx = (this.size.width - designW * s) / 2f
                // Vertical slack split evenly: (700 − 350·1.667)/2 ≈ 58 px in the example.
                val ty = (this.size.height - designH * s) / 2f
                translate(tx, ty)
                scale(s, s, Offset.Zero)
            }) {
                // Page 0 gets the selling scene; every other value gets the growing scene.
                if (page == 0) {
                    sellScene(turn(), arrive(), away(), dark)
                } else {
                    growScene(turn(), arrive(), away(), dark)
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        Text(
            title,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .semantics { heading() }
        )
    }
}

/** A small shaded label card: an icon tile (a shop, or a four-point star) beside two text bars. */
private fun DrawScope.tag(x: Float, y: Float, brush: Brush, dark: Boolean, shop: Boolean) {
    // The shadow is drawn first so the white 108×58 card covers its upper part.
    shade(x, y, 108f, 58f, 16f, dark)
    rr(x, y, 108f, 58f, 16f, Color.White)
    // Icon tile, 36×36 at (10, 11) inside the card, filled with the caller's brush.
    rr(x + 10f, y + 11f, 36f, 36f, 12f, brush)
    if (shop) {
        // Shop body: a white block under the awning.
        rr(x + 19f, y + 27f, 18f, 12f, 2f, Color.White)
        // Awning trapezoid from y+19 to y+27, wider at the bottom (x+15..x+41) than the top
        // (x+18..x+38).
        drawPath(shape(x + 18, y + 19, x + 38, y + 19, x + 41, y + 27, x + 15, y + 27), Color.White)
    } else {
        // Eight-point outline centred on (x+28, y+29). Its tips reach 11 units out and its inner
        // corners sit 3.5 units off both axes.
        val p = Path().apply {
            moveTo(x + 28, y + 18); lineTo(x + 31.5f, y + 25.5f); lineTo(x + 39, y + 29); lineTo(x + 31.5f, y + 32.5f)
            lineTo(x + 28, y + 40); lineTo(x + 24.5f, y + 32.5f); lineTo(x + 17, y + 29); lineTo(x + 24.5f, y + 25.5f); close()
        }
        drawPath(p, Color.White)
    }
    // Dark title bar 42 wide above a shorter pale bar 28 wide.
    rr(x + 54, y + 18, 42f, 7f, 3f, Color(0xFF1B2B5E))
    rr(x + 54, y + 32, 28f, 6f, 3f, line)
}

/**
 * Onboarding backdrop: a soft gradient plate with a wave-shaped lower edge that eases as [at]
 * moves from 0 to 1. The value is read in the draw phase.
 */
@Composable
fun IntroBackdrop(
    at: () -> Float
) {
    // Theme colours are read here in composition, because MaterialTheme cannot be read inside the
    // draw lambda.
    val a = MaterialTheme.colorScheme.primaryContainer
    val b = MaterialTheme.colorScheme.secondaryContainer
    Canvas(modifier = Modifier.fillMaxSize()) {
        // With two pages the pager position spans 0..1. Clamping holds the wave still during
        // overscroll beyond either end.
        val t = at().coerceIn(0f, 1f)
        val w = size.width
        val h = size.height
        // The baseline drops from 50% to 56% of the height as t goes from 0 to 1.
        val edge = h * (0.50f + 0.06f * t)
        val wave = Path().apply {
            // The right end of the edge goes from 0.38h at t = 0 to 0.62h at t = 1.
            moveTo(0f, 0f); lineTo(w, 0f); lineTo(w, edge - h * 0.12f + t * h * 0.18f)
            // The left end goes from 0.54h to 0.44h, so the edge tilts from low-left to low-right
            // across the swipe.
            cubicTo(w * 0.70f, edge + h * (0.10f - 0.22f * t), w * 0.35f, edge - h * (0.10f - 0.24f * t), 0f, edge + h * (0.04f - 0.16f * t))
            close()
        }
        // The fill fades to 35% of the blended colour, ending 0.10h below the baseline.
        drawPath(
            wave,
            Brush.verticalGradient(listOf(lerp(a, b, t), lerp(a, b, t).copy(alpha = 0.35f)), startY = 0f, endY = edge + h * 0.10f)
        )
    }
}

// Paints the selling scene: three invoice sheets in three designs fanned out, with a parcel for
// goods, a brush for the colours and a service tag. Like the growing scene, each layer slides
// sideways by its own amount as the page goes away.
private fun DrawScope.sellScene(turn: Float, arrive: Float, away: Float, dark: Boolean) {
    // A shared ±5 unit bob. Layers use different fractions and signs of it, so neighbours drift
    // against each other.
    val bob = sin(turn) * 5
    // The sheets fan out as the page arrives.
    val fan = arrive * 14f
    // Each sheet pivots about a point near its foot. At arrive = 1 the left sheet leans −14° and
    // the right one +14°.
    translate(-away * 60, bob * 0.3f) { rotate(-fan, Offset(110f, 300f)) { sheet(48f, 60f, 130f, 180f, 1, dark) } }
    translate(-away * 90, bob * 0.3f) { rotate(fan, Offset(250f, 300f)) { sheet(182f, 60f, 130f, 180f, 2, dark) } }
    // The centre sheet (mode 0) is drawn last of the three so it overlaps both sides.
    translate(-away * 120, bob * 0.5f) { sheet(110f, 40f, 140f, 200f, 0, dark) }
    // The props start 60–80 units low and rise into place as arrive reaches 1. Their larger away
    // factors make them leave first.
    translate(-away * 260, (1 - arrive) * 60 - bob) { parcel(26f, 236f, 70f) }
    translate(-away * 320, (1 - arrive) * 80 + bob) { paintbrush(288f, 22f, 56f) }
    // At away = 1 this tag shifts 380 units, more than the 360-wide design area.
    translate(-away * 380, (1 - arrive) * 70 - bob) { tag(232f, 262f, bold, dark, false) }
}

// Paints the growing scene. Each layer slides sideways by its own amount as the
// page goes away, so the layers separate with a parallax effect.
private fun DrawScope.growScene(turn: Float, arrive: Float, away: Float, dark: Boolean) {
    // Same ±5 bob as the selling scene.
    val bob = sin(turn) * 5
    // Combines entrance and distance. With arrive 1 and away 0.25, here = 0.75; it is 0 before
    // arrival or once a full page away.
    val here = (1 - abs(away)).coerceIn(0f, 1f) * arrive

    // soft glow behind the phone
    translate(left = -away * 60) {
        // Glow alpha is lower in dark theme (0.16 against 0.4) so it stays subtle on dark
        // surfaces.
        drawCircle(
            Brush.radialGradient(
                listOf(Brand.mint.copy(alpha = if (dark) 0.16f else 0.4f), Color.Transparent),
                Offset(180f, 175f), 170f
            ),
            radius = 170f,
            center = Offset(180f, 175f)
        )
    }

    // phone with a balance card, a growing bar chart and two list rows
    translate(-away * 70, bob * 0.4f) {
        // Dark frame, then a light screen inset by 6, then a notch bar.
        shade(112f, 34f, 136f, 270f, 26f, dark)
        rr(112f, 34f, 136f, 270f, 26f, Color(0xFF0B1B4D))
        rr(118f, 40f, 124f, 258f, 21f, Color(0xFFF4F8FF))
        rr(162f, 46f, 36f, 7f, 4f, Color(0xFF0B1B4D))
        // Balance card with a muted label bar, a bold amount bar and a small mint bar.
        rr(
            126f, 62f, 108f, 62f, 12f,
            Brush.linearGradient(listOf(Brand.royal, Brand.azure), Offset(126f, 62f), Offset(234f, 124f))
        )
        rr(136f, 74f, 40f, 6f, 3f, Color.White.copy(alpha = 0.6f))
        rr(136f, 88f, 72f, 11f, 4f, Color.White)
        rr(136f, 107f, 26f, 5f, 3f, Brand.mint)

        // Bar heights in design units, drawn left to right 18 apart.
        val heights = listOf(22f, 34f, 28f, 46f, 60f, 82f)
        heights.forEachIndexed { i, h ->
            // later bars start growing a little after earlier ones
            val grow = (here * 1.6f - i * 0.12f).coerceIn(0f, 1f)
            // The top is 226 − h·grow, so bars grow upward from a shared baseline at 226.
            rr(
                128f + i * 18, 226f - h * grow, 12f, h * grow, 4f,
                if (i == 5) Brush.verticalGradient(listOf(Brand.mint, Brand.deepTeal), 140f, 226f)
                else Brush.verticalGradient(listOf(Brand.azure, Brand.royal), 150f, 226f),
                if (i == 5) 1f else 0.45f + i * 0.08f
            )
        }

        // Two list rows, 24 units apart, each with a dot, two text bars and an amount pill.
        for (i in 0 until 2) {
            drawCircle(if (i == 0) Brand.sky else Brand.mint, 8f, Offset(135f, 248f + i * 24))
            rr(149f, 243f + i * 24, 48f, 4f, 2f, Color(0xFF8FA6CF))
            rr(149f, 251f + i * 24, 30f, 4f, 2f, line)
            rr(214f, 245f + i * 24, 20f, 6f, 3f, Brand.royal)
        }
    }

    // Starts near the balance card's right edge at (232, 108), loops out to the right and up, then
    // ends on the left at (58, 52).
    val route = Path().apply {
        moveTo(232f, 108f)
        cubicTo(330f, 130f, 345f, 40f, 268f, 22f)
        cubicTo(200f, 8f, 120f, -4f, 58f, 52f)
    }

    // dotted route with a paper plane travelling along it
    translate(left = -away * 200) {
        // 1-unit dashes with round caps and 8-unit gaps draw as dots. The −turn·12 phase makes
        // them crawl as turn advances.
        drawPath(
            route,
            Brand.azure.copy(alpha = 0.55f),
            style = Stroke(
                width = 2.4f,
                cap = StrokeCap.Round,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(1f, 8f), -turn * 12)
            )
        )
        // Measured again every frame, since the plane's place depends on here.
        val m = PathMeasure().apply { setPath(route, false) }
        // The plane moves from 12% of the route length at here = 0 to 95% at here = 1.
        val far = m.length * (0.12f + 0.83f * here)
        val at = m.getPosition(far)
        val dir = m.getTangent(far)
        withTransform({
            translate(at.x, at.y + bob * 0.5f)
            // atan2 gives the tangent angle in radians, converted to degrees. The plane's nose at
            // (26, 0) lies on +x, so it faces along the route.
            rotate(atan2(dir.y, dir.x) * 180 / PI.toFloat(), Offset.Zero)
            scale(1.25f, 1.25f, Offset.Zero)
        }) {
            // Upper wing, lower wing, then a darker fold triangle. All share the nose point (26,
            // 0).
            drawPath(shape(26f, 0f, -18f, -17f, -9f, 0f), bold)
            drawPath(
                shape(26f, 0f, -9f, 0f, -18f, 17f),
                Brush.linearGradient(listOf(Brand.mint, Brand.deepTeal), Offset(-18f, 0f), Offset(26f, 17f))
            )
            drawPath(shape(26f, 0f, -9f, 0f, -12f, 9f), Brand.royal.copy(alpha = 0.55f))
        }
    }

    // Shop tag on the left; it rises into place with arrive.
    translate(-away * 280, (1 - arrive) * 60 - bob) {
        tag(14f, 176f, bold, dark, true)
    }

    // Star tag on the right, with a mint gradient tile instead of the blue one.
    translate(-away * 340, (1 - arrive) * 80 + bob) {
        tag(
            238f, 212f,
            Brush.linearGradient(listOf(Brand.mint, Brand.deepTeal), Offset(238f, 212f), Offset(340f, 270f)),
            dark, false
        )
    }

    // The coins have the largest parallax (420) besides the tick's own factor.
    translate(left = -away * 420) {
        // Radius scales with arrive, so coins start at zero size. The second coin's spin is 1
        // radian ahead, so they never turn in step.
        coin(56f, 132f + bob, 13f * arrive, turn)
        coin(310f, 168f - bob, 10f * arrive, turn + 1f)
    }

    // k = here·2 − 1 stays ≤ 0 until here passes 0.5, so the check mark starts drawing only in the
    // second half.
    tick(112f - away * 220, 288f + bob * 0.5f, 22f * arrive, here * 2 - 1)
}

/**
 * The brush overload alone takes an alpha, used for the fading chart bars.
 */
private fun DrawScope.rr(x: Float, y: Float, w: Float, h: Float, r: Float, b: Brush, a: Float = 1f) =
    drawRoundRect(b, Offset(x, y), Size(w, h), CornerRadius(r), alpha = a)

/**
 * Solid-colour overload, always fully opaque apart from the colour's own alpha.
 */
private fun DrawScope.rr(x: Float, y: Float, w: Float, h: Float, r: Float, c: Color) =
    drawRoundRect(c, Offset(x, y), Size(w, h), CornerRadius(r))

/** Sombreado en escalones que simula una sombra. */
private fun DrawScope.shade(x: Float, y: Float, w: Float, h: Float, r: Float, dark: Boolean) {
    // Five translucent rounded rects, largest first. For i = 5 the rect shifts 7.5 left and 12.5
    // down and is 15 wider. Overlaps add up, so the shadow darkens toward the card.
    for (i in 5 downTo 1) {
        rr(
            x - i * 1.5f, y + i * 2.5f, w + i * 3f, h + i * 1.5f, r + i * 1.5f,
            if (dark) Color.Black.copy(alpha = 0.035f * 1f) else Brand.royal.copy(alpha = 0.035f),
        )
    }
}

/**
 * Reads the arguments as x, y pairs: the first is moveTo and the rest are lineTo, then the path
 * closes. It needs an even count of at least two, or indexing throws.
 */
private fun shape(vararg v: Float): Path = Path().apply {
    moveTo(v[0], v[1]); var i = 2
    while (i < v.size) { lineTo(v[i], v[i + 1]); i += 2 }
    close()
}

/** Tilde mint con dibujo progresivo (k = 0..1). */
private fun DrawScope.tick(x: Float, y: Float, r: Float, k: Float = 1f) {
    // A white disc 18% larger than the badge forms its rim.
    drawCircle(Color.White, r * 1.18f, Offset(x, y))
    drawCircle(
        Brush.linearGradient(listOf(Brand.mint, Brand.deepTeal), Offset(x - r, y - r), Offset(x + r, y + r)),
        r, Offset(x, y),
    )
    // Check-mark points relative to r: down-left start, low elbow, high right end.
    val p = Path().apply {
        moveTo(x - r * .42f, y + r * .04f)
        lineTo(x - r * .10f, y + r * .36f)
        lineTo(x + r * .45f, y - r * .28f)
    }
    val pm = PathMeasure().apply { setPath(p, false) }
    val seg = Path()
    // Draws only the leading fraction k of the path length. k ≤ 0 yields an empty segment, and k ≥
    // 1 the whole mark.
    pm.getSegment(0f, pm.length * k.coerceIn(0f, 1f), seg, true)
    drawPath(seg, Color.White, style = Stroke(r * .20f, cap = StrokeCap.Round, join = StrokeJoin.Round))
}

/**
 * mode 0 is a wavy gradient header over the top 34%, mode 1 a left strip 27% wide, and any other
 * mode two thin bars at the top.
 */
private fun DrawScope.sheet(x: Float, y: Float, w: Float, h: Float, mode: Int, dark: Boolean) {
    shade(x, y, w, h, 12f, dark)
    rr(x, y, w, h, 12f, Color.White)
    if (mode == 0) {
        // The clip keeps the full-size gradient rect inside the header band.
        clipRect(x, y, x + w, y + h * .34f) {
            rr(x, y, w, h, 12f, Brush.linearGradient(
                listOf(Brand.royal, Brand.azure), Offset(x, y), Offset(x + w, y + h * .3f)))
            drawPath(Path().apply {
                // A white shape under the wave edge covers the gradient below it inside the clip.
                moveTo(x, y + h * .31f)
                cubicTo(x + w * .35f, y + h * .18f, x + w * .6f, y + h * .42f, x + w, y + h * .24f)
                lineTo(x + w, y + h * .35f)
                lineTo(x, y + h * .35f)
                close()
            }, Color.White)
        }
    } else if (mode == 1) {
        clipRect(x, y, x + w * .27f, y + h) {
            // Боковая полоса с вертикальным градиентом
            rr(x, y, w, h, 12f, Brush.verticalGradient(
                listOf(Brand.mint, Brand.deepTeal), y, y + h))
        }
    } else {
        rr(x + 10f, y + 12f, w - 20f, 5f, 2f, Brand.teal)
        rr(x + 10f, y + 20f, (w - 20f) * .5f, 3f, 1f, Brand.royal)
    }
    // Rows start at 36% of the width in mode 1 to clear the strip, else at 10%. They always end at
    // 90%.
    val l = x + if (mode == 1) w * .36f else w * .1f
    val r = x + w * .9f
    // Rows start at 43% of the height below mode 0's header, else at 24%.
    val top = y + h * if (mode == 0) .43f else .24f
    // Four rows spaced 10% of h apart, with widths 62%, 54%, 46%, 62% of the span via i % 3. For
    // the centre sheet (110, 40, 140, 200) the rows sit at y 126, 146, 166, 186.
    repeat(4) { i ->
        rr(l, top + i * h * .1f, (r - l) * (.62f - .08f * (i % 3)), h * .032f, 3f, line)
        // A sky-coloured amount pill fills the last 18% of each row.
        rr(l + (r - l) * .82f, top + i * h * .1f, (r - l) * .18f, h * .032f, 3f, Brand.sky)
    }
    // Total bar on the right 58% of the span, 41.5% of h below the first row; y 209 for the centre
    // sheet.
    rr(l + (r - l) * .42f, top + h * .415f, (r - l) * .58f, h * .085f, 5f,
        if (mode == 1) Brand.deepTeal else Brand.royal)
    if (mode == 0) {
        // Mode 0 alone gets a white circle and a title bar inside its header.
        drawCircle(Color.White, w * .075f, Offset(x + w * .18f, y + h * .12f))
        rr(x + w * .52f, y + h * .085f, w * .36f, h * .045f, 4f, Color.White)
    }
}

private fun DrawScope.parcel(x: Float, y: Float, s: Float) {
    // Left face, then right face, both dropping from the centre line at 0.5·s.
    drawPath(shape(x, y + s * .28f, x + s * .5f, y + s * .5f, x + s * .5f, y + s * 1.05f, x, y + s * .8f), Brand.blue)
    drawPath(shape(x + s, y + s * .28f, x + s * .5f, y + s * .5f, x + s * .5f, y + s * 1.05f, x + s, y + s * .8f), Brand.royal)
    // Top face as a diamond, drawn after the sides so it overlaps their upper edges.
    drawPath(shape(x + s * .5f, y + s * .06f, x + s, y + s * .28f, x + s * .5f, y + s * .5f, x, y + s * .28f), Brand.azure)
    // Mint strap across the top.
    drawPath(shape(x + s * .25f, y + s * .17f, x + s * .36f, y + s * .12f, x + s * .86f, y + s * .34f, x + s * .75f, y + s * .39f), Brand.mint)
    // Teal strap continuing down the right face.
    drawPath(shape(x + s * .75f, y + s * .39f, x + s * .86f, y + s * .34f, x + s * .86f, y + s * .54f, x + s * .75f, y + s * .59f), Brand.teal)
}

// Кисть: ручка сверху, кольцо и пучок щетины снизу, в квадрате со стороной s.
private fun DrawScope.paintbrush(x: Float, y: Float, s: Float) {
    // Ручка с вертикальным градиентом.
    val handle = shape(
        x + s * .42f, y,
        x + s * .58f, y,
        x + s * .55f, y + s * .50f,
        x + s * .45f, y + s * .50f,
    )
    // The handle narrows from 0.16·s at the top to 0.10·s at mid-height.
    drawPath(handle, Brush.verticalGradient(
        listOf(Brand.royal, Brand.blue), startY = y, endY = y + s * .50f))
    // Колечко у основания щетины.
    rr(x + s * .39f, y + s * .48f, s * .22f, s * .14f, 3f, Brand.sky)
    // Пучок щетины.
    val bristles = Path().apply {
        // Two curves from the ferrule's lower edge meet at a tip at the bottom of the square.
        moveTo(x + s * .38f, y + s * .62f)
        cubicTo(x + s * .26f, y + s * .80f, x + s * .42f, y + s * .88f, x + s * .40f, y + s)
        cubicTo(x + s * .62f, y + s * .95f, x + s * .72f, y + s * .78f, x + s * .62f, y + s * .62f)
        close()
    }
    drawPath(bristles, Brush.verticalGradient(
        listOf(Brand.mint, Brand.deepTeal), startY = y + s * .60f, endY = y + s))
}

private fun DrawScope.coin(x: Float, y: Float, r: Float, spin: Float) {
    // Width swings with |cos(spin)|: r at spin 0, down to 0.35·r at π/2. The coin never collapses
    // to a line.
    val w = r * (.35f + .65f * abs(cos(spin)))   // лёгкое 3D-вращение на лицевой оси
    // A deep-teal copy offset by (2, 1.5) sits behind as the coin's edge.
    drawOval(Brand.deepTeal, Offset(x - w + 2f, y - r + 1.5f), Size(w * 2f, r * 2f))
    drawOval(Brush.linearGradient(listOf(Brand.mint, Brand.teal), Offset(x - w, y - r), Offset(x + w, y + r)),
        Offset(x - w, y - r), Size(w * 2f, r * 2f))
    // Inner ring inset to 62% of each radius, its stroke width tied to r.
    drawOval(Color.White.copy(alpha = .75f), Offset(x - w * .62f, y - r * .62f),
        Size(w * 1.24f, r * 1.24f), style = androidx.compose.ui.graphics.drawscope.Stroke(width = r * .13f))
}
