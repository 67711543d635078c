/*
 * Builds the app's root UI. AppRoot chooses among a lock screen, a landing screen and the main
 * surface, and provides the graph and one snackbar host state to everything below it.
 * AppRootSurface turns the repository's business flow into a Start state. It then shows the
 * opening sequence, the lock screen, a welcome screen, a loading screen, or, once a business is
 * stored, Main keyed on that business's id with client logos provided. Main applies the business's
 * number and date formats, creates the navigation controller, wraps MainHost in the menu and
 * applies pending navigation targets from the graph. MainHost registers every route through
 * addRoutes, with transitions that differ for desk layouts, for moves between top-level sections
 * and for other forward or back moves; each small screen function reads its route's arguments and
 * hands them to the screen it calls.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Formats
import com.lanvera.app.domain.OrderKind
import com.lanvera.app.domain.t
import kotlinx.coroutines.flow.map

/**
 * The checks run in a fixed order: locked wins over the landing screen, and the landing screen
 * wins over the main surface. The snackbar host state is remembered here, so one instance serves
 * every screen below through LocalSnackbar.
 */
@Composable
fun AppRoot(
    graph: Graph,
    locked: Boolean,
    unlock: () -> Unit,
    canLock: () -> Boolean,
    opening: Boolean,
    onOpened: () -> Unit,
) {
    val snackbar = remember { SnackbarHostState() }
    CompositionLocalProvider(LocalGraph provides graph, LocalSnackbar provides snackbar) {
        // rememberSaveable reads opening only on first composition and keeps the flag across
        // configuration changes, so once the user continues it stays false even while opening is
        // still true.
        val landing = rememberSaveable { mutableStateOf(opening) }
        // Keyed on Unit, so onOpened fires once each time AppRoot enters composition with opening
        // true, and not again when opening changes later.
        LaunchedEffect(Unit) { if (opening) onOpened() }
        if (locked) {
            LockScreen(unlock)
            // Returning from the provider lambda skips the landing and main branches while locked,
            // yet LockScreen still sees both providers.
            return@CompositionLocalProvider
        }
        if (landing.value) {
            // onContinue clears the flag before calling unlock, so the next composition goes on to
            // the main surface unless locked has become true.
            LandingScreen(
                onContinue = {
                    landing.value = false
                    unlock()
                },
            )
            return@CompositionLocalProvider
        }
        // The window's one snackbar host, over whatever the surface shows.
        Box(Modifier.fillMaxSize()) {
            // AppRootSurface receives the same opening, locked and unlock values and checks them
            // again in its own order.
            AppRootSurface(opening, onOpened, locked, unlock, graph, canLock)
            // Drawn after the surface inside the Box, so snackbars lie over whatever the surface
            // shows, lifted 88dp above the bottom edge.
            Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 88.dp)) { SnackbarHost(snackbar) }
        }
    }
}

/**
 * The effect keyed on Unit requests unlocking once when the screen enters composition; the button
 * lets the user request it again after that.
 */
@Composable
private fun LockScreen(unlock: () -> Unit) {
    // Ask for unlocking as soon as the lock screen appears.
    LaunchedEffect(Unit) { unlock() }
    Column(
        Modifier.fillMaxSize().safeDrawingPadding().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(logoMark(), null, Modifier.rise().size(132.dp))
        Text(t("Lanvera is locked"), modifier = Modifier.padding(vertical = 20.dp), style = MaterialTheme.typography.titleLarge)
        MainButton(t("Unlock"), onClick = unlock)
    }
}

