package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import kotlinx.serialization.json.put

/** Save the provider, secret and webhook secret for one business, then clear both secret fields. */
internal suspend fun saveProviderAccount(
    graph: Graph,
    onSaved: () -> Unit,
    business: Business,
    provider: MutableState<Provider>,
    key: MutableState<String>,
    sign: MutableState<String>
) {
    ask(graph, "set_payment_account") {
        put("p_org", business.id)
        put("p_provider", provider.value.name)
        put("p_secret", key.value)
        put("p_hook_secret", sign.value)
    }
    // Runs only after ask returns; if it throws, both typed secrets stay in the fields and onSaved
    // is skipped.
    key.value = ""
    sign.value = ""
    onSaved()
}
