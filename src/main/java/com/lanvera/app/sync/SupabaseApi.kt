/*
 * Wraps the Supabase auth, REST and edge function endpoints as suspend functions built on OkHttp.
 * Every network method goes through the private call. It builds the URL from baseUrl, the path and
 * the query pairs, adds the apikey header and an optional bearer token and Prefer header, runs on
 * the IO dispatcher, and parses the body into a JsonElement. Failed responses become ApiException,
 * with a readable text from errorText and the server's error id. Auth answers become Session
 * through session and needSession, and list answers are decoded with cloudJson. The only shared
 * state is the single OkHttp client.
 */
package com.lanvera.app.sync

import com.lanvera.app.data.Session
import com.lanvera.app.data.ShopReady
import com.lanvera.app.domain.t
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * JSON field that idOf reads. errorText matches its value against known ids to pick a friendly
 * message.
 */
private const val ERR_ID = "error_code"

/**
 * Every Supabase endpoint this app talks to, done with OkHttp and kotlinx.serialization.
 */
class SupabaseApi(private val baseUrl: String, private val key: String) {

    /**
     * One client serves every call, so connections are pooled. A connect or read timeout comes out
     * of execute as an IOException, not as ApiException.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .build()
    /**
     * Content type sent with every non-GET body.
     */
    private val jsonType = "application/json".toMediaType()

    /**
     * One call. Goes on a background thread, because [http] blocks while it waits for
     * the server — without [Dispatchers.IO] that freeze would land on the main thread.
     * An empty or unreadable body is read as nothing.
     */
    private suspend fun call(
        method: String,
        path: String,
        query: List<Pair<String, String>> = emptyList(),
        body: JsonElement? = null,
        token: String? = null,
        prefer: String? = null,
    ): JsonElement = withContext(Dispatchers.IO) {
        val url = (baseUrl.trimEnd('/') + path).toHttpUrl().newBuilder().run {
            query.forEach { (k, v) -> addQueryParameter(k, v) }
            build()
        }
        // apikey goes on every request. GET must carry no body, because OkHttp rejects one. Other
        // methods send the given body, or "{}" when it is null.
        val req = Request.Builder().url(url).header("apikey", key).apply {
            if (token != null) header("Authorization", "Bearer $token")
            if (prefer != null) header("Prefer", prefer)
        }.method(method, if (method == "GET") null else (body ?: JsonObject(emptyMap())).toString().toRequestBody(jsonType)).build()
        // use closes the response whether the body is read successfully or an exception is thrown.
        http.newCall(req).execute().use { res ->
            val text = res.body.string()
            // A blank or non-JSON body becomes JsonNull, so a failed call still gets a status code
            // and a generic message instead of a parse error.
            val parsed = if (text.isBlank()) JsonNull else runCatching { Json.parseToJsonElement(text) }.getOrDefault(JsonNull)
            // On failure the parsed body is still used, for both the message and the error id. On
            // success it is returned as is, which may be JsonNull.
            if (!res.isSuccessful) throw ApiException(res.code, errorText(parsed, res.code), idOf(parsed))
            parsed
        }
    }

    /**
     * Null unless the body is an object whose error_code is a non-null primitive.
     */
    private fun idOf(e: JsonElement): String? = ((e as? JsonObject)?.get(ERR_ID) as? JsonPrimitive)?.contentOrNull

    /**
     * Builds the text shown to the person for a failed call, in the order checked below.
     */
    private fun errorText(e: JsonElement, code: Int): String {
        val o = e as? JsonObject
        // Field order sets priority: {"error":"a","msg":"b"} yields "b". A 502 with an empty body
        // has neither a message nor an id, so it gets the generic text with 502.
        val raw = listOf("msg", "message", "error_description", "error")
            .firstNotNullOfOrNull { (o?.get(it) as? JsonPrimitive)?.contentOrNull }
        // Known error ids get a friendly text; otherwise the server's own message, or a generic one.
        return when (idOf(e)) {
            "over_email_send_rate_limit" -> t("Too many emails were sent. Wait an hour, then try again.")
            "invalid_credentials" -> t("The email or password is not right.")
            "user_already_exists" -> t("There is already an account for this email. Sign in instead.")
            "otp_expired" -> t("That code is wrong or has expired.")
            "email_not_confirmed" -> t("Confirm your email first. Enter the code we sent you.")
            else -> raw?.let { t(it) } ?: t("The server could not complete this (error {0}). Try again.", code)
        }
    }