// The root screen's surface and content, and the navigation transitions and destinations.
// Members it uses that are declared elsewhere (str in Nav.kt), or in this file:
//   fun SavedState.str(key: String): String?
//   @Composable fun LockScreen(unlock: () -> Unit)
//   private fun mainSame(a: NavBackStackEntry, b: NavBackStackEntry): Boolean
//   private fun mainRise(): EnterTransition
//   @Composable private fun appRootLogosContent(s: Start, canLock: () -> Boolean)
//   @Composable fun AppRoot(graph: Graph, locked: Boolean, unlock: () -> Unit, canLock: () -> Boolean, opening: Boolean, onOpened: () -> Unit)
@Composable
private fun AppRootSurface(opening: Boolean, onOpened: () -> Unit, locked: Boolean, unlock: () -> Unit, graph: Graph, canLock: () -> Boolean) {
    // Fills the window with the theme background, and everything this surface shows is drawn on
    // it.
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // The mapped flow is remembered so it is not rebuilt on each recomposition. Until the
        // first value arrives the state is Start.Loading, and each emission becomes Start.Ready
        // holding the business, which may be null.
        val start by remember { graph.repo.business.map { Start.Ready(it) } }
            .collectAsStateWithLifecycle(Start.Loading)
        // Copied to a local val so the smart casts in the when below act on a stable value; a
        // delegated property cannot be smart cast.
        val s = start

        // Opening gets true once the first business value has arrived, whether or not a business
        // exists.
        if (opening) {
            // Opening sequence, told once the start state is known.
            Opening(s !is Start.Loading, onOpened)
        } else if (locked) {
            LockScreen(unlock)
        } else {
            when {
                s is Start.Ready && s.business != null -> {
                    // Keyed on the business id, so the active business is set again only when the
                    // id changes, not on every recomposition.
                    LaunchedEffect(s.business.id) { setActiveBusiness(graph, s) }
                    val clients by graph.repo.clients.collectAsStateWithLifecycle(emptyList())
                    // Only clients with non-empty logoData go into the map, id to logo data; with
                    // two clients, one of them without a logo, the map has one entry. It is
                    // rebuilt only when the clients list changes.
                    val logos = remember(clients) { clients.filter { it.logoData.isNotEmpty() }.associate { it.id to it.logoData } }
                    // Key the content on the business id so it is rebuilt when the business changes.
                    key(s.business.id) {
                        // LocalLogos gives every screen below the logo map without passing it
                        // through each call.
                        CompositionLocalProvider(LocalLogos provides logos) {
                            // appRootLogosContent casts s to Start.Ready; the cast holds here
                            // because this branch is taken only for a Ready state with a business.
                            appRootLogosContent(s = s, canLock = canLock)
                        }
                    }
                }
                // A Ready state with no stored business shows Welcome; any other state is still
                // Start.Loading.
                s is Start.Ready -> Welcome()
                else -> Loading()
            }
        }
    }
}

/**
 * Gives the documents route's filter argument an empty-string default, so the route can be opened
 * as plain "documents" and the screen then reads an empty filter.
 */
private fun documentsFilterArgument(builder: NavArgumentBuilder) {
    builder.defaultValue = ""
}

/**
 * Enter transition for forward navigation, and desk wins over every other case. Between two
 * top-level sections, the new screen fades in for 240 ms after a 60 ms delay while scaling up from
 * 96%. Otherwise it slides in from a third of its width to the right while fading in with melt; on
 * a 360 px wide screen it starts 120 px to the right.
 */
private fun mainEnterTransition(
    desk: Boolean,
    swell: TweenSpec<Float>,
    glide: TweenSpec<IntOffset>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): EnterTransition {
    return if (desk) {
        mainRise()
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeIn(tween(240, delayMillis = 60)) + scaleIn(swell, initialScale = 0.96f)
    } else {
        slideInHorizontally(glide) { w -> w / 3 } + fadeIn(melt)
    }
}

/**
 * Exit for the screen left behind on forward navigation: a 120 ms fade on desk and a quicker 110
 * ms fade between sections. Otherwise it shrinks toward 94% while fading with melt, under the
 * screen sliding in.
 */
private fun mainExitTransition(
    desk: Boolean,
    swell: TweenSpec<Float>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): ExitTransition {
    return if (desk) {
        fadeOut(tween(120))
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeOut(tween(110))
    } else {
        scaleOut(swell, targetScale = 0.94f) + fadeOut(melt)
    }
}

/**
 * Enter for the screen revealed by going back. It mirrors the forward exit by growing from 94% to
 * full size while fading in; on desk and between sections it matches mainEnterTransition.
 */
private fun mainPopEnterTransition(
    desk: Boolean,
    swell: TweenSpec<Float>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): EnterTransition {
    return if (desk) {
        mainRise()
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeIn(tween(240, delayMillis = 60)) + scaleIn(swell, initialScale = 0.96f)
    } else {
        scaleIn(swell, initialScale = 0.94f) + fadeIn(melt)
    }
}

/**
 * Exit for the screen being popped: it slides right by a third of its width and fades out, which
 * reverses the forward slide of mainEnterTransition.
 */
private fun mainPopExitTransition(
    desk: Boolean,
    glide: TweenSpec<IntOffset>,
    melt: TweenSpec<Float>,
    navHost: AnimatedContentTransitionScope<NavBackStackEntry>
): ExitTransition {
    return if (desk) {
        fadeOut(tween(120))
    } else if (mainSame(navHost.initialState, navHost.targetState)) {
        fadeOut(tween(110))
    } else {
        slideOutHorizontally(glide) { w -> w / 3 } + fadeOut(melt)
    }
}

