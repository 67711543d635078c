/*
 * Captures a signature as strokes whose points are fractions of the drawing box's width, and draws
 * them live on a canvas. The finished strokes and the stroke in progress live in two state
 * holders, which the pointer handler (awaitStroke) fills and the Canvas reads. On save, any drawn
 * strokes are rendered off the UI thread to a 600 by 300 image and encoded by Pictures.encode. If
 * nothing was drawn, the kept data is saved as it stands. The result is written to this business,
 * or to every business the repo lists, and then the screen goes back.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t
import com.lanvera.app.share.Pictures
import java.awt.BasicStroke
import java.awt.RenderingHints
import java.awt.geom.Path2D
import java.awt.image.BufferedImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draw a signature for the documents, or clear the one kept. */
@Composable
fun SignatureScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    val businesses by repo.businesses.collectAsStateWithLifecycle(emptyList())
    // Each FloatArray is one finished stroke, stored as x,y pairs. Both x and y are multiplied by
    // the box width when drawn, so on the 2:1 box a y of 0.5 reaches the bottom edge.
    val strokes = remember { mutableStateOf(ArrayList<FloatArray>()) }
    // The stroke still being drawn, as a flat x,y list. It is turned into an array and drawn after
    // the finished strokes.
    val live = remember { mutableStateOf(emptyList<Float>()) }
    var pen by remember { mutableStateOf(Pen.MEDIUM) }
    // The kept signature shows until it is cleared or drawn over.
    var kept by remember { mutableStateOf(business.signatureData) }
    var everywhere by remember { mutableStateOf(false) }
    // Decoded again only when kept changes, not on every recomposition.
    val keptPicture = remember(kept) { Pictures.image(kept) }
    val ink = Color(0xFF161A2B)
    Screen(
        t("Signature"),
        nav::back,
        bottom = {
            BottomAction(t("Save signature"), !actions.busy) {
                // The list is copied at click time, so the background job renders exactly the
                // strokes present when Save was pressed.
                val drawn = strokes.value.toList()
                actions.run {
                    // Rendering runs on Dispatchers.Default. With no strokes the current kept
                    // value is stored unchanged, so Clear followed by Save stores whatever Clear
                    // left in kept.
                    val data = if (drawn.isEmpty()) kept else withContext(Dispatchers.Default) { signaturePicture(drawn, pen) }
                    // With the switch on, this takes the ids of all businesses from the collected
                    // repo flow; otherwise it is only this one.
                    repo.saveSignature(data, if (everywhere) businesses.map { it.id } else listOf(business.id))
                    nav.back()
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Hint(t("Sign with the mouse or a pen. It is printed where documents are signed."))
            Box(
                Modifier.fillMaxWidth().aspectRatio(2f).clip(MaterialTheme.shapes.medium).background(Color.White)
                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, MaterialTheme.shapes.medium)
                    .pointerInput(Unit) { awaitEachGesture { awaitStroke(live, strokes) } },
            ) {
                // The kept picture shows only while no finished stroke exists, so the first
                // completed stroke hides it and the new drawing replaces it.
                if (strokes.value.isEmpty() && keptPicture != null) Image(keptPicture, t("Signature"), Modifier.fillMaxSize())
                Canvas(Modifier.fillMaxSize()) {
                    val w = size.width
                    // The width is the same fraction of the box width as in signaturePicture. For
                    // example, a pen width of 0.01 gives 6 pixels on the 600 pixel picture.
                    val style = Stroke(pen.width * w, cap = StrokeCap.Round, join = StrokeJoin.Round)
                    // The live stroke is appended last, so it draws on top of the finished ones.
                    for (s in strokes.value + live.value.toFloatArray()) {
                        // An array with fewer than two floats holds no point, so it is skipped.
                        if (s.size < 2) continue
                        val path = Path().apply {
                            moveTo(s[0] * w, s[1] * w)
                            for (i in 2 until s.size step 2) lineTo(s[i] * w, s[i + 1] * w)
                        }
                        drawPath(path, ink, style = style)
                    }
                }
            }
            Chips(Pen.entries, pen, { t(it.en) }) { pen = it }
            // Empties the finished strokes and kept together, so the kept picture disappears as
            // well; the live list is not touched.
            LinkText(t("Clear")) { strokes.value = ArrayList(); kept = "" }
            // Shown only with more than one business; otherwise everywhere stays false and only
            // this business is saved.
            if (businesses.size > 1) SwitchRow(t("Use on all my businesses"), null, everywhere) { everywhere = it }
        }
    }
}

/** The strokes drawn in [pen] on a clear picture twice as wide as high, as the stored Base64 PNG. */
private fun signaturePicture(strokes: List<FloatArray>, pen: Pen): String {
    // Both axes are scaled by w, as on screen, so the point (0.5, 0.25) lands at pixel (300, 75)
    // of the 600 by 300 image.
    val w = 600
    val img = BufferedImage(w, w / 2, BufferedImage.TYPE_INT_ARGB)
    val g = img.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    // The same colour as the on-screen ink.
    g.color = java.awt.Color(0x16, 0x1A, 0x2B)
    g.stroke = BasicStroke(pen.width * w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
    for (s in strokes) if (s.size >= 2) g.draw(Path2D.Float().apply {
        moveTo(s[0] * w, s[1] * w)
        for (i in 2 until s.size step 2) lineTo(s[i] * w, s[i + 1] * w)
    })
    // Released before encoding, once all strokes are drawn.
    g.dispose()
    return Pictures.encode(img)
}
