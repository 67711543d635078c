package com.lanvera.app.data

import com.lanvera.app.domain.Language
import com.lanvera.app.domain.Role
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Small persisted settings and the cloud state, each exposed as a StateFlow. */
class Prefs(
    private val sp: Store,
    private val box: SecretBox,
) {
    /**
     * The ID is generated and stored only when none exists, so it stays the same for the life of
     * the install.
     */
    val deviceId: String = sp.getString("deviceId", null) ?: UUID.randomUUID().toString()
        .also { sp.edit { putString("deviceId", it) } }

    /**
     * An unknown or renamed theme name falls back to SYSTEM.
     */
    private val _theme = MutableStateFlow(
        runCatching { ThemeMode.valueOf(sp.getString("theme", ThemeMode.SYSTEM.name)!!) }
            .getOrDefault(ThemeMode.SYSTEM),
    )
    val theme: StateFlow<ThemeMode> = _theme

    private val _language = MutableStateFlow<Language?>(Language.of(sp.getString("language", null)))
    val language: StateFlow<Language?> = _language

    /**
     * Group names that no longer match an entry are dropped. Lead defaults to 3 and hour to 8.
     */
    private val _notices = MutableStateFlow(
        NoticeSettings(
            off = sp.getStringSet("noticesOff", emptySet())!!
                .mapNotNull { name -> NoticeGroup.entries.firstOrNull { it.name == name } }
                .toSet(),
            lead = sp.getInt("noticeLead", 3),
            hour = sp.getInt("noticeHour", 8),
        ),
    )
    val notices: StateFlow<NoticeSettings> = _notices

    /**
     * Stored as "orgId|projectId|taskId|startedAt", where an empty taskId means none. For example,
     * "o1|p1||1700" gives taskId null and startedAt 1700. Any other part count yields no timer.
     */
    private val _timer = MutableStateFlow(
        sp.getString("timer", null)?.split('|')?.takeIf { it.size == 4 }?.let { parts ->
            Timer(parts[0], parts[1], parts[2].ifEmpty { null }, parts[3].toLong())
        },
    )
    val timer: StateFlow<Timer?> = _timer

    private val _lock = MutableStateFlow(sp.getBoolean("appLock", false))
    val appLock: StateFlow<Boolean> = _lock

    // Everything the cloud keeps, loaded together and written back in one commit.
    private val _cloud = MutableStateFlow(load())
    val cloud: StateFlow<Cloud> = _cloud

    private val _plans = MutableStateFlow(
        runCatching {
            // Unreadable JSON yields no plans.
            Json.decodeFromString<Map<String, PlanInfo>>(sp.getString("plans", "{}")!!)
        }.getOrDefault(emptyMap()),
    )
    val plans: StateFlow<Map<String, PlanInfo>> = _plans

    /** The packs last stored. Null until they have been set. */
    private val _packs = MutableStateFlow(
        sp.getString("packs", null)?.let {
            // Unreadable packs read as never set.
            runCatching { Json.decodeFromString<PlanInfo>(it) }.getOrNull()
        },
    )
    val packs: StateFlow<PlanInfo?> = _packs

    /** When the packs were last set. */
    var packsAt: Long
        get() = sp.getLong("packsAt", 0L)
        private set(value) = sp.edit { putLong("packsAt", value) }

    /** Time of the first launch, stored the first time the app opens. */
    val firstSeen: Long = sp.getLong("firstSeen", 0L).let {
        if (it > 0) it else System.currentTimeMillis().also { now ->
            sp.edit { putLong("firstSeen", now) }
        }
    }

    /**
     * The stored set is copied.
     */
    val notifiedOverdue: Set<String> get() = sp.getStringSet("notified", emptySet())!!.toSet()

    var introSeen: Boolean
        get() = sp.getBoolean("introSeen", false)
        set(value) = sp.edit { putBoolean("introSeen", value) }

    var nameToSend: Boolean
        get() = sp.getBoolean("nameToSend", false)
        set(value) = sp.edit { putBoolean("nameToSend", value) }

    /** What signed us in, stored sealed with the box. */
    var signInSecret: String?
        get() = sp.getString("signInSecret", null)?.let(box::open)
        set(value) = sp.edit(commit = true) { putString("signInSecret", value?.let(box::seal)) }

    fun setTheme(mode: ThemeMode) {
        sp.edit { putString("theme", mode.name) }; _theme.value = mode
    }
    fun setLanguage(to: Language?) {
        sp.edit(commit = true) { putString("language", to?.code) }; _language.value = to
    }
    fun setNotices(s: NoticeSettings) {
        sp.edit {
            putStringSet("noticesOff", s.off.map { it.name }.toSet()); putInt("noticeLead", s.lead); putInt("noticeHour", s.hour)
        }
        _notices.value = s
    }
    fun setTimer(t: Timer?) {
        // This must stay the same shape the timer decoder splits.
        sp.edit { putString("timer", t?.let { "${it.orgId}|${it.projectId}|${it.taskId ?: ""}|${it.startedAt}" }) }
        _timer.value = t
    }
    fun setAppLock(on: Boolean) {
        sp.edit { putBoolean("appLock", on) }; _lock.value = on
    }

    /**
     * Change the cloud's state atomically. Anything that touches the session, the
     * memberships or the signout list must go through here; callers compute the next
     * state from the current one instead of holding their own copy.
     */
    @Synchronized
    fun updateCloud(change: (Cloud) -> Cloud) {
        // The change runs under the lock, and the commit finishes before the flow is published, so
        // collectors never see a state that was not written.
        val next = change(_cloud.value)
        sp.edit(commit = true) {
            putString("session", next.session?.let { box.seal(Json.encodeToString(it)) })
            putString("orgs", Json.encodeToString(next.orgs))
            putStringSet("pending", next.pending)
            putString("active", next.active)
            // Older installs stored the membership as three scalar keys; drop them
            // once the current shape has been written.
            OLD_KEYS.forEach { remove(it) }
            putString("displayName", next.displayName)
            putBoolean("needsSignIn", next.needsSignIn)
            putLong("lastSync", next.lastSync)
            putString("problem", next.problem)
        }
        _cloud.value = next
    }

    private fun load(): Cloud {
        val sealed = sp.getString("session", null)
        // A stored session that no longer opens or parses means signing in again.
        val session = sealed?.let(box::open)?.let {
            runCatching { Json.decodeFromString<Session>(it) }.getOrNull()
        }
        val legacy = sp.getString("orgId", null)?.let { id ->
            val role = runCatching { Role.valueOf(sp.getString("role", "OWNER")!!) }.getOrDefault(Role.OWNER)
            mapOf(id to Access(role = role, series = sp.getInt("series", 1)))
        }
        // The three scalar keys are used only when "orgs" is absent or unreadable. They give the
        // role OWNER and series 1 if those keys are missing.
        val orgs = sp.getString("orgs", null)
            ?.let { runCatching { Json.decodeFromString<Map<String, Access>>(it) }.getOrNull() }
            ?: legacy
            ?: emptyMap()
        return Cloud(
            session = session,
            orgs = orgs,
            pending = sp.getStringSet("pending", emptySet())!!.toSet(),
            active = sp.getString("active", null) ?: orgs.keys.firstOrNull(),
            displayName = sp.getString("displayName", "")!!,
            needsSignIn = sp.getBoolean("needsSignIn", false) || (sealed != null && session == null),
            lastSync = sp.getLong("lastSync", 0L),
            problem = sp.getString("problem", "")!!,
        )
    }

    @Synchronized
    fun setPlan(org: String, plan: PlanInfo?) {
        // Removing an org's plan makes planOf fall back to the packs.
        _plans.value = if (plan == null) _plans.value - org else _plans.value + (org to plan)
        sp.edit { putString("plans", Json.encodeToString(_plans.value)) }
    }

    fun setPacks(p: PlanInfo) {
        _packs.value = p; packsAt = System.currentTimeMillis()
        sp.edit { putString("packs", Json.encodeToString(p)) }
    }

    /** The plan for an organisation, falling back to the packs. */
    fun planOf(org: String): PlanInfo? = _plans.value[org] ?: _packs.value

    /**
     * The result is 0 when this kind has never been nudged.
     */
    fun nudgedAt(kind: String): Long = sp.getLong("nudged.$kind", 0)
    fun nudged(kind: String, at: Long = System.currentTimeMillis()) =
        sp.edit { putLong("nudged.$kind", at) }

    fun setActive(org: String) = updateCloud { it.copy(active = org) }

    /** How far we have pulled one table, for one organisation. */
    fun cursor(org: String, table: String): String? = sp.getString("cursor.$org.$table", null)
    fun setCursor(org: String, table: String, value: String?) =
        sp.edit { putString("cursor.$org.$table", value) }

    /** Drops an organisation's local state: its cursors, its plan and its membership. */
    @Synchronized
    fun forget(org: String) {
        // The trailing dot keeps forgetting org "a" from also dropping the cursors of org "ab".
        // setPlan and updateCloud lock the same monitor, which this thread already holds.
        sp.edit(commit = true) { sp.getAll().keys.filter { it.startsWith("cursor.$org.") }.forEach { remove(it) } }
        setPlan(org, null)
        updateCloud {
            it.copy(
                orgs = it.orgs - org,
                pending = it.pending - org,
                active = it.active.takeIf { current -> current != org },
            )
        }
    }

    companion object {
        private val OLD_KEYS = listOf("orgId", "role", "series")
    }
}