@Composable
private fun homeScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { 
    // A provided desk means the wide layout, so its Home is shown; without one the phone
    // HomeScreen is used.
    val desk = LocalDesk.current
                if (desk != null) desk.Home(nav, business) else HomeScreen(nav, business) 
}

@Composable
private fun documentsScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val desk = LocalDesk.current
                // A missing filter argument falls back to the empty string, which matches the
                // default that documentsFilterArgument declares.
                val f = entry.arguments?.str("filter") ?: ""
                if (desk != null) desk.Documents(nav, f) else DocumentsScreen(nav, f) 
}

// The entry's route without its query, if it is one of the top-level sections.
private fun tab(e: NavBackStackEntry?): String? =
    e?.destination?.route?.substringBefore('?')?.takeIf { r -> sections.any { it.route == r } }

// Both entries are top-level sections.
private fun mainSame(a: NavBackStackEntry, b: NavBackStackEntry): Boolean =
    tab(a) != null && tab(b) != null

// Fades in, rises from below and scales up slightly.
private fun mainRise(): EnterTransition =
    fadeIn(tween(280, 90, LinearOutSlowInEasing)) +
        slideInVertically(tween(340, 90, FastOutSlowInEasing)) { it } +
        scaleIn(tween(340, 90, FastOutSlowInEasing), initialScale = 0.992f)

/** The landing shown while the program opens: the opening sequence, done once the start is known. */
@Composable
fun LandingScreen(onContinue: () -> Unit) {
    val graph = LocalGraph.current
    // The stored business, or its absence, is known with the flow's first value.
    val ready by remember(graph) { graph.repo.business.map { true } }.collectAsStateWithLifecycle(false)
    // ready stays false until the business flow's first value, whatever that value is, and is true
    // from then on.
    Opening(ready, onContinue)
}

/** The ready business's main screen, with the notice banner drawn over it. */
@Composable
private fun appRootLogosContent(s: Start, canLock: () -> Boolean) {
    // The cast throws for any state other than Start.Ready; AppRootSurface calls this only for
    // Ready with a business, and a null business returns without drawing anything.
    val business = (s as Start.Ready).business ?: return
    Box {
        Main(business = business, canLock = canLock)
        // Placed after Main inside the Box, so the banner is drawn on top of the main screen.
        NoticeBanner()
    }
}

/** The NavHost of Main: every route of [addRoutes], home first, with Main's transitions. */
@Composable
private fun MainHost(
    nav: NavHostController, wide: Boolean, swell: TweenSpec<Float>, enter: TweenSpec<Float>,
    go: Nav, business: Business, canLock: () -> Boolean, exit: TweenSpec<Float>,
) {
    // Horizontal slide timing shared by the forward enter and the pop exit: 420 ms with
    // FastOutSlowInEasing.
    val glide = tween<IntOffset>(420, easing = FastOutSlowInEasing)
    // wide is passed as desk to each transition builder. The enter spec serves as the fade-in for
    // enter and pop enter, and exit serves as the fade-out for exit and pop exit.
    NavHost(
        nav, startDestination = "home", modifier = Modifier.fillMaxSize(),
        enterTransition = { mainEnterTransition(wide, swell, glide, enter, this) },
        exitTransition = { mainExitTransition(wide, swell, exit, this) },
        popEnterTransition = { mainPopEnterTransition(wide, swell, enter, this) },
        popExitTransition = { mainPopExitTransition(wide, glide, exit, this) },
    ) { addRoutes(go, business, canLock) }
}

/**
 * Its caller keys Main on the business id, so the nav controller and back stack start fresh at
 * home each time the business changes.
 */
