/*
 * Compose screens for projects: a list of project cards, one project's page with overview, tasks,
 * time and money tabs, and a form to create or edit a project. Each screen collects the
 * repository's flows with collectAsStateWithLifecycle and reads the latest lists on every
 * recomposition: work.projects, work.tasks, work.times, clients, ledger and the timer preference.
 * Every write goes through actions.run with an action object or repository call, such as
 * MarkProjectDone, SaveTimeEntry, ProjectEditSave or work.fileDocument. Navigation uses nav.open
 * routes like "projectedit/<id>" and "expense/<id>".
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Delete
import androidx.compose.material.icons.twotone.Edit
import androidx.compose.material.icons.twotone.Person
import androidx.compose.material.icons.twotone.PlayArrow
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Project
import com.lanvera.app.data.Task
import com.lanvera.app.data.TimeEntry
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.ProjectStatus
import com.lanvera.app.domain.TaskStatus
import com.lanvera.app.domain.hours
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.pretty
import java.time.LocalDate

/** Every project as a card with its client, progress and what is late. */
@Composable
fun ProjectsScreen(nav: Nav, business: Business) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    // Projects start at null rather than an empty list, so Loading can be told apart from a
    // business that really has no projects.
    val projects by work.projects.collectAsStateWithLifecycle(null)
    val tasks by work.tasks.collectAsStateWithLifecycle(emptyList())
    // Kept as a State object rather than a delegated value, because it is handed on whole to
    // ProjectItemContent.
    val clients = graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    Screen(
        t("Projects"),
        onBack = nav::back,
        fab = {
            ExtendedFloatingActionButton(
                text = { Text(t("New project")) },
                icon = { Icon(Icons.TwoTone.Add, null) },
                onClick = { nav.open("projectedit/${newId()}") },
            )
        },
    ) { pad ->
        val all = projects ?: return@Screen Loading(pad)
        // Reached only after loading, so this state means the repository returned no projects at
        // all.
        if (all.isEmpty()) return@Screen EmptyState(
            Icons.TwoTone.Workspaces, t("No projects yet"), t("Keep the work for a client in one place: its tasks, its time and its money."),
        )
        // Open projects first, each group in the stored order.
        val list: List<Any?> = all.sortedBy { !it.status.open }
        // Tasks are grouped once per composition, so each card looks up its own tasks by id; a
        // project with no tasks has no key in the map.
        val byProject = tasks.groupBy { it.projectId }
        LazyColumn(
            Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(top = 8.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keying by project id lets Compose keep each card's state when the sort moves it;
            // every item shares one content type.
            items(list.size, key = ProjectItemKey({ (it as Project).id }, list), contentType = ProjectItemContentType({ "project" }, list)) {
                // Today's date is read from the repository on each composition and passed to every
                // card.
                ProjectItemContent(list, byProject, nav, graph.repo.today(), clients)(this, it)
            }
        }
    }
}

