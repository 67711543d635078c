package com.lanvera.app.sync

import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.text.Charsets

/**
 * Hämtar en liten manifest-fil (latest.json) och jämför versionen i appens kanal med appens egen.
 *
 * Tunt och tyst - ett kort nätanrop som misslyckas tyst utan nät.
 */
object Updates {

    val FEED = System.getProperty("lanvera.updates") ?: "https://updates.example/lanvera/latest.json"

    /** Distributionskanalen - nyckeln i manifestet som appens release läses från. */
    @Volatile
    var channel: String = "android"

    private val found = MutableStateFlow<Release?>(null)
    /** Den senaste kända releasen som är nyare än appen - null om den är uppdaterad. */
    val latest: StateFlow<Release?> = found

    /** Tid för senaste kontrollen - undviker onödig upprepad hämtning. */
    @Volatile
    private var checked = 0L

    /** Sant om den senaste kontrollen misslyckades (t.ex. utan nät). */
    @Volatile
    var failed = false
        private set

    /**
     * Hämtar manifestet på nytt och uppdaterar [latest]. Returnerar samma värde.
     * - Utan [force] cachas resultatet i 6 timmar.
     * - Vid fel (offline, DNS, trasigt svar) behålls tidigare värdet.
     */
    suspend fun check(force: Boolean = false): Release? {
        val now = System.currentTimeMillis()
        if (!force && now - checked < 6 * 60 * 60 * 1000L) return found.value
        // Set before the fetch, so calls arriving while it runs return the cached value instead of
        // fetching again.
        checked = now
        val json = withContext(Dispatchers.IO) {
            runCatching {
                val conn = URI(FEED).toURL().openConnection() as HttpURLConnection
                conn.connectTimeout = 8_000
                conn.readTimeout = 8_000
                conn.useCaches = false
                conn.setRequestProperty("Cache-Control", "no-cache")
                try {
                    if (conn.responseCode == 200) conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                    else null
                } finally {
                    conn.disconnect()
                }
            }.getOrNull()
        }
        failed = json == null
        // Misslyckades vi, tillåts nästa försök redan efter 30 minuter i stället för efter 6 timmar.
        if (json == null) {
            checked = now - 5 * 60 * 60 * 1000L - 30 * 60 * 1000L
            return found.value
        }
        val latestRel = newer(json, channel, "2.2.0")
        // A successful check with nothing newer clears any earlier release to null.
        found.value = latestRel
        return latestRel
    }

    /**
     * Tolkar manifestet i [json] för [channel] mot [mine]-versionen och returnerar en [Release]
     * om det finns en nyare version med en https-adress, annars null.
     */
    fun newer(json: String, channel: String, mine: String): Release? {
        // Malformed JSON or a non-primitive field throws, and getOrNull turns that into null.
        return runCatching {
            val root = Json.parseToJsonElement(json).jsonObject
            // runCatching is inline, so this return exits newer with null when the channel key is
            // absent or not an object.
            val entry = root[channel] as? JsonObject ?: return null
            val version = entry["version"]?.jsonPrimitive?.content.orEmpty().trim()
            val url = entry["url"]?.jsonPrimitive?.content.orEmpty().trim()
            // An empty or missing version parses to [0] and is never newer than mine.
            if (!url.startsWith("https://")) return null
            if (compare(version, mine) > 0)
                Release(version, url, entry["notes"]?.jsonPrimitive?.content.orEmpty().trim())
                else null
        }.getOrNull()
    }

    /** Jämför två versionssträngar segmentvis. Negativt om [a] är äldre än [b], positivt om nyare, 0 om lika. Ignorerar suffix (-beta). */
    fun compare(a: String, b: String): Int {
        /** Delarna i en versionssträng - ignorerar allt efter '-'/' ' (ex. "2.4.0-beta" -> [2,4,0]). */
        fun parts(v: String): List<Int> =
            v.substringBefore('-').substringBefore(' ').split('.')
                .map { it.trim().toIntOrNull() ?: 0 }

        val x = parts(a)
        val y = parts(b)
        for (i in 0 until maxOf(x.size, y.size)) {
            // Returns the raw difference, not -1/1. Missing segments count as 0, so "2.2" equals
            // "2.2.0", and "2.10" vs "2.9" gives 1.
            val d = (x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }
}