@Composable
private fun Main(business: Business, canLock: () -> Boolean) {
    val graph = LocalGraph.current
    // graph.target holds a route waiting to be opened, and collecting it lets the effect below
    // react to each new value.
    val pending by graph.target.collectAsStateWithLifecycle()
    // Numbers and dates follow the open business's formats, set before anything under it reads them.
    remember(business.numberStyle, business.dateStyle) { Formats.use(business.numberStyle, business.dateStyle) }
    val nav = rememberNavController()
    // Nav wraps the controller and is rebuilt only if the controller instance changes.
    val go = remember(nav) { Nav(nav) }
    val back by nav.currentBackStackEntryAsState()
    // The presence of a desk turns on the desk transitions in MainHost.
    val wide = LocalDesk.current != null
    val enter = tween<Float>(420, easing = FastOutSlowInEasing)
    val exit = tween<Float>(260)
    val swell = tween<Float>(420, easing = FastOutSlowInEasing)

    // The menu gets the current section. Before the back stack has an entry this is "home";
    // otherwise it is the route's section name, or null for a route that is not a top-level
    // section, such as "client/{id}".
    WithMenu(go, business, section = if (back == null) "home" else tab(back)) {
        MainHost(nav, wide, swell, enter, go, business, canLock, exit)
    }
    Nudge(go, business)
    // A pending target that points at another business is neither consumed nor dropped here.
    LaunchedEffect(pending) {
        // The effect restarts on each new pending value. A target for this business, or for no
        // business, is first cleared from graph.target so it is handled once. Section routes then
        // go through go.tab and all other routes through go.open, and runCatching stops a
        // navigation failure from escaping the effect. A target for another business stays in
        // graph.target; switching to that business composes a fresh Main, whose effect sees it
        // again.
        pending?.takeIf { it.business == null || it.business == business.id }
            ?.also { graph.target.value = null }
            ?.let { runCatching { if (it.route in sections.map(Section::route)) go.tab(it.route) else go.open(it.route) } }
    }
}

// Screen builders for the navigation destinations of Main, each reading its route arguments where it needs them.
@Composable private fun noticesScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { NoticesScreen(nav) }
@Composable private fun noticeSettingsScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { NoticeSettingsScreen(nav) }
@Composable private fun clientsScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { ClientsScreen(nav, business) }
@Composable private fun servicesScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { ServicesScreen(nav, business) }
@Composable private fun settingsScreen(nav: Nav, canLock: () -> Boolean, scope: AnimatedContentScope, entry: NavBackStackEntry) { SettingsScreen(nav, canLock) }
@Composable private fun formatsScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { FormatsScreen(nav, business) }
@Composable private fun signatureScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) { SignatureScreen(nav, business) }
@Composable private fun feedbackScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // A missing or non-numeric stars value, such as "abc", becomes 0.
    val stars = entry.arguments?.str("stars")?.toIntOrNull() ?: 0
    FeedbackScreen(nav, stars)
}
@Composable private fun rateScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { RateScreen(nav) }
@Composable private fun shareScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { ShareScreen(nav) }
@Composable private fun privacyScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { PrivacyScreen(nav) }
@Composable private fun aboutScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { AboutScreen(nav) }
@Composable private fun updateScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) { UpdateScreen(nav) }

@Composable
private fun clientScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // id is a path segment of "client/{id}", so an entry matched through that route always carries
    // it and the !! holds; the other screens that read {id} from their route paths rely on the
    // same rule.
    val id = backStackEntry.arguments?.str("id")!!
    ClientScreen(nav = nav, business = business, id = id)
}
@Composable
private fun clientEditScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    ClientEditScreen(nav = nav, business = business, id = id)
}
@Composable
private fun serviceEditScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    ServiceEditScreen(nav = nav, business = business, id = id)
}
@Composable
private fun reportsScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ReportsScreen(nav = nav, business = business)
}
@Composable
private fun businessScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    BusinessScreen(nav = nav, business = business)
}
@Composable
private fun designScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    DesignScreen(nav = nav, business = business)
}
@Composable
private fun footerScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    FooterScreen(nav = nav, business = business)
}
@Composable
private fun taxesScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    TaxesScreen(nav = nav, business = business)
}

