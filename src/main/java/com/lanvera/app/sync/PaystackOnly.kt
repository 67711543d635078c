package com.lanvera.app.sync

import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.MutableStateFlow

/** A shop without Google Play billing: nothing is for sale and buying always fails. */
object PaystackOnly : Shop {
    override val here = false
    override val news = MutableStateFlow<String?>(null)
    override val done = MutableStateFlow(0)
    /**
     * No names are ever priced, whatever is asked.
     */
    override suspend fun prices(names: List<String>) = emptyMap<String, PlayPrice>()
    /**
     * Declared Nothing: buy never returns and always throws with code 0.
     */
    override suspend fun buy(host: Any, name: String): Nothing =
        throw ApiException(0, t("Google Play could not complete this. Try again."))
    override suspend fun finish() = Unit
}
