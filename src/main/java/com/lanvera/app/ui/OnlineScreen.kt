/*
 * Lets the business connect or remove its own payment-provider account. An effect keyed on a
 * counter loads the current account into state, or records an explained error instead when the
 * load fails. Bumping the counter after a save or removal reloads it. The body shows the connected
 * account's provider and key ending, or, when there is none, a form with provider, secret key and
 * webhook secret.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Online payments: the business's own payment-provider account, connected with its keys or removed. */
@Composable
fun OnlineScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val actions = rememberActions()
    val again = remember { mutableIntStateOf(0) }
    var account by remember { mutableStateOf<JsonElement?>(null) }
    var problem by remember { mutableStateOf("") }
    var loaded by remember { mutableStateOf(false) }
    val provider = remember { mutableStateOf(Provider.PAYSTACK) }
    val key = remember { mutableStateOf("") }
    val sign = remember { mutableStateOf("") }
    // Asks again after every save or removal.
    LaunchedEffect(again.intValue) {
        try {
            // The helper returns a loader, which is called here; any result that is not a JSON
            // object is treated below as no account.
            account = onlineScreenFoundAccount(graph, business)()
            problem = ""
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled load, such as on leaving the screen, is not reported as
            // a problem.
            throw e
        } catch (e: Exception) {
            problem = explain(e)
        }
        // Set after success or failure alike, so the loading view shows only until the first
        // answer.
        loaded = true
    }
    Screen(t("Online payments"), nav::back) { pad ->
        if (!loaded) return@Screen Loading(pad)
        FormColumn(pad) {
            Hint(t("Clients pay your invoices online through your own payment provider, straight into your account. Payment links go out with the invoice links."))
            if (problem.isNotEmpty()) Text(problem, color = MaterialTheme.colorScheme.error)
            // A JSON object means an account is connected.
            val found = account as? JsonObject
            if (found != null) {
                Panel {
                    Heading(t("Connected"))
                    val name = found["provider"]?.jsonPrimitive?.contentOrNull.orEmpty()
                    // A known provider name shows its label and anything else is shown raw; a
                    // missing field shows empty.
                    ValueRow(t("Provider"), Provider.entries.firstOrNull { it.name == name }?.label ?: name)
                    ValueRow(t("Secret key"), "…" + found["key_end"]?.jsonPrimitive?.contentOrNull.orEmpty())
                }
                OutlinedButton({ actions.run(onlineScreenRemoveAccount(graph, business, again)) }, Modifier.fillMaxWidth(),
                    enabled = !actions.busy) { Text(t("Remove this account")) }
            } else if (problem.isEmpty()) {
                Heading(t("Connect your provider"))
                Chips(Provider.entries, provider.value, { it.label }) { provider.value = it }
                Field(t("Secret key"), key.value, placeholder = provider.value.keyLike) { key.value = it }
                Field(t("Webhook secret"), sign.value, hint = t("Optional")) { sign.value = it }
                MainButton(t("Connect"), enabled = key.value.isNotBlank() && !actions.busy) {
                    // The callback bumps the counter, which restarts the load effect.
                    actions.run { saveProviderAccount(graph, { again.intValue++ }, business, provider, key, sign) }
                }
            }
        }
    }
}