// Composable destinations that the navigation graph registers for its routes.
// Each one reads the route arguments and passes them to the matching screen.
@Composable private fun editorScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    // The editor's id is required. type names a DocType constant and is "INVOICE" when absent,
    // while DocType.valueOf throws for any other name; client defaults to empty. The entry's
    // savedStateHandle goes to the screen, so its state is tied to this back stack entry.
    EditorScreen(nav, business, args.str("id")!!, DocType.valueOf(args.str("type") ?: "INVOICE"), args.str("client") ?: "", entry.savedStateHandle)
}
@Composable private fun documentScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    DocumentScreen(nav, business, args.str("id")!!)
}
@Composable private fun payScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    PayScreen(nav, args.str("id")!!)
}
@Composable private fun receiptScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    ReceiptScreen(nav, business, args.str("id")!!)
}
@Composable private fun newReceiptScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The client placeholder sits in the query part of the route, and the screen receives an empty
    // string when it is absent.
    val client = entry.arguments?.str("client") ?: ""
    NewReceiptScreen(nav, business, client, entry.savedStateHandle)
}
@Composable
private fun recurringScreen(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    RecurringScreen(nav = nav)
}
@Composable
private fun activityScreen(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ActivityScreen(nav = nav)
}
@Composable
private fun correctScreen(
    nav: Nav,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    CorrectScreen(nav = nav, id = id)
}
@Composable
private fun correctionScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val id = backStackEntry.arguments?.str("id")!!
    CorrectionScreen(nav = nav, business = business, id = id)
}
@Composable
private fun statementScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val clientId = backStackEntry.arguments?.str("id")!!
    StatementScreen(nav = nav, business = business, clientId = clientId)
}
@Composable
private fun newBusinessScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The bound reference nav::setupAction is remembered per Nav instance, so Setup, which opens
    // at step 1 in adding mode, keeps the same onClose across recompositions.
    val onDone = remember(nav) { nav::setupAction }
    Setup(startStep = 1, adding = true, onClose = onDone)
}

@Composable
private fun accountScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    AccountScreen(nav = nav, business = business)
}
@Composable
private fun teamScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    TeamScreen(nav = nav, business = business)
}
@Composable
private fun onlineScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    OnlineScreen(nav, business)
@Composable
private fun planScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    PlanScreen(nav, business)
@Composable
private fun adminScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) = AdminScreen(nav)

// Registers the navigation destinations of the app's NavHost.
@Composable
private fun expensesScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    ExpensesScreen(nav = nav, business = business)
}
@Composable
private fun expenseScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val args = backStackEntry.arguments!!
    // autoScan is true only when scan is exactly "1"; project and order become empty strings when
    // the route leaves them out.
    ExpenseScreen(
        nav = nav,
        business = business,
        id = args.str("id")!!,
        preProjectId = args.str("project").orEmpty(),
        preOrderId = args.str("order").orEmpty(),
        autoScan = args.str("scan") == "1",
    )
}
@Composable
private fun ordersScreen(
    nav: Nav,
    business: Business,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Without a kind in the route, the orders screen receives an empty string.
    val kind = backStackEntry.arguments?.str("kind").orEmpty()
    OrdersScreen(nav = nav, business = business, kind = kind)
}