    /**
     * Returns null only when the body is not an object or has no access_token. Once a token is
     * present, a missing user, user id or refresh_token throws instead.
     */
    private fun session(e: JsonElement): Session? {
        val o = e as? JsonObject ?: return null
        val token = o["access_token"]?.jsonPrimitive?.contentOrNull ?: return null
        val user = o.getValue("user").jsonObject
        // expires_in is in seconds and defaults to 3600. expiresAt is now plus 3600 × 1000 =
        // 3,600,000 ms.
        val expiresIn = o["expires_in"]?.jsonPrimitive?.longOrNull ?: 3600
        // Email falls back to "". The name comes from full_name, then name, in user_metadata; it
        // is trimmed and cut to 80 characters, or "" when both are absent.
        return Session(
            userId = user.getValue("id").jsonPrimitive.content, email = user["email"]?.jsonPrimitive?.contentOrNull ?: "",
            accessToken = token, refreshToken = o.getValue("refresh_token").jsonPrimitive.content,
            expiresAt = System.currentTimeMillis() + expiresIn * 1000,
            name = ((user["user_metadata"] as? JsonObject)?.let { u ->
                listOf("full_name", "name").firstNotNullOfOrNull { (u[it] as? JsonPrimitive)?.contentOrNull }
            } ?: "").trim().take(80),
        )
    }

    /**
     * For endpoints where a missing session means sign-in failed. The 500 is set here, not taken
     * from the server.
     */
    private fun needSession(e: JsonElement): Session =
        session(e) ?: throw ApiException(500, t("Sign-in did not complete. Try again."))

    /** Returns a session, or null when the answer carries no access token. */
    suspend fun signUp(email: String, password: String): Session? =
        session(call("POST", "/auth/v1/signup", body = buildJsonObject {
            // A sign-up that still needs email confirmation can answer without an access token,
            // and then this returns null.
            put("email", email); put("password", password)
        }))

    // ---- Account ----------------------------------------------------------

    suspend fun signIn(email: String, password: String): Session =
        needSession(call("POST", "/auth/v1/token", listOf("grant_type" to "password"),
            buildJsonObject { put("email", email); put("password", password) }))

    /**
     * The new Session carries the refresh token from this response, so callers should store it in
     * place of the old one.
     */
    suspend fun refresh(refreshToken: String): Session =
        needSession(call("POST", "/auth/v1/token", listOf("grant_type" to "refresh_token"),
            buildJsonObject { put("refresh_token", refreshToken) }))

    /** True when the project has Google enabled. */
    suspend fun googleReady(): Boolean =
        ((call("GET", "/auth/v1/settings").jsonObject["external"] as? JsonObject)
            ?.get("google")?.jsonPrimitive?.booleanOrNull == true)

    /** The page to open, which returns to the app carrying a one-time code. */
    fun googlePage(back: String, challenge: String): String =
        (baseUrl.trimEnd('/') + "/auth/v1/authorize").toHttpUrl().newBuilder()
            .addQueryParameter("provider", "google").addQueryParameter("redirect_to", back)
            .addQueryParameter("code_challenge", challenge).addQueryParameter("code_challenge_method", "s256")
            .build().toString()

    /**
     * Completes the PKCE sign-in started by googlePage. secret must be the verifier whose derived
     * challenge was passed there, or the exchange fails.
     */
    suspend fun finishGoogle(code: String, secret: String): Session =
        needSession(call("POST", "/auth/v1/token", listOf("grant_type" to "pkce"),
            buildJsonObject { put("auth_code", code); put("code_verifier", secret) }))

    /**
     * The code is trimmed so stray spaces around a typed or pasted code do not cause a rejection.
     * type is sent unchanged.
     */
    suspend fun verifyCode(email: String, code: String, type: String): Session =
        needSession(call("POST", "/auth/v1/verify", body = buildJsonObject {
            put("email", email); put("token", code.trim()); put("type", type)
        }))

    /** Sends the recovery code. */
    suspend fun sendRecovery(email: String) {
        // The answer is ignored, and only a failure surfaces, as an exception.
        call("POST", "/auth/v1/recover", body = buildJsonObject { put("email", email) })
    }

    suspend fun setPassword(token: String, password: String) {
        // Changes the password of the user who owns token.
        call("PUT", "/auth/v1/user", body = buildJsonObject { put("password", password) }, token = token)
    }

    suspend fun signOut(token: String, everywhere: Boolean = false) {
        // "global" ends the user's sessions on all devices; "local" ends only the one holding this
        // token.
        call("POST", "/auth/v1/logout", listOf("scope" to if (everywhere) "global" else "local"), token = token)
    }

    // ---- Database ----------------------------------------------------------

    /** Calls a database function with the person's token. */
    suspend fun rpc(token: String, name: String, args: JsonObject = JsonObject(emptyMap())): JsonElement =
        call("POST", "/rest/v1/rpc/$name", body = args, token = token)

    // Takes no token.
    suspend fun packs(): JsonElement = call("POST", "/rest/v1/rpc/packs", body = JsonObject(emptyMap()))

