/*
 * Shows the create/edit screen for a quote or invoice. It gets the draft from an EditorViewModel
 * keyed by document id and reads clients, services, taxes, projects and places from the repository
 * as lifecycle-aware state. Clients or services picked on other screens come back through
 * `results` and are applied once the draft has loaded. Saving happens before the preview opens. A
 * verification decision can store a "place.<id>" key in `picking`, which opens VerifyDialog for
 * that place.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Service
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.t

/** Create or edit a document. */
@Composable
fun EditorScreen(
    nav: Nav, business: Business, id: String, type: DocType, clientId: String,
    results: SavedStateHandle,
) {
    val graph = localGraph.current
    // The `key = id` argument gives each document id its own view model instance within the owner.
    // The factory passes the repository and the navigation arguments to it.
    val vm: EditorViewModel = viewModel(
        key = id,
        factory = viewModelFactory { initializer { EditorViewModel(graph.repo, id, type, clientId) } },
    )
    // The draft is null until the view model supplies it. While it is null the screen shows a
    // progress card, and the two result handoffs below wait.
    val draft by vm.draft.collectAsStateWithLifecycle()

    // The empty-list initial values let the editor render before the repository flows first emit.
    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    val services by graph.repo.services.collectAsStateWithLifecycle(emptyList())
    val taxes by graph.repo.taxes.collectAsStateWithLifecycle(emptyList())
    val actions = rememberActions()

    // Saved, so a configuration change doesn't drop it.
    var picking by rememberSaveable { mutableStateOf("") }
    // This is plain `remember`, unlike `picking`, so it resets on a configuration change. It only
    // controls the dialog's `unavailable` flag.
    var editing by remember { mutableStateOf<String?>(null) }
    val projects by graph.repo.work.projects.collectAsStateWithLifecycle(emptyList())
    val places by graph.repo.work.places.collectAsStateWithLifecycle(emptyList())
    // The plan can be null. The verification dialog below is only shown when it is not.
    val plan = planOf(business)

    fun choose(c: Client) {
        vm.choose(c, business)
    }

    fun addService(s: Service) {
        vm.addService(s)
    }

    // A client picked on another screen comes back through `results`; it is applied once the draft
    // exists and then cleared so it isn't applied twice.
    val newClient by results.getStateFlow("client", "").collectAsStateWithLifecycle()
    // `clients` is a key so the effect runs again when the list arrives. For example, an id "c1"
    // returned before clients load finds no match and is not cleared. When the list emits
    // containing "c1", it is chosen and the slot is reset to "".
    LaunchedEffect(newClient, clients, draft != null) {
        if (draft != null) {
            clients.firstOrNull { it.id == newClient }?.let {
                choose(it)
                results["client"] = ""
            }
        }
    }

    // Same handoff for a service picked on another screen.
    val newService by results.getStateFlow("service", "").collectAsStateWithLifecycle()
    // Works the same way as the client handoff, including retrying when the services list updates.
    LaunchedEffect(newService, services, draft != null) {
        if (draft != null) {
            services.firstOrNull { it.id == newService }?.let {
                addService(it)
                results["service"] = ""
            }
        }
    }
    val d = draft
    // While the draft is loading, the type from navigation is used for the label and title.
    val docType = d?.type ?: type
    val what = docType.label.lowercase()

    // A "New" title is used when the created and updated times are equal or the update time is 0.
    // While `d` is null both sides are null, so they compare equal and the loading screen also
    // shows "New".
    Screen(
        if (d?.createdAt == d?.updatedAt || d?.updatedAt == 0L) {
            if (docType == DocType.INVOICE) t("New invoice") else t("New quote")
        } else t("Edit {0}", what),
        nav::back,
        actions = {
            // Save first, then open the preview under the id the save returned.
            if (d != null) {
                TextButton(onClick = {
                    actions.save {
                        // The preview route uses the id returned by commit, but the type comes
                        // from the draft that was on screen.
                        val saved = vm.commit(d)
                        nav.go("${NamedRoutes.PREVIEW}/${saved.id}/${d.type.raw}")
                    }
                }) { Text(t("Preview & share")) }
            }
        },
    ) { pad ->
        if (d == null) {
            // Only a progress card is shown while loading. `return@Screen` skips the editor and
            // dialog.
            Card(Modifier.padding(pad).padding(Space.md)) { LinearProgressIndicator(Modifier.fillMaxWidth().padding(Space.lg)) }
            return@Screen
        }

        // Both the bill-to and the recipient are picked from the address book.
        val onPickBillTo = {
            nav.go(NamedRoutes.ADDRESS_BOOK)
        }
        val onPickRecipient = {
            nav.go(NamedRoutes.ADDRESS_BOOK)
        }

        DocumentEditor(
            doc = d,
            modifier = Modifier.fillMaxSize().padding(pad),
            business = business,
            clients = clients,
            catalog = services,
            ledgerTaxes = taxes,
            onPickClientFromLedger = onPickBillTo,
            onPickRecipientFromLedger = onPickRecipient,
            onConvert = {
                // If it can't convert, leave the quote open.
                val invoice = vm.convertToInvoice(it)
                if (invoice != null) nav.go(workdayEditorRoute(invoice))
            },
            rate = { p, raw -> vm.convertedUnitPrice(p, raw) },
            onPickTime = { },
            onEnvelope = {
                nav.go(NamedRoutes.ENVELOPES)
            },
            onVerify = { key ->
                when (vm.verifiedScan(hasBeenVerified = true, plan)) {
                    // REFUSED changes nothing. NEEDS_PLAN opens the budget screen with
                    // reason=verification. PROCEED stores the key in `picking`, which opens the
                    // dialog below.
                    GeoDecision.REFUSED -> { }
                    GeoDecision.NEEDS_PLAN -> nav.go("${NamedRoutes.BUDGET_USED}?reason=verification")
                    GeoDecision.PROCEED -> picking = key
                }
            },
            onRequestSignature = { vm.requestSignature() },
            projects = projects,
            onOpenProjects = { nav.go(NamedRoutes.PROJECTS) },
            onOpenRates = { nav.go(NamedRoutes.RATE_SCHEDULE) },
            contacts = emptyList(),
            places = places,
            onMoveAddress = { dest ->
                vm.moveAddress(dest)
                nav.back()
            },
        )

        // A key like "place.<id>" opens the verification dialog for that place.
        val vKey = picking
        // For example, "place.p7" looks up place "p7". If no place matches, nothing is shown and
        // `picking` keeps its value.
        if (vKey.startsWith("place.") && plan != null) {
            val p = places.firstOrNull { it.id == vKey.removePrefix("place.") }
            if (p != null) {
                // The onVerified, onDismiss and onOpenGeoFences callbacks each clear `picking`,
                // which closes the dialog on the next recomposition.
                VerifyDialog(
                    value = p.address.lines(),
                    eligibility = canDeviceLocate(p.trackingEligibility()),
                    onDismiss = { picking = "" },
                    onOpenGeoFences = {
                        picking = ""
                        nav.go(NamedRoutes.BILL_TAB)
                    },
                    onVerified = { ok ->
                        vm.verified(p::id, ok, plan, persist = { vm.persist { p.withInvoiced(ok) } })
                        picking = ""
                    },
                    unavailable = editing != null,
                    onDismissUnavailable = { editing = null },
                    locate = vm::locate,
                    plan = plan,
                )
            }
        }
    }
}

/**
 * Shows a full-width line of small tertiary-coloured text with extra-large padding.
 */
@Composable
private fun Blank(text: String) {
    Text(
        text, modifier = Modifier.fillMaxWidth().padding(Space.xl),
        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.tertiary
    )
}
