package com.lanvera.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.SearchOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.lanvera.app.data.Business
import com.lanvera.app.data.Document
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.Project
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc

@Composable
private fun sendSheetScope(
    title: String,
    print: PrintDoc,
    business: Business,
    message: String,
    phone: String,
    email: String,
    onDismiss: () -> Unit,
    onLink: () -> Unit,
    onSent: () -> Unit,
) {
    SendSheet(
        title = title,
        print = print,
        business = business,
        message = message,
        phone = phone,
        email = email,
        onDismiss = onDismiss,
        onLink = onLink,
        onSent = onSent,
    )
}

// Shown while no document is available: either it is gone after loading, or loading is still running.
@Composable
private fun documentBody(ledger: State<Ledger>, padding: PaddingValues) {
    val state = ledger.value
    if (state.loaded) {
        EmptyState(icon = Icons.TwoTone.SearchOff, title = t("Not found"), message = t("This document was deleted."))
    } else {
        Loading(padding)
    }
}

@Composable
private fun documentScope(nav: Nav, business: Business, id: String) {
    DocumentScreen(nav = nav, business = business, id = id)
}

@Composable
private fun ColumnScope.documentMenuContent(
    open: Boolean,
    sheet: MutableState<String>,
    d: Document,
    draft: Boolean,
    issued: Boolean,
    role: Role,
    nav: Nav,
    id: String,
    actions: Actions,
    repo: Repository,
    plan: PlanInfo?,
    what: String,
    menu: MutableState<Boolean>,
    projects: State<List<Project>>,
) {
    // Each option here only stores a sheet key in sheet.value, except correct, return goods and
    // duplicate, which navigate or act directly.
    if (open) option(menu, t("Send reminder")) { sheet.value = "remind" }
    if (d.type == DocType.INVOICE && !draft) option(menu, t("Delivery note")) { sheet.value = "delivery" }
    if (issued && role.canCorrect) option(menu, t("Correct or refund")) { nav.open("correct/" + id) }
    // Return goods needs an issued document and write rights, while correcting needs the separate
    // canCorrect right.
    if (issued && role.canWrite) option(menu, t("Return goods")) { actions.run { returnGoods(nav, repo, id) } }
    // plan?.has(...) == true treats a null plan as lacking the feature, so the option also needs
    // at least one project and a selling role.
    if (projects.value.isNotEmpty() && role.canSell && plan?.has("projects") == true) {
        option(menu, t("Put in a project")) { sheet.value = "project" }
    }
    if (issued && role.canSell) option(menu, t("Repeat this invoice")) { sheet.value = "repeat" }
    if (role.canSell) option(menu, t("Duplicate")) { actions.run { duplicate(nav, repo, id) } }
    if (draft && role.canSell) option(menu, t("Delete draft")) { sheet.value = "delete" }
    // Drafts get "Delete draft" instead, and an already void document never offers Void again.
    if (!draft && d.status != DocStatus.VOID && role.canManage) {
        option(menu, t("Void {0}", what)) { sheet.value = "void" }
    }
}
