package com.lanvera.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.lanvera.app.domain.t
import com.lanvera.app.share.Links

/** A message to the makers, by email: an idea, a problem or praise, with the rating given. */
@Composable
fun FeedbackScreen(nav: Nav, stars: Int) {
    val device = LocalDevice.current
    val actions = rememberActions()
    var topic by rememberSaveable { mutableStateOf(if (stars in 1..3) Topic.PROBLEM else if (stars >= 4) Topic.PRAISE else Topic.IDEA) }
    var message by rememberSaveable { mutableStateOf("") }
    var details by rememberSaveable { mutableStateOf(true) }
    Screen(
        t("Send feedback"),
        nav::back,
        bottom = {
            BottomAction(t("Write the email"), message.isNotBlank()) {
                if (device.mail(Links.EMAIL, t("Feedback: {0}", t(topic.en)), Links.feedbackText(message, stars, details))) nav.back()
                else actions.say(t("No email program opened. Write to {0}.", Links.EMAIL))
            }
        },
    ) { pad ->
        FormColumn(pad) {
            if (stars > 0) Hint(t("My rating: {0} out of 5", stars))
            Chips(Topic.entries, topic, { t(it.en) }) { topic = it }
            Field(t("Your message"), message, lines = 5, onValue = { message = it })
            SwitchRow(t("Add the app version and system"), device.about, details) { details = it }
            Hint(t("Your email program opens with the message, ready to send to {0}.", Links.EMAIL))
        }
    }
}

/** Stars for the app: a high rating goes to the store where there is one, any other to feedback. */
@Composable
fun RateScreen(nav: Nav) {
    val device = LocalDevice.current
    var stars by rememberSaveable { mutableIntStateOf(0) }
    Screen(
        t("Rate the app"),
        nav::back,
        bottom = {
            BottomAction(t("Next"), stars > 0) {
                if (stars >= 4 && device.onPlay && device.rate()) nav.back() else nav.open("feedback?stars=$stars")
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Heading(t("How do you like it?"))
            Row {
                for (n in 1..5) IconButton(onClick = { stars = n }) {
                    Icon(if (n <= stars) Icons.Rounded.Star else Icons.Rounded.StarBorder, t("{0} out of 5", n), tint = Amber)
                }
            }
            Hint(t("Tell us what works and what does not. We read every message."))
        }
    }
}

/** Shares the app's download link with someone. */
@Composable
fun ShareScreen(nav: Nav) {
    val device = LocalDevice.current
    val actions = rememberActions()
    val link = if (device.onPlay) device.playPage else Links.download
    val text = t("I make my invoices and receipts with this app. Get it here: {0}", link)
    Screen(
        t("Share the app"),
        nav::back,
        bottom = {
            BottomAction(t("Share")) {
                if (device.canShareApp) actions.run { shareAppDone(device, actions) }
                else device.shareText(t("An app for invoices and receipts"), text)
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Hint(t("Know someone who sends invoices? Send them the app."))
            Panel {
                Txt(link)
                LinkText(t("Copy link")) { device.copy(link); actions.say(t("Link copied.")) }
            }
        }
    }
}

/** What a share of the app came to: thanks when it went out, a way on when it could not. */
internal fun shareScreenDone(actions: Actions, shared: Boolean?) {
    when (shared) {
        true -> actions.say(t("Thank you for sharing."))
        false -> actions.say(t("Could not share from here. Copy the link instead."))
        null -> {}
    }
}