/** One project: an overview, its tasks, its time with the timer, and its money. */
@Composable
fun ProjectScreen(nav: Nav, business: Business, id: String) {
    val graph = LocalGraph.current
    val repo = graph.repo
    val work = repo.work
    val projects by work.projects.collectAsStateWithLifecycle(null)
    val allTasks by work.tasks.collectAsStateWithLifecycle(emptyList())
    val times by work.times.collectAsStateWithLifecycle(emptyList())
    val clients by repo.clients.collectAsStateWithLifecycle(emptyList())
    // Collected without an initial value; ledger.loaded is checked below before any of its lists
    // are shown.
    val ledger by repo.ledger.collectAsStateWithLifecycle()
    // Null when no timer runs; otherwise it may belong to any project, so it is matched by id
    // further down.
    val timer by graph.prefs.timer.collectAsStateWithLifecycle()
    val actions = rememberActions()
    // The chosen tab survives configuration changes and starts on the overview.
    var part by rememberSaveable { mutableStateOf(Part.OVERVIEW) }
    // Drives the filing sheet drawn after Screen, outside the tab content.
    var filing by rememberSaveable { mutableStateOf(false) }
    // Null both while projects load and after this project has been deleted; the title falls back
    // to the generic word in both cases.
    val p = projects?.firstOrNull { it.id == id }
    Screen(
        p?.name ?: t("Project"),
        onBack = nav::back,
        actions = { if (p != null) IconButton(onClick = { nav.open("projectedit/$id") }) { Icon(Icons.TwoTone.Edit, t("Edit")) } },
    ) { pad ->
        if (projects == null || !ledger.loaded) return@Screen Loading(pad)
        // Projects and ledger are loaded at this point, so a missing id means the project was
        // removed.
        if (p == null) return@Screen EmptyState(Icons.TwoTone.Workspaces, t("This project is no longer here."))
        val client = clients.firstOrNull { it.id == p.clientId }
        val tasks = allTasks.filter { it.projectId == id }
        val entries = times.filter { it.projectId == id }
        // Ledger documents wrap the document in a doc field; only those filed under this project
        // are kept.
        val documents = ledger.documents.map { it.doc }.filter { it.projectId == id }
        FormColumn(pad) {
            Chips(Part.entries, part, { it.label }) { part = it }
            when (part) {
                Part.OVERVIEW -> {
                    Panel {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Txt(client?.name ?: t("For the business itself"))
                            // The weighted inner row takes the remaining width, pushing the status
                            // slip to the right edge.
                            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.End) { Slip(p.status.label, p.status.tone) }
                        }
                        ValueRow(t("Started"), p.startOn.pretty())
                        p.dueOn?.let { ValueRow(t("Last day"), it.pretty()) }
                        // Counts done tasks against all tasks, for example 2 done of 5 shows "2 /
                        // 5".
                        ValueRow(t("Tasks done"), "${tasks.count { it.status == TaskStatus.DONE }} / ${tasks.size}")
                        ValueRow(t("Time"), hours(entries.sumOf { it.minutes }))
                        // A budget of 0 means none was set, so the row is hidden.
                        if (p.budget > 0) ValueRow(t("Budget"), Money.format(p.budget, p.currency))
                    }
                    if (p.description.isNotBlank()) BodyText(p.description)
                    // Only open projects offer to be marked completed.
                    if (p.status.open) OutlinedButton({ actions.run { MarkProjectDone(work, p)() } }, Modifier.fillMaxWidth()) { Text(t("Mark it completed")) }
                }
                Part.TASKS -> ProjectTasks(p, tasks, actions)
                Part.TIME -> {
                    // A timer running on another project counts as no timer here, so this tab
                    // shows the start button.
                    val running = timer?.takeIf { it.projectId == id }
                    Panel {
                        if (running != null) {
                            // The minutes so far, looked at again every half minute.
                            var now by remember { mutableStateOf(System.currentTimeMillis()) }
                            // Keyed on running, so the ticker restarts for a new timer and is
                            // cancelled when this branch leaves composition.
                            LaunchedEffect(running) { while (true) { now = System.currentTimeMillis(); kotlinx.coroutines.delay(30_000) } }
                            val task = tasks.firstOrNull { it.id == running.taskId }?.title
                            // Integer division floors to whole minutes: started 45 minutes 40
                            // seconds ago shows 45, and the value can lag by up to 30 seconds.
                            Txt(t("The timer is running: {0}", hours(((now - running.startedAt) / 60_000).toInt())))
                            task?.let { Hint(it) }
                            MainButton(t("Stop and save")) { actions.run { saveTimerNotice(actions, work) } }
                            LinkText(t("Throw it away")) { actions.run { stopWorkTimer(work) } }
                        } else {
                            MainButton(t("Start the timer")) { actions.run { StartProjectTimer(work, p)() } }
                        }
                    }
                    ProjectTimeForm(p, tasks, actions)
                    Heading(t("Logged"))
                    if (entries.isEmpty()) Hint(t("No time logged yet."))
                    // Rows name the task, or the project when the entry has no task; blank person
                    // or note parts are left out of the " · " line.
                    entries.forEach { e ->
                        RecordRow(
                            tasks.firstOrNull { it.id == e.taskId }?.title ?: p.name,
                            listOf(e.workedOn.pretty(), e.person, e.note).filter(String::isNotBlank).joinToString(" · "),
                            hours(e.minutes),
                            trailing = if (e.documentId != null) ({ Slip(t("Billed")) }) else null,
                            end = if (e.documentId == null) ({ IconButton({ actions.run { DeleteTimeEntry(work, e)() } }) { Icon(Icons.TwoTone.Delete, t("Delete")) } }) else null,
                        )
                    }
                    // The billing button shows only while some billable entry has no document yet.
                    if (entries.any { it.billable && it.documentId == null }) {
                        MainButton(t("Bill the time")) { actions.run { ProjectScreenBillTime(nav, work, id)() } }
                    }
                }
                Part.MONEY -> {
                    val spent = ledger.expenses.filter { it.projectId == id }
                    Panel {
                        // Issued invoices only: drafts and voided ones are not money asked for.
                        val invoiced = documents.filter { it.type == DocType.INVOICE && it.status == DocStatus.ISSUED && it.currency == p.currency }
                        // Only invoices in the project's currency are summed, so the total never
                        // mixes currencies.
                        ValueRow(t("Invoiced"), Money.format(invoiced.sumOf { it.total }, p.currency))
                        // Expenses in other currencies are left out of the sum for the same
                        // reason, though the list below still shows them.
                        ValueRow(t("Spent"), Money.format(spent.filter { it.currency == p.currency }.sumOf { it.amount }, p.currency))
                        if (p.budget > 0) ValueRow(t("Budget"), Money.format(p.budget, p.currency))
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Invoices need a client, so projects done for the business itself offer
                        // only the expense button.
                        if (client != null) OutlinedButton({ actions.run { ProjectScreenNewInvoice(repo, client, p, id, nav)() } }, Modifier.weight(1f)) { Text(t("New invoice")) }
                        OutlinedButton({ nav.newExpense(project = id) }, Modifier.weight(1f)) { Text(t("Add expense")) }
                    }
                    Heading(t("Documents"))
                    if (documents.isEmpty()) Hint(t("Nothing filed here yet."))
                    documents.forEach { d ->
                        RecordRow(d.number ?: d.type.label, d.issueDate.pretty(), Money.format(d.total, d.currency), onClick = { nav.document(d.id) })
                    }
                    LinkText(t("File a document here")) { filing = true }
                    Heading(t("Expenses"))
                    if (spent.isEmpty()) Hint(t("No expenses yet."))
                    spent.forEach { e ->
                        RecordRow(e.supplier.ifBlank { e.category.ifBlank { t("Expense") } }, e.spentOn.pretty(), Money.format(e.amount, e.currency), onClick = { nav.open("expense/${e.id}") })
                    }
                }
            }
        }
    }
    // Also checks p, since the sheet needs the project's client and the project may vanish while
    // the sheet is open.
    if (filing && p != null) {
        // The client's documents not filed under a project yet.
        val free = ledger.documents.filter { it.doc.projectId == null && (p.clientId == null || it.doc.clientId == p.clientId) }
        Sheet(t("File a document here"), { filing = false }) {
            if (free.isEmpty()) Hint(t("No documents to file."), Modifier.padding(horizontal = 24.dp))
            LazyColumn {
                items(free.size, key = { free[it].doc.id }) {
                    // Choosing a document closes the sheet first, then files it under this
                    // project's id.
                    SourceSheetDocItem(free) { r -> filing = false; actions.run { work.fileDocument(r.doc.id, id) } }(this, it)
                }
            }
        }
    }
}

