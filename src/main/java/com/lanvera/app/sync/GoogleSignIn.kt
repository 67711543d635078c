package com.lanvera.app.sync

import com.lanvera.app.data.Prefs
import com.lanvera.app.data.RuleException
import com.lanvera.app.domain.t
import java.io.IOException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * "Mit Google anmelden": prüft, ob Google bei Supabase freigeschaltet ist, beschafft die
 * Anmeldeseite (PKCE) und verarbeitet die Antwort über den Rückweg `com.lanvera.app://auth`.
 * Ist Google nicht freigeschaltet (`SupabaseApi.googleReady`), meldet `begin` das sofort.
 */
class GoogleSignIn(
    private val scope: CoroutineScope,
    private val api: SupabaseApi,
    private val prefs: Prefs,
    private val sync: SyncEngine,
) {
    /** Rückweg, an den die Anmeldeseite die Antwort schickt. */
    companion object {
        const val BACK = "com.lanvera.app://auth"
    }

    /** Zustand der Anmeldung: `busy` während des Tauschs, `problem` ist die Fehlermeldung. */
    data class State(val busy: Boolean = false, val problem: String = "")

    private val now = MutableStateFlow(State())
    val state: StateFlow<State> = now

    /** Legt ein PKCE-Geheimnis ab und liefert die Adresse der Anmeldeseite; wirft, wenn Google nicht freigeschaltet ist. */
    suspend fun begin(): String {
        // Clears any earlier problem before the readiness check can throw.
        now.value = State()
        if (!api.googleReady()) throw RuleException(t("Google sign-in is not switched on yet. Use your email and a password for now."))
        val au = Base64.getUrlEncoder().withoutPadding()
        // 48 random bytes give a 64-character unpadded base64url verifier, which is inside PKCE's
        // 43–128 length range.
        val secret = au.encodeToString(
            ByteArray(48).also { SecureRandom().nextBytes(it) },
        )
        // Geheimnis für den späteren Tausch in finish merken.
        prefs.signInSecret = secret
        // S256 challenge: base64url without padding of the SHA-256 of the verifier's UTF-8 bytes,
        // built with the same encoder as the verifier.
        val challenge = au.encodeToString(
            MessageDigest.getInstance("SHA-256")
                .digest(secret.toByteArray(Charsets.UTF_8)),
        )
        return api.googlePage(BACK, challenge)
    }

    /**
     * Den Rückruf verarbeiten. Ein Code wird beim Server eingetauscht und öffnet die Sitzung – ein
     * Fehler vom Rückweg oder vom Tausch wird gezeigt.
     */
    fun finish(code: String?, error: String?) {
        // Schon verbraucht oder abgebrochen – oder ein Rückweg, den nie jemand geöffnet hat.
        val secret = prefs.signInSecret ?: return
        // The secret is cleared before the code is checked, so each begin allows only one
        // callback; a repeated or late callback returns early above, and a failed exchange needs a
        // fresh begin.
        prefs.signInSecret = null
        if (code == null) {
            now.value = State(
                problem = if (error == "access_denied") t("Google sign-in was cancelled.")
                          else t("Google sign-in did not complete. Try again."),
            )
            return
        }
        // Busy is set before launching so the state shows the exchange at once.
        now.value = State(busy = true)
        scope.launch {
            now.value = try {
                val session = api.finishGoogle(code, secret)
                sync.open(session)
                State()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                State(problem = when (e) {
                    is RuleException, is ApiException -> e.message ?: ""
                    is IOException -> t("No internet connection. Check it and try again.")
                    else -> t("Google sign-in did not complete. Try again.")
                })
            }
        }
    }
}
