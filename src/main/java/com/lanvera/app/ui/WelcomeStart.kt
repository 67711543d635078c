/*
 * Builds a welcome screen with a coloured top panel holding a white, rounded logo tile, and below
 * it a form column with intro text, an optional error message and two actions. The caller supplies
 * the error text and both callbacks, and the screen keeps no state of its own beyond the text's
 * scroll position. The top panel has weight 1f, so it takes whatever height the form leaves.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t

@Composable
internal fun WelcomeStart(
    problem: String,
    onSetup: () -> Unit,
    onSignIn: () -> Unit,
) {
    val hero = Brand.hero
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Hero panel with the logo; takes the space left above the form.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(bottomStart = 44.dp, bottomEnd = 44.dp))
                .background(hero),
            contentAlignment = Alignment.Center,
        ) {
            // matchParentSize sizes the waves to the panel without changing the panel's size, and
            // because they are declared first they draw beneath the logo tile.
            Waves(Modifier.matchParentSize())
            // The tile's height is 70% of the panel after the status bar inset, capped at 210dp,
            // and is made square from that height; for example, a 250dp area gives a 175dp tile,
            // while a 400dp area gives 280dp, which the cap cuts to 210dp.
            Box(
                modifier = Modifier
                    .statusBarsPadding()
                    .rise()
                    .fillMaxHeight(0.70f)
                    .wrapContentSize()
                    .sizeIn(maxHeight = 210.dp, maxWidth = 210.dp)
                    .aspectRatio(1f, matchHeightConstraintsFirst = true)
                    .background(Color.White, RoundedCornerShape(56.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The logo fills 84% of the tile, leaving a white margin inside the rounded
                // corners.
                Image(logoMark(), "Lanvera", modifier = Modifier.fillMaxSize(0.84f))
            }
        }

        // Capping the form at 440dp keeps space for the top panel on short screens; the 24dp
        // padding comes after the navigation bar inset, so it sits inside it.
        Column(
            modifier = Modifier
                .heightIn(max = 440.dp)
                .navigationBarsPadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The intro text scrolls as a unit.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The surrounding column has weight with fill false, so it takes only the height
                // its text needs; when the form reaches its cap, this text scrolls while the
                // buttons stay on screen.
                Text(
                    t("Invoices and receipts your clients take seriously"),
                    modifier = Modifier.rise(1),
                    style = MaterialTheme.typography.headlineMedium,
                )
                Text(
                    t("Set up in two minutes. Works without internet, and you can add more businesses at any time."),
                    modifier = Modifier.rise(2),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // A blank or empty problem string shows no error line.
                if (problem.isNotBlank()) {
                    Text(
                        text = problem,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            // The 14dp top padding adds to the column's 10dp spacing, setting the main action
            // apart from the text.
            MainButton(
                t("Set up my business"),
                modifier = Modifier.rise(3).padding(top = 14.dp),
                onClick = onSetup,
            )
            // The minimum height of 48dp keeps the sign-in target at least that tall, and it spans
            // the full width.
            TextButton(
                onClick = onSignIn,
                modifier = Modifier
                    .rise(4)
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
            ) {
                Text(t("Sign in"))
            }
        }
    }
}