/** The project's tasks: a way to add one, the open ones with their timers, then the done ones. */
@Composable
private fun ProjectTasks(p: Project, tasks: List<Task>, actions: Actions) {
    // Adds tasks, lists open ones with done, timer and delete actions, and lists done ones with a
    // box to reopen them; each change is saved through actions.run.
    val work = LocalGraph.current.repo.work
    // The draft title survives configuration changes and is cleared inside the same run block
    // after SaveTaskFromEditor.
    var title by rememberSaveable { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Field(t("New task"), title, Modifier.weight(1f)) { title = it }
        IconButton(onClick = {
            val task = Task(newId(), p.orgId, p.id, title)
            actions.run { SaveTaskFromEditor(work, task)(); title = "" }
        }) { Icon(Icons.TwoTone.Add, t("Add")) }
    }
    if (tasks.isEmpty()) Hint(t("No tasks yet"))
    // Open tasks keep their stored order; ticking the box saves a copy with status DONE.
    tasks.filter { it.status != TaskStatus.DONE }.forEach { task ->
        RecordRow(
            task.title, task.dueOn?.let { t("Due {0}", it.pretty()) } ?: "",
            leading = { Checkbox(false, { actions.run { SaveTaskDone(work, task.copy(status = TaskStatus.DONE))() } }) },
            end = {
                IconButton({ actions.run { StartTaskTimer(work, p, task)() } }) { Icon(Icons.TwoTone.PlayArrow, t("Start the timer")) }
                IconButton({ actions.run { DeleteTask(work, task)() } }) { Icon(Icons.TwoTone.Delete, t("Delete")) }
            },
        )
    }
    // Done tasks follow the open ones under their own heading, ordered by
    // DoneOnDescendingComparator.
    val done = tasks.filter { it.status == TaskStatus.DONE }.sortedWith(DoneOnDescendingComparator())
    if (done.isNotEmpty()) Heading(t("Done"))
    done.forEach { task ->
        RecordRow(
            task.title, task.doneOn?.pretty() ?: "",
            leading = { Checkbox(true, { actions.run { SaveTaskReopened(work, task.copy(status = TaskStatus.TODO))() } }) },
        )
    }
}