@Composable
private fun orderScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val id = entry.arguments!!.str("id")!!
    OrderScreen(nav, business, id)
}
@Composable
private fun orderEditScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val args = entry.arguments!!
    // kind falls back to "SALES_ORDER" and OrderKind.valueOf throws for names that are not
    // constants; party defaults to empty, and the savedStateHandle is passed on as in the editor.
    OrderEditScreen(
        nav, business, args.str("id")!!,
        OrderKind.valueOf(args.str("kind") ?: "SALES_ORDER"), args.str("party") ?: "",
        entry.savedStateHandle
    )
}
@Composable
private fun suppliersScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) = SuppliersScreen(nav)
@Composable
private fun supplierScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    SupplierScreen(nav, entry.arguments!!.str("id")!!)
@Composable
private fun supplierEditScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    SupplierEditScreen(nav, business, entry.arguments!!.str("id")!!)
@Composable
private fun stockScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    StockScreen(nav, business)
@Composable
private fun stockDetailScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    StockItemScreen(nav, business, entry.arguments!!.str("id")!!)
@Composable
private fun stockHistoryScreen(nav: Nav, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    StockHistoryScreen(nav)
@Composable
private fun transferScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    TransferScreen(nav, business)
@Composable
private fun placesScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    PlacesScreen(nav, business)
@Composable
private fun projectsScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    ProjectsScreen(nav, business)
@Composable
private fun projectScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    ProjectScreen(nav, business, entry.arguments!!.str("id")!!)
@Composable
private fun projectEditScreen(nav: Nav, business: Business, scope: AnimatedContentScope, entry: NavBackStackEntry) =
    ProjectEditScreen(nav, business, entry.arguments!!.str("id")!!, entry.savedStateHandle)

/**
 * Each composable call registers one route pattern. In each lambda, this is the
 * AnimatedContentScope and it is the matched NavBackStackEntry, and both are handed on. The part
 * of a pattern before '?' is what tab() compares with section routes, so a section's route must
 * equal that prefix, as in "documents" for "documents?filter={filter}".
 */
fun NavGraphBuilder.addRoutes(nav: Nav, business: Business, canLock: () -> Boolean) {
    // "home" is also the startDestination that MainHost gives the NavHost.
    composable("home") { homeScreen(nav, business, this, it) }
    // The filter is the only argument declared with navArgument here, and it takes its default
    // from documentsFilterArgument.
    composable(
        "documents?filter={filter}",
        arguments = listOf(navArgument("filter") { documentsFilterArgument(this) })
    ) { documentsScreen(nav, this, it) }
    composable("clients") { clientsScreen(nav, business, this, it) }
    composable("services") { servicesScreen(nav, business, this, it) }
    composable("notices") { noticesScreen(nav, this, it) }
    composable("settings") { settingsScreen(nav, canLock, this, it) }
    composable("formats") { formatsScreen(nav, business, this, it) }
    composable("noticesettings") { noticeSettingsScreen(nav, this, it) }
    composable("signature") { signatureScreen(nav, business, this, it) }
    composable("feedback?stars={stars}") { feedbackScreen(nav, this, it) }
    composable("rate") { rateScreen(nav, this, it) }
    composable("share") { shareScreen(nav, this, it) }
    composable("privacy") { privacyScreen(nav, this, it) }
    composable("about") { aboutScreen(nav, this, it) }
    composable("update") { updateScreen(nav, this, it) }
    composable("editor/{id}?type={type}&client={client}") { editorScreen(nav, business, this, it) }
    composable("document/{id}") { documentScreen(nav, business, this, it) }
    composable("pay/{id}") { payScreen(nav, this, it) }
    composable("receipt/{id}") { receiptScreen(nav, business, this, it) }
    composable("newreceipt?client={client}") { newReceiptScreen(nav, business, this, it) }
    composable("client/{id}") { clientScreen(nav, business, this, it) }
    composable("clientedit/{id}") { clientEditScreen(nav, business, this, it) }
    composable("serviceedit/{id}") { serviceEditScreen(nav, business, this, it) }
    composable("reports") { reportsScreen(nav, business, this, it) }
    composable("business") { businessScreen(nav, business, this, it) }
    composable("design") { designScreen(nav, business, this, it) }
    composable("footer") { footerScreen(nav, business, this, it) }
    composable("taxes") { taxesScreen(nav, business, this, it) }
    composable("recurring") { recurringScreen(nav, this, it) }
    composable("activity") { activityScreen(nav, this, it) }
    composable("correct/{id}") { correctScreen(nav, this, it) }
    composable("correction/{id}") { correctionScreen(nav, business, this, it) }
    composable("statement/{id}") { statementScreen(nav, business, this, it) }
    composable("account") { accountScreen(nav, business, this, it) }
    composable("team") { teamScreen(nav, business, this, it) }
    composable("expenses") { expensesScreen(nav, business, this, it) }
    composable("expense/{id}?project={project}&order={order}&scan={scan}") { expenseScreen(nav, business, this, it) }
    composable("orders?kind={kind}") { ordersScreen(nav, business, this, it) }
    composable("orderedit/{id}?kind={kind}&party={party}") { orderEditScreen(nav, business, this, it) }
    composable("order/{id}") { orderScreen(nav, business, this, it) }
    composable("suppliers") { suppliersScreen(nav, this, it) }
    composable("supplier/{id}") { supplierScreen(nav, this, it) }
    composable("supplieredit/{id}") { supplierEditScreen(nav, business, this, it) }
    composable("stock") { stockScreen(nav, business, this, it) }
    // "stock" and "stock/{id}" are separate patterns: the first matches only the bare route, and
    // the second needs an id segment.
    composable("stock/{id}") { stockDetailScreen(nav, business, this, it) }
    composable("stockhistory") { stockHistoryScreen(nav, this, it) }
    composable("transfer") { transferScreen(nav, business, this, it) }
    composable("places") { placesScreen(nav, business, this, it) }
    composable("projects") { projectsScreen(nav, business, this, it) }
    composable("project/{id}") { projectScreen(nav, business, this, it) }
    composable("projectedit/{id}") { projectEditScreen(nav, business, this, it) }
    composable("online") { onlineScreen(nav, business, this, it) }
    composable("plan") { planScreen(nav, business, this, it) }
    composable("admin") { adminScreen(nav, this, it) }
    composable("newbusiness") { newBusinessScreen(nav, this, it) }
}