    // ---- Shareable links --------------------------------------------------

    /** Most-recent first. */
    suspend fun shares(token: String, column: String, id: String): List<Share> = cloudJson.decodeFromJsonElement(
        call("GET", "/rest/v1/shares",
            listOf("select" to "id,expires_at,revoked_at,views,first_viewed_at,last_viewed_at,created_at",
                column to "eq.$id", "order" to "created_at.desc", "limit" to "20"), token = token),
    )

    // ---- Online payment ----------------------------------------------------

    /** Most-recent first. */
    suspend fun intents(token: String, documentId: String): List<OnlinePayment> = cloudJson.decodeFromJsonElement(
        call("GET", "/rest/v1/payment_intents",
            listOf("select" to "id,amount,currency,status,created_at",
                "document_id" to "eq.$documentId", "order" to "created_at.desc", "limit" to "10"), token = token),
    )

    // ---- The shop ----------------------------------------------------------

    val publicPage: String get() = baseUrl.trimEnd('/') + "/functions/v1/i"

    /** A checkout to send the person to; returns its address. */
    suspend fun buyPlan(token: String, plan: String, period: String, currency: String): String =
        call("POST", "/functions/v1/i/plan", body = buildJsonObject {
            // The answer must be an object with a "url" string, or getValue or content throws.
            put("plan", plan); put("period", period); put("currency", currency)
        }, token = token).jsonObject.getValue("url").jsonPrimitive.content

    /**
     * True only when state is exactly "PAID". A missing state or any other value gives false.
     */
    suspend fun playPurchase(token: String, product: String, purchase: String): Boolean = // whether it counted
        call("POST", "/functions/v1/i/play", body = buildJsonObject {
            // purchase is sent under the key "token". It is separate from the bearer token that
            // authorizes the call.
            put("product", product); put("token", purchase)
        }, token = token).jsonObject["state"]?.jsonPrimitive?.contentOrNull == "PAID"

    /**
     * Sends only the apikey, with no user token.
     */
    suspend fun shopReady(): ShopReady =
        cloudJson.decodeFromJsonElement(call("GET", "/functions/v1/i/ready"))

    // ---- Team --------------------------------------------------------------

    /** Team members, optionally only those of one team or one person. */
    suspend fun members(token: String, orgId: String? = null, userId: String? = null): List<Member> {
        // Filters use PostgREST "eq." syntax. When both ids are given, they combine, so only rows
        // matching both are returned.
        val query = buildList {
            add("select" to "*")
            add("order" to "joined_at.asc")
            if (orgId != null) add("org_id" to "eq.$orgId")
            if (userId != null) add("user_id" to "eq.$userId")
        }
        // An answer that does not decode into List<Member> throws from decodeFromJsonElement.
        return cloudJson.decodeFromJsonElement(call("GET", "/rest/v1/members", query, token = token))
    }

    // ---- Sync data ---------------------------------------------------------

    suspend fun upsert(token: String, table: String, rows: JsonArray, ignoreExisting: Boolean): JsonArray =
        call("POST", "/rest/v1/$table", listOf("on_conflict" to "id"), rows, token,
            "resolution=${if (ignoreExisting) "ignore" else "merge"}-duplicates,return=representation")
            .let { it as? JsonArray ?: JsonArray(emptyList()) }

    /**
     * return=representation makes the server send back the changed rows. A non-array answer
     * becomes an empty array.
     */
    suspend fun patch(token: String, table: String, id: String, row: JsonObject): JsonArray =
        call("PATCH", "/rest/v1/$table", listOf("id" to "eq.$id"), row, token, "return=representation")
            .let { it as? JsonArray ?: JsonArray(emptyList()) }

    // ---- Team data --------------------------------------------------------

    suspend fun page(token: String, table: String, orgColumn: String, orgId: String, after: Pair<String, String>?, limit: Int): List<JsonObject> {
        // Keyset paging: after is the (synced_at, id) of the last row already read, and null means
        // the first page. With after ("T","5"), the next page starts with rows at T whose id is
        // above 5, then rows after T. This matches the sort order, so rows that share a synced_at
        // are neither skipped nor repeated. The timestamp is quoted so its punctuation is not read
        // as filter syntax.
        val filter = after?.let { (at, id) -> listOf("or" to "(synced_at.gt.\"$at\",and(synced_at.eq.\"$at\",id.gt.$id))") } ?: emptyList()
        // jsonArray and jsonObject throw if the answer is not an array of objects.
        return call("GET", "/rest/v1/$table", listOf("select" to "*", orgColumn to "eq.$orgId",
            "order" to "synced_at.asc,id.asc", "limit" to limit.toString()) + filter, token = token,
        ).jsonArray.map { it.jsonObject }
    }
}