/** Time worked without the timer, logged by hand. */
@Composable
private fun ProjectTimeForm(p: Project, tasks: List<Task>, actions: Actions) {
    val graph = LocalGraph.current
    // Null stands for an empty minutes field, which keeps the Log it button disabled.
    var minutes by rememberSaveable { mutableStateOf<Long?>(null) }
    // The day is kept as an ISO string so rememberSaveable can store it, and is parsed back
    // wherever a LocalDate is needed.
    var day by rememberSaveable { mutableStateOf(graph.repo.today().toString()) }
    var note by rememberSaveable { mutableStateOf("") }
    var task by rememberSaveable { mutableStateOf<String?>(null) }
    // Counts the entries logged here, so the minutes field empties after each.
    var logged by rememberSaveable { mutableStateOf(0) }
    Heading(t("Log time"))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Input is trimmed and read as an integer: " 90 " gives 90, while text that is not a
        // number gives null.
        NumberField(t("Minutes"), "", { it.trim().toIntOrNull() }, Modifier.weight(1f), key = logged) { minutes = it }
        DateField(t("Day"), LocalDate.parse(day), Modifier.weight(1f)) { day = it.toString() }
    }
    val open = tasks.filter { it.status != TaskStatus.DONE }
    // The null entry comes first and means the whole project; the other chips are open task ids
    // shown by their titles.
    if (open.isNotEmpty()) Chips(listOf<String?>(null) + open.map { it.id }, task, { id -> open.firstOrNull { it.id == id }?.title ?: t("The whole project") }) { task = it }
    Field(t("Note"), note) { note = it }
    OutlinedButton({
        // The button is enabled only when minutes is above 0, so the fallback to 0 is not reached
        // from here; a null task logs the time against the whole project.
        val e = TimeEntry(newId(), p.orgId, p.id, task, minutes = (minutes ?: 0L).toInt(), workedOn = LocalDate.parse(day), note = note.trim())
        // After saving, minutes and note are reset, and incrementing logged changes the number
        // field's key so it shows empty again.
        actions.run { SaveTimeEntry(graph.repo.work, e)(); minutes = null; note = ""; logged++ }
    }, Modifier.fillMaxWidth(), enabled = (minutes ?: 0L) > 0) { Text(t("Log it")) }
}

/** Start a project, or change one: its client, status, dates, currency, budget and rate. */
@Composable
fun ProjectEditScreen(nav: Nav, business: Business, id: String, results: SavedStateHandle) {
    val graph = LocalGraph.current
    val work = graph.repo.work
    val projects by work.projects.collectAsStateWithLifecycle(null)
    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
    // Returning before any remember means the lookup below only runs once the project list has
    // loaded.
    val all = projects ?: return Loading()
    // Looked up once, after the list has loaded.
    val existing = remember { all.firstOrNull { it.id == id } }
    // A new project defaults to today and the business currency, with an empty name.
    val start = existing ?: remember { Project(id, business.id, "", startOn = graph.repo.today(), currency = business.currency) }
    // Each field's state is keyed on start, so it resets if start changes; all of them are passed
    // to ProjectEditSave together.
    val name = rememberSaveable(start) { mutableStateOf(start.name) }
    val client = rememberSaveable(start) { mutableStateOf(start.clientId) }
    val status = rememberSaveable(start) { mutableStateOf(start.status) }
    val about = rememberSaveable(start) { mutableStateOf(start.description) }
    val currency = rememberSaveable(start) { mutableStateOf(start.currency) }
    val budget = rememberSaveable(start) { mutableStateOf<Long?>(start.budget) }
    val rate = rememberSaveable(start) { mutableStateOf<Long?>(start.rate) }
    var from by rememberSaveable(start) { mutableStateOf(start.startOn.toString()) }
    var to by rememberSaveable(start) { mutableStateOf(start.dueOn?.toString()) }
    var picking by rememberSaveable { mutableStateOf(false) }
    var removing by rememberSaveable { mutableStateOf(false) }
    val actions = rememberActions()
    // A client added on its own screen comes back through `results`.
    val newClient by results.getStateFlow("client", "").collectAsStateWithLifecycle()
    // An empty string means nothing came back; the key is cleared after use so the same client is
    // not applied again.
    LaunchedEffect(newClient) { if (newClient.isNotEmpty()) { client.value = newClient; results["client"] = "" } }
    Screen(
        if (existing == null) t("New project") else t("Edit project"),
        onBack = nav::back,
        actions = { if (existing != null) IconButton(onClick = { removing = true }) { Icon(Icons.TwoTone.Delete, t("Delete")) } },
        bottom = {
            BottomAction(t("Save"), enabled = name.value.isNotBlank() && !actions.busy) {
                // The save button is disabled while the name is blank or an action is running.
                actions.run {
                    ProjectEditSave(
                        work, start, LocalDate.parse(from), to?.let(LocalDate::parse), nav, existing, id,
                        name, client, status, about, currency, budget, rate,
                    )()
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Field(t("Name"), name.value) { name.value = it }
            // A null client shows the text for projects done for the business itself.
            TapField(t("Client"), clients.firstOrNull { it.id == client.value }?.name ?: t("For the business itself"), Icons.TwoTone.Person) { picking = true }
            Chips(ProjectStatus.entries, status.value, { it.label }) { status.value = it }
            Field(t("What it is about"), about.value, lines = 3) { about.value = it }
            DateField(t("First day"), LocalDate.parse(from)) { from = it.toString() }
            // Turning the switch on sets the last day to the first day; turning it off clears it.
            SwitchRow(t("It has a last day"), checked = to != null) { on -> to = if (on) from else null }
            to?.let { DateField(t("Last day"), LocalDate.parse(it)) { d -> to = d.toString() } }
            CurrencyField(t("Currency"), currency.value) { currency.value = it }
            // An emptied field stores 0, which ProjectScreen treats as no budget.
            AmountField(t("Budget"), budget.value, currency.value) { budget.value = it ?: 0L }
            AmountField(t("What an hour costs"), rate.value, currency.value, hint = t("Used to bill the time")) { rate.value = it ?: 0L }
        }
    }
    // The second callback opens the client editor; the new client's id comes back through results
    // under "client".
    if (picking) ClientSheet(clients, { client.value = it.id; picking = false }, { picking = false; nav.editClient() }) { picking = false }
    if (removing) Confirm(t("Delete this project?"), t("Its tasks and time stay in your records."), t("Delete"), { removing = false }) {
        // Confirming runs ProjectEditMarkSaved with the loaded project and nav.
        actions.run { ProjectEditMarkSaved(work, existing, nav)() }
    }
}
