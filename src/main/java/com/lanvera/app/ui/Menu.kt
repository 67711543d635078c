/*
 * Builds the phone navigation around each page: a liquid-style bottom tab bar with a floating
 * mark, a create sheet, a menu button, and a modal drawer holding the side menu and a business
 * switcher. WithMenu wraps a page in the drawer, and MenuPage provides LocalMenu, draws LiquidBar
 * over the content and slides it away when no section is set, so TabBar then only reserves room.
 * LiquidBar owns an Animatable fractional slot position and a ripple age, which the drawing and
 * graphics-layer helpers read on every frame to place the dip, splash, mark and icons. Rows in the
 * side menu and the create sheet take rise ordinals from a shared Ref.IntRef, so their entrance
 * follows call order. When LocalDesk is set, TabBar and WithMenu both hand over to it and draw no
 * bar or drawer.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import androidx.compose.material.icons.automirrored.twotone.ReceiptLong
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AccountBalanceWallet
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.PieChart
import androidx.compose.material.icons.twotone.AddBusiness
import androidx.compose.material.icons.twotone.AlternateEmail
import androidx.compose.material.icons.twotone.BarChart
import androidx.compose.material.icons.twotone.CloudDone
import androidx.compose.material.icons.twotone.CloudOff
import androidx.compose.material.icons.twotone.DocumentScanner
import androidx.compose.material.icons.twotone.Draw
import androidx.compose.material.icons.twotone.EventRepeat
import androidx.compose.material.icons.twotone.Factory
import androidx.compose.material.icons.twotone.Group
import androidx.compose.material.icons.twotone.History
import androidx.compose.material.icons.twotone.Home
import androidx.compose.material.icons.twotone.Inventory2
import androidx.compose.material.icons.twotone.Link
import androidx.compose.material.icons.twotone.LocalShipping
import androidx.compose.material.icons.twotone.Lock
import androidx.compose.material.icons.twotone.Palette
import androidx.compose.material.icons.twotone.People
import androidx.compose.material.icons.twotone.Percent
import androidx.compose.material.icons.twotone.PersonAdd
import androidx.compose.material.icons.twotone.Receipt
import androidx.compose.material.icons.twotone.RequestQuote
import androidx.compose.material.icons.twotone.Settings
import androidx.compose.material.icons.twotone.ShoppingCart
import androidx.compose.material.icons.twotone.Storefront
import androidx.compose.material.icons.twotone.UnfoldMore
import androidx.compose.material.icons.twotone.Warehouse
import androidx.compose.material.icons.twotone.WorkspacePremium
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Cloud
import com.lanvera.app.data.newId
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.t
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback that opens the menu. When it is provided, the tab bar only
 * reserves its space and does not draw itself.
 */
val LocalMenu: ProvidableCompositionLocal<(() -> Unit)?> = staticCompositionLocalOf { null }

/**
 * LiquidBar picks entries by fixed index: with write access slots 0, 1, 3 and 4 take these four
 * and slot 2 is the create action, so reordering or resizing this list shifts every slot.
 */
val sections = listOf(
    Section("home", "Home", Icons.TwoTone.Home),
    Section("documents", "Documents", Icons.AutoMirrored.TwoTone.ReceiptLong),
    Section("clients", "Clients", Icons.TwoTone.People),
    Section("services", "Items", Icons.TwoTone.Inventory2),
)

/**
 * Space above the bar body; the waterline rests at this depth in the canvas, and the tab row's top
 * padding starts here too.
 */
private val OVER = 26.dp

/**
 * Height of the bottom panel.
 */
private val BODY = 68.dp
/**
 * Inset on both sides of the tab row; slot centres are computed as SIDE plus half-slot steps, so
 * the drawing, the mark and the row all depend on this one value.
 */
private val SIDE = 14.dp
/**
 * Drawer sheet width; WithMenu turns it into pixels to convert the drawer offset into an open
 * fraction, so the sheet must be this wide for that fraction to reach 1.
 */
private val WIDE = 316.dp

/**
 * Bottom tab bar. Not drawn on tablets.
 */
@Composable
fun TabBar(nav: Nav, current: String) {
    // With a desk frame nothing is drawn, not even a spacer.
    if (LocalDesk.current != null) return // tablet: drawer
    // MenuPage provides LocalMenu and draws its own LiquidBar over the page, so a page inside
    // WithMenu only leaves room for it.
    if (LocalMenu.current != null) {
        // a gap of the same height as the bar, so the content doesn't get under the menu
        Spacer(Modifier.navigationBarsPadding().height((BODY + 6.dp)))
        return
    }

    // Reached only outside WithMenu and without a desk frame, where the bar is drawn inline.
    LiquidBar(nav, current)
}

@Composable
fun LiquidBar(nav: Nav, current: String, modifier: Modifier = Modifier) {
    val graph = LocalGraph.current
    val cloud by graph.prefs.cloud.collectAsStateWithLifecycle()
    // Decides the slot layout below: without write access there are four slots and no create
    // button.
    val write = cloud.role.canWrite

    // A null slot stands for the create action.
    val slots = if (write) listOf(sections[0], sections[1], null, sections[2], sections[3]) else sections
    // An unknown route falls back to slot 0 rather than -1, so the mark never sits off the bar;
    // the null slot never matches since current is a non-null String.
    val sel = slots.indexOfFirst { it?.route == current }.coerceAtLeast(0)

    // Rests on the selected slot; re-created when the slot layout changes.
    val at = remember(write) { Animatable(sel.toFloat()) }
    // Ripple age in 0..1; starting at 1 means no splash on first show. drawLiquidBarGraphics reads
    // it for the lip and the droplets.
    val ripple = remember { Animatable(1f) }
    // Saveable, so an open create sheet survives recreation; it also drives the create button's
    // rotation.
    val creating = rememberSaveable { mutableStateOf(false) }
    val haptic = LocalHapticFeedback.current

    // Restarts on every selection change; a newer change cancels the running coroutine, and the
    // child ripple coroutine with it.
    LaunchedEffect(sel) {
        // Skips the first run, where the Animatable was created at sel, yet still acts when a
        // slide is aimed at another slot. Example: moving from slot 1 to 3 with the mark at 1.0
        // starts both the spring and the ripple.
        if (at.targetValue.toInt() != sel || at.value != sel.toFloat()) {
            // Launched as a child so the ripple plays alongside the slide instead of after it.
            launch {
                // snapTo(0) restarts the age, so the splash replays even if an earlier ripple was
                // still fading.
                ripple.snapTo(0f)
                ripple.animateTo(1f)
            }
            // animateTo continues from the current value and velocity, so a redirect mid-slide
            // stays smooth; damping 0.74 lets it overshoot slightly.
            at.animateTo(sel.toFloat(), spring(0.74f, 210f))
        }
    }

    val c = MaterialTheme.colorScheme
    val dark = LocalDark.current
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val base = c.surfaceContainerHigh
    val actionBg = actionBrush()
    // Caps label growth: sp already scales by fontScale, so dividing by it holds the label at its
    // base size from scale 1 up. At fontScale 1.3 this gives about 8.85sp, which renders like
    // 11.5sp at scale 1; below 1 the divisor is 1 and the label shrinks normally.
    val labelPt = (11.5f / LocalDensity.current.fontScale.coerceAtLeast(1f)).sp
    // The bar is drawn under the system navigation bar, so its height adds the bottom inset.
    val bottomPad = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // 2 with write access, -1 without; liquidBarLeap returns 0 for -1, so the mark never leaps
    // over a missing create slot.
    val creationIdx = slots.indexOf(null)
    BoxWithConstraints(
        modifier
            .fillMaxWidth()
            .height(OVER + BODY + bottomPad)
    ) {
        liquidBarContent(
            sections = slots,
            liquid = at,
            rtl = rtl,
            middle = creationIdx,
            pressLift = ripple,
            night = dark,
            water = base,
            brush = actionBg,
            target = sel,
            currentRoot = current,
            haptic = haptic,
            nav = nav,
            openCreate = creating,
            c = c,
            t20 = labelPt,
        )
    }
    // The sheet sits outside the bar's box; dismissing clears the flag, which also turns the
    // create button back.
    if (creating.value) NewSheet(
        nav = nav,
        onDismiss = { setLiquidBarCreating(creating, false) },
    )
}

@Composable
internal fun NewSheet(nav: Nav, onDismiss: () -> Unit) {
    val graph = LocalGraph.current
    val role = graph.prefs.cloud.collectAsStateWithLifecycle().value.role
    // Starts as null until the repository emits; newSheetContent reads it only for the project
    // row.
    val business = graph.repo.business.collectAsStateWithLifecycle(null)
    Sheet(t("What do you want to create?"), onDismiss) {
        newSheetContent(
            role = role,
            nav = nav,
            onDismiss = onDismiss,
            businessState = business,
        )
    }
}

@Composable
fun MenuButton(onClick: () -> Unit) {
    // One source for both the click and collectIsPressedAsState, so the icon changes with the same
    // press that shows the indication.
    val source = remember { MutableInteractionSource() }
    val label = t("Menu")
    val shape = RoundedCornerShape(15.dp)
    val ink = MaterialTheme.colorScheme.primary
    val down by source.collectIsPressedAsState()
    // With damping 0.4 the spring overshoots, so after release lean swings around 0 before it
    // rests; only an exact 0 draws the rest form.
    val lean by animateFloatAsState(
        targetValue = if (down) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.4f, stiffness = 420f),
        label = "menu",
    )
    // The outer 48dp box is the touch target and carries the label; the 44dp box inside is the
    // visible tile.
    Box(
        Modifier
            .padding(start = 12.dp, end = 8.dp)
            .size(48.dp)
            .clip(shape)
            .clickable(
                interactionSource = source,
                indication = LocalIndication.current,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier.size(44.dp).lifted(shape).background(MaterialTheme.colorScheme.surfaceContainerLow, shape),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(Modifier.size(20.dp, 15.dp)) {
                val sw = 2.2.dp.toPx()
                val worn = StrokeCap.Butt
                // A sixteenth of the height, so ±8d puts the outer lines on the top and bottom
                // edges: at 15dp tall, d is about 0.94dp and the lines sit at 0, 7.5 and 15dp.
                val d = size.height / 16f
                // Any non-zero lean, even partway through the spring, draws the pressed form; the
                // two forms are not blended.
                if (lean == 0f) {
                    /* Even ink, left-aligned 5/3/4: the medium is the smallest. */
                    val w = size.width
                    val cy = size.height / 2f
                    drawLine(ink, Offset(0f, cy - 8f * d), Offset(w, cy - 8f * d), sw, worn)
                    drawLine(ink, Offset(0f, cy), Offset(w * 0.6f, cy), sw, worn)
                    drawLine(ink, Offset(0f, cy + 8f * d), Offset(w * 0.8f, cy + 8f * d), sw, worn)
                    return@Canvas
                }
                // The pressed lines are laid out from an origin at 31% of the width and 55% of the
                // height, in the same d units as the rest form.
                val ox = size.width * 0.31f
                val oy = size.height * 0.55f
                fun line(x0: Float, y0: Float, x1: Float, y1: Float, alpha: Float) {
                    drawLine(ink, Offset(ox + x0 * d, oy + y0 * d), Offset(ox + x1 * d, oy + y1 * d), sw, worn, alpha = alpha)
                }
                /* Pressed: the middle and top lines stay full, the bottom one shortens and fades. */
                line(0f, 0f, 18f, 0f, 1f)
                line(0f, 8f, 11f, 8f, 0.45f)
                line(0f, -8f, 18f, -8f, 1f)
            }
        }
    }
}

@Composable
fun WithMenu(nav: Nav, business: Business, section: String?, content: @Composable () -> Unit) {
    // A desk frame takes over the whole layout, and no drawer state is created.
    val desk = LocalDesk.current
    if (desk != null) {
        desk.Frame(nav, business, section, content)
        return
    }
    val drawer = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Drawer width in pixels, used by withMenuOpen to turn the drawer offset into a 0..1 fraction.
    val wide = with(density) { WIDE.toPx() }
    // Derived so readers update as soon as the drawer starts to move, not only once it has settled.
    val showing = remember {
        // True as soon as the drawer aims at Open, is open, or has moved more than a hair, so the
        // side menu is composed before the slide reveals it.
        derivedStateOf { drawer.targetValue == DrawerValue.Open || drawer.isOpen || withMenuOpen(drawer, wide) > 0.001f }
    }
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Gestures are enabled on section pages, and always while the drawer is open so it can be closed.
    val drawerOpenable = section != null || drawer.isOpen
    val scrim = Color(0x8C06103A)
    // The drawer content is filled only while showing is true, so the side menu and its remembered
    // state leave composition once the drawer is fully closed.
    ModalNavigationDrawer(
        drawerState = drawer,
        gesturesEnabled = drawerOpenable,
        scrimColor = scrim,
        drawerContent = { MenuSheet(scope, drawer, nav, business, showing) },
        content = { MenuPage(scope, drawer, wide, rtl, content, section, nav) },
    )
}

@Composable
fun SideMenu(nav: Nav, business: Business, leave: (() -> Unit) -> Unit) {
  val g = LocalGraph.current
  val cloud by g.prefs.cloud.collectAsStateWithLifecycle()
  // Starts with only the open business, so the header shows the single-business text until the
  // repository emits.
  val all by g.repo.businesses.collectAsStateWithLifecycle(listOf(business))
  // May be null; each feature check below treats null as not included.
  val plan = planOf(business)
  // Set by tapping the header and cleared by the switcher sheet's dismiss.
  var switching by rememberSaveable { mutableStateOf(false) }
  Column(Modifier.fillMaxSize()) {
    Box(
      Modifier
        .fillMaxWidth()
        .background(Brand.hero)
        .clickable(role = Role.Button, onClickLabel = t("Switch business")) { switching = true },
    ) {
      Waves(Modifier.matchParentSize())
      Row(
        Modifier
          .statusBarsPadding()
          .padding(start = 20.dp, top = 22.dp, end = 16.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Box(Modifier.background(Color.White.copy(alpha = .22f), CircleShape).padding(3.dp)) {
          BusinessFace(business, 54.dp)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
          Text(business.name, color = Color.White, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
          // all.size is 1 until the list loads, so the add text shows first.
          Text(
            if (all.size > 1) t("Switch between {0} businesses", all.size)
            else t("Add another business"),
            color = Color.White.copy(alpha = .88f), style = MaterialTheme.typography.bodySmall,
          )
        }
        Icon(Icons.TwoTone.UnfoldMore, null, tint = Color.White)
      }
    }
    Column(
      Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 10.dp).navigationBarsPadding(),
    ) {
      // Running count shared by the group and row helpers
      val n = Ref.IntRef()
      sideMenuGroup(n, t("Work"))
      // Locked when plan is null or lacks the key; in MenuRow this only adds the lock icon, and
      // the click still opens the route. Stock checks the "inventory" key, not its route name.
      sideMenuRow(n, leave, nav, Icons.TwoTone.Workspaces, t("Projects"), "projects", plan == null || !plan.has("projects"))
      sideMenuRow(n, leave, nav, Icons.TwoTone.Warehouse, t("Stock"), "stock", plan == null || !plan.has("inventory"))
      sideMenuRow(n, leave, nav, Icons.TwoTone.LocalShipping, t("Orders and returns"), "orders", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.Factory, t("Suppliers"), "suppliers", false)

      sideMenuGroup(n, t("Money"))
      sideMenuRow(n, leave, nav, Icons.TwoTone.BarChart, t("Reports"), "reports", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.ShoppingCart, t("Expenses"), "expenses", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.EventRepeat, t("Repeat invoices"), "recurring", false)

      // Shown only to roles that can manage; without it every later row gets an ordinal six lower.
      if (cloud.role.canManage) {
        sideMenuGroup(n, t("Business"))
        sideMenuRow(n, leave, nav, Icons.TwoTone.Storefront, t("Business profile"), "business", false)
        sideMenuRow(n, leave, nav, Icons.TwoTone.Palette, t("Invoice and receipt design"), "design", false)
        sideMenuRow(n, leave, nav, Icons.TwoTone.Draw, t("Signature"), "signature", false)
        sideMenuRow(n, leave, nav, Icons.TwoTone.AlternateEmail, t("Page footer"), "footer", false)
        sideMenuRow(n, leave, nav, Icons.TwoTone.Percent, t("Taxes"), "taxes", false)
        sideMenuRow(n, leave, nav, Icons.TwoTone.Link, t("Links, payments and reminders"), "online", false)
      }

      sideMenuGroup(n, t("Account"))
      // An empty subtitle hides the note line in MenuRow, so a null plan shows the label alone.
      sideMenuRow(n, leave, nav, Icons.TwoTone.WorkspacePremium, t("Plan and usage"), "plan", false,
        subtitle = plan?.name ?: "")
      sideMenuRow(
        n, leave, nav,
        if (cloud.connected) Icons.TwoTone.CloudDone else Icons.TwoTone.CloudOff,
        t("Cloud account and sync"),
        "account", false,
        subtitle = when {
          cloud.needsSignIn -> t("Sign in again to keep syncing")
          cloud.session != null && cloud.problem.isNotBlank() -> cloud.problem
          cloud.connected -> cloud.session!!.email
          // This business is queued for upload but not connected yet.
          business.id in cloud.pending -> t("Going online with the next sync")
          else -> t("Off. These records are only on this phone.")
        },
      )
      // Team appears only for a connected account; when it is absent the last two rows move up one
      // ordinal.
      if (cloud.connected) sideMenuRow(n, leave, nav, Icons.TwoTone.Group, t("Team"), "team", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.History, t("Activity"), "activity", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.Settings, t("Settings"), "settings", false)

      Hint(t("Lanvera {0}, by {1}", "2.2.0", "Example Labs"), Modifier.padding(horizontal = 12.dp, vertical = 16.dp))
    }
  }
  // Picking a business goes through sideMenuOpen, so the drawer starts closing before navigation;
  // the sheet's dismiss clears the flag.
  if (switching) BusinessSheet({ go -> sideMenuOpen(leave, nav, go) }, business) { switching = false }
}

/** The business switcher: every business kept here, the open one checked, and a row to add another. */
@Composable
fun BusinessSheet(go: (String) -> Unit, current: Business, onDismiss: () -> Unit) {
    val graph = LocalGraph.current
    // Defaults to the open business alone until the repository emits.
    val all by graph.repo.businesses.collectAsStateWithLifecycle(listOf(current))
    // Passed on as State so each item reads the cloud value itself.
    val cloud = graph.prefs.cloud.collectAsStateWithLifecycle()
    Sheet(t("Switch business"), onDismiss) {
        // fill=false lets the list shrink to its items, yet the weight keeps it from pushing the
        // add row off the sheet.
        LazyColumn(Modifier.weight(1f, fill = false)) {
            // Keys are business ids; LazyColumn requires unique keys, so two businesses with the
            // same id would fail here.
            items(all.size, key = { all[it].id }, itemContent = BusinessSheetItemContent(all, current, onDismiss, graph, cloud))
        }
        // Dismisses first, then navigates to the new-business route.
        SheetRow(Icons.TwoTone.AddBusiness, t("Add a business")) { onDismiss(); go("newbusiness") }
    }
}

@Composable
private fun MenuRow(icon: ImageVector, label: String, modifier: Modifier, locked: Boolean, note: String, onClick: () -> Unit) {
    // Shared with IconTile, so the tile reacts when any part of the row is pressed.
    val pressSrc = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(pressSrc, LocalIndication.current, role = Role.Button, onClick = onClick)
            .heightIn(min = 58.dp)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon, size = 40.dp, source = pressSrc)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
            )
            // Blank notes are skipped, so rows without a subtitle keep a single text line within
            // the 58dp minimum.
            if (note.isNotBlank()) {
                Text(
                    note,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // A trailing icon only; the row stays clickable.
        if (locked) Icon(
            Icons.TwoTone.Lock, contentDescription = t("With the Growth and Scale packs"),
            modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// Surface height at x: a dip around cx, a ripple fading with distance, and rounded ends of width w.
private fun DrawScope.liquidBarWave(
    cx: Float, span: Float, depth: Float, amp: Float, clock: Float,
    w: Float, r: Float, sag: Float, x: Float,
): Float {
    // Distance from the dip centre. Every term is a y offset in pixels, and y grows downward, so
    // positive values push the line lower.
    val d = abs(x - cx)
    // Raised-cosine dip: full depth at the centre, half at span/2, zero from span outward. With
    // span 52dp and depth 37dp, a point 26dp away sits 18.5dp lower.
    val dome = if (d < span) depth * (0.5f + 0.5f * cos(PI.toFloat() * d / span)) else 0f
    // The ripple is zero at the centre, grows linearly out to span, decays over about 105dp, and
    // moves outward as clock rises; crests are about 2π×17dp apart.
    val wave = amp * sin(d / 17.dp.toPx() - 22f * clock) * exp(-d / 105.dp.toPx()) * (d / span).coerceAtMost(1f)
    // Quarter-circle corner of radius r: at an edge it lowers the line by r, at r from the edge by
    // 0, which rounds the body's top corners.
    val rim = r - sqrt(r * r - (r - min(x, w - x).coerceAtLeast(0f)) * (r - min(x, w - x).coerceAtLeast(0f)))
    // sag is the resting waterline; the rim is added only within r of either end.
    return sag + dome + wave + if (min(x, w - x) < r) rim else 0f
}

private fun setLiquidBarCreating(creating: MutableState<Boolean>, value: Boolean) {
    creating.value = value

}

/** Smoothstep of how close the animated position [at] is to tab [middle]; a negative [middle] never shows. */
private fun liquidBarLeap(middle: Int, at: Animatable<Float, AnimationVector1D>): Float {
    // A negative index means there is no create slot, so nothing leaps.
    if (middle < 0) return 0f
    // t is 1 on the slot and 0 one slot or more away; smoothstep eases both ends. Sliding from
    // Documents at 1 to Clients at 3 passes the create slot 2: at 1.5 the leap is 0.5, at 1.75
    // about 0.84.
    val t = (1 - abs(at.value - middle)).coerceIn(0f, 1f)
    return t * t * (3 - 2 * t)

}

@Composable
private fun newSheetRow(delay: Ref.IntRef, onDismiss: () -> Unit, icon: ImageVector, title: String, sub: String, go: () -> Unit) {
    // Takes the next ordinal before composing, so later rows rise later.
    val ord = delay.element; delay.element++
    Box(Modifier.rise(ord)) { val run = remember(onDismiss, go) { { onDismiss(); go() } }; SheetRow(icon, title, sub, run) }
}

private fun newSheetBusiness(business: State<Business>): Business {
    return business.value

}

private fun menuButtonDown(down: State<Boolean>): Boolean {
    return down.value

}

private fun menuButtonLean(lean: State<Float>): Float {
    return lean.value

}

private fun liquidBarTurn(turn: State<Float>): Float {
    return turn.value

}

private fun withMenuUp(up: State<Float>): Float {
    return up.value

}

private fun withMenuLast(last: MutableState<String>): String {
    return last.value

}

private fun setWithMenuLast(last: MutableState<String>, value: String) {
    last.value = value

}

/** How far the drawer is open, 0..1; an unmeasured (NaN) offset counts as closed. */
private fun withMenuOpen(drawer: DrawerState, wide: Float): Float {
    // Maps offset -wide to 0 and 0 to 1, clamping anything outside. Example: wide 948px and offset
    // -474px give 0.5.
    val offset = drawer.currentOffset
    return if (offset.isNaN()) 0f else (1 + offset / wide).coerceIn(0f, 1f)

}

private fun withMenuShowing(showing: State<Boolean>): Boolean {
    return showing.value

}

/** A side-menu section heading; rises with the row that follows it without taking a slot of its own. */
@Composable
private fun sideMenuGroup(delay: Ref.IntRef, title: String) {
    // Reads the counter without incrementing it.
    Text(
        title,
        Modifier.rise(delay.element)
            .padding(start = 12.dp, top = 20.dp, bottom = 4.dp)
            .semantics { sideMenuHeading() },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleSmall,
    )
}

/** One side-menu item; the click leaves the menu and then opens [route]. */
@Composable
private fun sideMenuRow(delay: Ref.IntRef, leave: (() -> Unit) -> Unit, nav: Nav,
                        icon: ImageVector, label: String, route: String,
                        locked: Boolean = false, subtitle: String = "") {
    // Reads then increments the shared counter, so rise order follows the call order in SideMenu.
    val ord = delay.element; delay.element++
    MenuRow(icon, label, Modifier.rise(ord), locked = locked, note = subtitle,
        onClick = remember(leave, nav, route) { { leave { nav.open(route) } } })
}

private fun sideMenuCloud(cloud: State<Cloud>): Cloud {
    return cloud.value

}

private fun sideMenuAll(all: State<List<Business>>): List<Business> {
    return all.value

}

private fun sideMenuSwitching(switching: MutableState<Boolean>): Boolean {
    return switching.value

}

private fun setSideMenuSwitching(switching: MutableState<Boolean>, value: Boolean) {
    switching.value = value

}

/** A length in pixels at this density. */
private fun Density.toPx(dp: Dp): Float = dp.toPx()

/** Draws the bar's body, its waterline and the splash droplets. */
private fun drawLiquidBarGraphics(
  at: Animatable<Float, AnimationVector1D>, slot: Dp, ripple: Animatable<Float, AnimationVector1D>,
  dark: Boolean, water: Color, rtl: Boolean, middle: Int, canvas: DrawScope,
) {
  // Every size goes through the canvas density; the waterline rests at top, and the dip and the
  // rim lie below it.
  val w = canvas.size.width
  val top = canvas.toPx(OVER)
  val step = canvas.toPx(3.dp)
  val round = canvas.toPx(22.dp)
  val reach = canvas.toPx(52.dp)
  // Centre of the fractional slot at: SIDE plus (at + 0.5) slots. With a 390dp width and 5 slots,
  // a slot is 72.4dp and at = 1 lands at 122.6dp.
  val anchor = canvas.toPx(SIDE) + (at.value + .5f) * canvas.toPx(slot)
  // The canvas is not mirrored for RTL, so x is flipped by hand.
  val x0 = if (rtl) w - anchor else anchor
  // The dip under the mark flattens while the mark leaps.
  val deep = canvas.toPx(37.dp) * (1 - liquidBarLeap(middle, at))
  // The ripple lip rises quickly and dies away as the ripple ages.
  val age = ripple.value

  // The sine reaches 1 once age passes 1/12 and stays there because its argument is capped, while
  // (1 - age)² fades the lip to 0 at age 1.
  val high = canvas.toPx(7.dp) * (1 - age) * (1 - age) * sin(PI.toFloat() * (age * 6f).coerceAtMost(.5f))
  // The waterline, sampled every step across the width.
  val above = Path()
  // Samples start at 0 and step 3dp; the final lineTo lands exactly on w, so the line always
  // reaches the right edge.
  above.moveTo(0f, canvas.liquidBarWave(x0, reach, deep, high, age, w, round, top, 0f))
  var x = step
  while (x < w) {
    above.lineTo(x, canvas.liquidBarWave(x0, reach, deep, high, age, w, round, top, x))
    x += step
  }
  above.lineTo(w, canvas.liquidBarWave(x0, reach, deep, high, age, w, round, top, w))

  // The body: the waterline closed down to the bottom edge.
  val body = Path().apply { addPath(above); lineTo(w, canvas.size.height); lineTo(0f, canvas.size.height); close() }
  if (!dark) {
    // In light mode a faint shadow is stacked upward above the body.
    val n = 10
    // Nine copies, i from 1 to 9, each 1.7dp higher with very low alpha, so the shadow is densest
    // next to the body.
    for (i in 1 until n) {
      val dy = -i * canvas.toPx(1.7f.dp)
      canvas.translate(top = dy) {
        drawPath(body, Color(0xFF12318F).copy(alpha = .0095f))
      }
    }
  }
  // Filled after the shadow so the body covers the overlapping copies.
  canvas.drawPath(body, water)
  canvas.drawPath(above, Brush.horizontalGradient(
    listOf(Brand.blue.copy(alpha = .1f), Brand.azure.copy(alpha = .45f),
      Brand.mint.copy(alpha = .55f), Brand.blue.copy(alpha = .1f))),
    style = Stroke(canvas.toPx(1.4f.dp)))

  // Splash: four droplets thrown sideways on a parabola early in the ripple, shrinking as they fly.
  val p = (age - .02f) / .42f
  if (p in 0f..1f) listOf(-1f to 30f, 1f to 34f, -.62f to 44f, .55f to 40f).forEachIndexed { i, (dir, peak) ->
    val px = x0 + dir * (canvas.toPx(28.dp) + canvas.toPx(26.dp) * p)
    // 4p(1-p) peaks at p = 0.5, so the highest point is peak × 0.62 above the lip line; peak 30
    // gives 18.6dp.
    val py = (top + canvas.toPx(2.dp)) - canvas.toPx(peak.dp) * 4f * p * (1 - p) * .62f
    // Radii by index are 3.4, 2.9, 2.4 and 1.9dp, shrinking to 0 as p reaches 1; colours alternate
    // by index.
    canvas.drawCircle(
      if (i % 2 == 0) Brand.azure else Brand.teal,
      canvas.toPx((3.4f - i * .5f).dp) * (1 - p), Offset(px, py), alpha = .85f,
    )
  }
}

/** Moves the mark over the selected slot, lifts it with the leap and squashes it by speed. */
private fun layoutLiquidBarGraphics(
  at: Animatable<Float, AnimationVector1D>, slot: Dp, rtl: Boolean,
  middle: Int,
  graphicsLayer: GraphicsLayerScope,
) {
  // Same slot centre as in drawLiquidBarGraphics, so the mark stays over the dip.
  val x = graphicsLayer.toPx(SIDE) + (at.value + .5f) * graphicsLayer.toPx(slot)
  // The layer sits at the start edge, so the offset subtracts half its width and is negated in
  // RTL, where start is on the right.
  graphicsLayer.translationX = (x - graphicsLayer.size.width / 2).let { if (rtl) -it else it }
  // Lifts the mark by up to 24dp as it crosses the create slot.
  graphicsLayer.translationY = -graphicsLayer.toPx(24.dp) * liquidBarLeap(middle, at)
  // Squash and stretch by velocity.
  val v = (abs(at.velocity) / 40f).coerceAtMost(.13f)
  graphicsLayer.scaleX = 1 + v
  graphicsLayer.scaleY = 1 - v
}

/** A soft white glare near the top right. */
private fun drawLiquidBarHighlight(canvas: DrawScope) {
  // Radius is half the width, centred high on the right; the caller clips the canvas to the
  // circle.
  canvas.drawCircle(
    Color.White.copy(alpha = .18f), canvas.size.width * .5f,
    Offset(canvas.size.width * .82f, canvas.size.height * .06f),
  )
}

/** The transition between section icons. */
private fun liquidBarTransition(scope: AnimatedContentTransitionScope<*>): ContentTransform =
  // The new icon springs in from small, the old one shrinks and fades out.
  (scaleIn(spring(.5f, 300f), initialScale = .3f) +
          fadeIn()) togetherWith
          (scaleOut(targetScale = .4f) + fadeOut(tween(90)))

/**
 * Draws nothing for the null create slot or for an index past the list.
 */
@Composable
private fun liquidBarSectionIcon(slots: List<Section?>, animatedContentScope: AnimatedContentScope, i: Int) {
  // The icon of the slot's section; nothing when the slot has none.
  slots.getOrNull(i)?.let { section -> Icon(section.icon, null, Modifier.size(25.dp), Color.White) }
}

/**
 * Create button layer: at full leap it shrinks to 66% and drops 8dp, making way for the mark
 * passing over it.
 */
private fun liquidBarIconLayer(
  middle: Int, at: Animatable<Float, AnimationVector1D>, turn: State<Float>,
  graphicsLayer: GraphicsLayerScope,
) {
  // turn animates to 1 while the create sheet is open, so the cross turns by 135° then.
  val s = 1 - .34f * liquidBarLeap(middle, at)
  graphicsLayer.scaleX = s
  graphicsLayer.scaleY = s
  graphicsLayer.translationY = graphicsLayer.toPx(8.dp) * liquidBarLeap(middle, at)
  // Rotates the mark with the turn animation.
  graphicsLayer.rotationZ = 135f * liquidBarTurn(turn)
}

private fun liquidBarDescription(label: String, SemanticsPropertyReceiver: SemanticsPropertyReceiver) {
  SemanticsPropertyReceiver.contentDescription = label
}

/** Highlight peinte dans le Canvas : une croix blanche aux coins arrondis. */
private fun DrawScope.drawLiquidBarHighlights() {
    val t = 3.dp.toPx()
    // Barre horizontale sur toute la largeur, centrée verticalement.
    drawRoundRect(
        color = Color.White,
        topLeft = Offset(0f, (size.height - t) / 2f),
        size = Size(size.width, t),
        cornerRadius = CornerRadius(t, t),
    )
    // Barre verticale sur toute la hauteur, centrée horizontalement.
    drawRoundRect(
        color = Color.White,
        topLeft = Offset((size.width - t) / 2f, 0f),
        size = Size(t, size.height),
        cornerRadius = CornerRadius(t, t),
    )
}

/**
 * Animation « liquid morph » : l'icône en cours de morph remonte et se
 * dissout (alpha→0).
 * `pos` = position fractionnaire animée de l'onglet actif.
 */
private fun Modifier.liquidBarGraphicsLayer(pos: Animatable<Float, *>, i: Int): Modifier =
    graphicsLayer {
        // Intensité du morph pour l'icône i : 1 quand on est pile dessus, 0 quand loin.
        val d = abs(pos.value - i.toFloat())
        // Example: pos 1.25 for icon 1 gives d 0.25 and morph 0.75, so the icon is at 25% opacity
        // and 13.5dp up while the mark's icon takes its place.
        val morph = (1f - d).coerceIn(0f, 1f)
        alpha = 1f - morph
        translationY = -18.dp.toPx() * morph
    }

@Composable
private fun BoxWithConstraintsScope.liquidBarContent(
    sections: List<Section?>,
    liquid: Animatable<Float, AnimationVector1D>,
    rtl: Boolean,
    middle: Int,
    pressLift: Animatable<Float, AnimationVector1D>,
    night: Boolean,
    water: Color,
    brush: Brush,
    target: Int,
    currentRoot: String,
    haptic: HapticFeedback,
    nav: Nav,
    openCreate: MutableState<Boolean>,
    c: ColorScheme,
    t20: TextUnit,
) {
    val n = sections.size
    // Slot width is the box width minus both insets, split evenly: 390dp with 5 slots gives
    // 72.4dp. The backdrop, the mark layer and the row's equal weights all rely on this same
    // split.
    val slot = (maxWidth - SIDE * 2) / n

    // Drawn first, so the mark and the tab row sit on top of it.
    Canvas(Modifier.matchParentSize()) { drawLiquidBarGraphics(liquid, slot, pressLift, night, water, rtl, middle, this) }

    // Ball with glow and gradient fill
    Box(
        Modifier
            .padding(top = 1.dp)
            .size(52.dp)
            .graphicsLayer { layoutLiquidBarGraphics(liquid, slot, rtl, middle, this) }
            .glow(CircleShape, Brand.blue, 14.dp, 6.dp, 0.42f)
            .background(brush, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Clipped to the circle, so the glare shows only inside the mark.
        Canvas(Modifier.matchParentSize().clip(CircleShape)) { drawLiquidBarHighlight(this) }
        // Keyed on the target index, not the animated position, so the icon swaps once per
        // selection while the mark is still sliding.
        AnimatedContent(
            targetState = target,
            transitionSpec = { liquidBarTransition(this) },
            label = "ball"
        ) { state -> liquidBarSectionIcon(sections, this, state) }
    }

    // Real tab targets drawn on top of the backdrop (labels always visible)
    Row(
        Modifier
            .padding(start = SIDE, top = OVER, end = SIDE)
            .fillMaxWidth()
            .height(BODY)
            .selectableGroup(),
        verticalAlignment = Alignment.Top,
    ) {
        sections.forEachIndexed { i, s ->
            if (s == null) {
                // Follows the sheet flag: 1 while the sheet is open.
                val rot = animateFloatAsState(if (openCreate.value) 1f else 0f, spring(0.5f, 260f), label = "new")
                // Shared by press and clickable, so both react to the same gesture.
                val ip = remember { MutableInteractionSource() }
                val createLabel = t("New")
                // Create button
                Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                    Box(
                        Modifier
                            .press(ip)
                            .graphicsLayer { liquidBarIconLayer(middle, liquid, rot, this) }
                            .size(50.dp)
                            .glow(RoundedCornerShape(19.dp), Brand.teal, 13.dp, 5.dp, 0.40f)
                            .clip(RoundedCornerShape(19.dp))
                            .background(Hue.WAVE.brush)
                            .clickable(
                                interactionSource = ip,
                                indication = LocalIndication.current,
                                role = Role.Button,
                                onClick = {
                                    haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                                    openCreate.value = true
                                }
                            )
                            .semantics { liquidBarDescription(createLabel, this) },
                        contentAlignment = Alignment.Center
                    ) { Canvas(Modifier.size(22.dp)) { drawLiquidBarHighlights() } }
                }
            } else {
                // Matched by route, so label colour and weight follow currentRoot even while the
                // mark is mid-slide.
                val selected = s.route == currentRoot
                val tabSource = remember { MutableInteractionSource() }
                // indication is null: no ripple, so the mark and the morphing icon are the only
                // feedback.
                Column(
                    Modifier.weight(1f).fillMaxHeight()
                        .selectable(
                            selected = selected, interactionSource = tabSource, indication = null,
                            role = Role.Tab,
                            onClick = {
                                if (!selected) {
                                    // Tapping the selected tab does nothing; only other tabs give
                                    // haptic feedback and navigate.
                                    haptic.performHapticFeedback(HapticFeedbackType.SegmentTick)
                                    nav.tab(s.route)
                                }
                            }
                        )
                        .padding(bottom = 9.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Bottom),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        s.icon, contentDescription = null,
                        modifier = Modifier.size(25.dp).liquidBarGraphicsLayer(liquid, i),
                        tint = c.onSurfaceVariant
                    )
                    // One line only; autoSize steps down from t20 to 6sp in 0.5sp steps until the
                    // label fits its slot.
                    Text(
                        t(s.en),
                        modifier = Modifier.padding(horizontal = 2.dp),
                        color = if (selected) c.primary else c.onSurfaceVariant,
                        softWrap = false,
                        maxLines = 1, autoSize = TextAutoSize.StepBased(6.sp, t20, 0.5.sp),
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = t20, letterSpacing = 0.sp),
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    )
                }
            }
        }
    }
}

// Body of the new-document sheet: one row per thing the current role may create.
@Composable
private fun ColumnScope.newSheetContent(
    role: com.lanvera.app.domain.Role, nav: Nav, onDismiss: () -> Unit, businessState: State<Business?>,
) {
    // Scrolls so the sheet still fits when every row shows.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
        // Shared by all rows of the sheet.
        val n = Ref.IntRef()
        // Rows are added only where the role allows; the counter advances only for rows shown, so
        // the first visible row always rises first.
        if (role.canSell) newSheetRow(
            n, onDismiss, Icons.AutoMirrored.TwoTone.ReceiptLong,
            t("Invoice"), t("Ask a client for payment"),
        ) { nav.newDocument(DocType.INVOICE) }
        if (role.canSell) newSheetRow(
            n, onDismiss, Icons.TwoTone.RequestQuote,
            t("Quote"), t("Offer a price before the client agrees"),
        ) { nav.newDocument(DocType.QUOTE) }
        // Receipt, expense and scan rows need canBank.
        if (role.canBank) newSheetRow(
            n, onDismiss, Icons.TwoTone.Receipt,
            t("Receipt"), t("Confirm money received without an invoice"),
        ) { nav.newReceipt() }
        // Each tap makes a fresh id, so the route opens a new record.
        if (role.canBank) newSheetRow(
            n, onDismiss, Icons.TwoTone.ShoppingCart,
            t("Expense"), t("Write down what the business spent"),
        ) { nav.open("expense/" + newId()) }
        if (role.canBank) newSheetRow(
            n, onDismiss, Icons.TwoTone.DocumentScanner,
            t("Scan a receipt"), t("Add a receipt you were given to your expenses"),
        ) { nav.scanReceipt() }
        // Order, client and item rows show for every role.
        newSheetRow(
            n, onDismiss, Icons.TwoTone.LocalShipping,
            t("Order or return"), t("Sales and purchase orders, and goods that go back"),
        ) { nav.open("orders") }
        newSheetRow(
            n, onDismiss, Icons.TwoTone.PersonAdd,
            t("Client"), t("Someone you send invoices to"),
        ) { nav.editClient() }
        newSheetRow(
            n, onDismiss, Icons.TwoTone.Inventory2,
            t("Item"), t("Something you sell, with its price"),
        ) { nav.editService() }
        // Projects only show when the business plan includes them.
        val info = businessState.value?.let { planOf(it) }
        // Needs both a loaded business and a plan with projects; a null business or plan hides the
        // row.
        if (info?.has("projects") == true) newSheetRow(
            n, onDismiss, Icons.TwoTone.Workspaces,
            t("Project"), t("Tasks, time, costs and profit"),
        ) { nav.open("projectedit/" + newId()) }
    }
}

private fun menuButtonSemantics(label: String, semantics: SemanticsPropertyReceiver) {
    semantics.contentDescription = label
}

/**
 * Menu button icon: three bars of equal thickness with an ink-to-teal
 * gradient. The top and bottom bars widen as the button leans; in RTL the
 * bars are anchored to the right edge.
 */
private fun menuButtonDraw(ink: Color, lean: State<Float>, canvas: DrawScope) {
    val k = canvas.toPx((2.6f + 0f).dp)
    val brush = Brush.horizontalGradient(listOf(ink, Brand.teal))
    val rtl = canvas.layoutDirection == LayoutDirection.Rtl
    val fs = listOf(
        0.62f + 0.38f * menuButtonLean(lean),
        1f,
        0.40f + 0.60f * menuButtonLean(lean),
    )
    fs.forEachIndexed { i, f ->
        val w = canvas.size.width * f
        val x = if (rtl) canvas.size.width - w else 0f
        val y = (canvas.size.height - k) / 2 * i
        canvas.drawRoundRect(
            brush, topLeft = Offset(x, y),
            size = Size(w, k), cornerRadius = CornerRadius(k),
        )
    }
}

/** Closes the drawer and runs the page's navigation. */
private fun withMenuGo(scope: CoroutineScope, drawer: DrawerState, go: () -> Unit) {
    // close runs in the scope while go is called at once, so navigation does not wait for the
    // drawer to finish closing.
    scope.launch { drawer.close() }
    go()
}

/** Drawer content: the side menu, with Back closing the drawer while it shows. */
@Composable
private fun MenuSheet(
    scope: CoroutineScope, drawer: DrawerState, nav: Nav, business: Business,
    showing: State<Boolean>,
) {
    // Drawer sheet: WIDE wide, full height, on the theme background.
    Box(Modifier.width(WIDE).fillMaxHeight().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.TopStart) {
        // Only while the menu is showing.
        if (withMenuShowing(showing)) {
            // Back is intercepted only while the menu shows; with the drawer fully closed this
            // handler is gone.
            val backClose: () -> Unit = remember(scope, drawer) { { scope.launch { drawer.close() } } }
            OnBack(onBack = backClose)
            // The leave callback SideMenu receives: each row hands over its navigation, which
            // withMenuGo runs after starting the drawer's close.
            val menuCfg = remember(scope, drawer) { { go: () -> Unit -> withMenuGo(scope, drawer, go) } }
            SideMenu(nav, business, menuCfg)
        }
    }
}

/**
 * Page layer while the drawer opens: the page shrinks gently (scale 1→0.93),
 * shifts away from the drawer side by up to 30dp and gets rounded, clipped
 * corners. In RTL the shift goes left.
 */
private fun withMenuLayer(rtl: Boolean, drawer: DrawerState, wide: Float, layer: GraphicsLayerScope) {
    val p = withMenuOpen(drawer, wide)
    if (p > 0f) {
        val s = 1f - 0.07f * p
        layer.scaleX = s
        layer.scaleY = s
        val dir = if (rtl) -1f else 1f
        layer.translationX = dir * layer.toPx(30.dp) * p
        layer.shape = RoundedCornerShape(30.dp * p)
        layer.clip = p > 0f
    }
}

private fun withMenuUpLayer(up: State<Float>, layer: GraphicsLayerScope) {
    layer.translationY = layer.size.height * 1.2f * withMenuUp(up)
}

@Composable
private fun MenuPage(
    scope: CoroutineScope,
    drawer: DrawerState,
    wide: Float,
    rtl: Boolean,
    content: @Composable () -> Unit,
    section: String?,
    nav: Nav,
) {
    // Der Container nutzt den Themengrund.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
    // Pages read LocalMenu to open the drawer; TabBar also sees it and only reserves space, since
    // this box draws the bar itself.
    CompositionLocalProvider(LocalMenu provides { scope.launch { drawer.open() } }) {
        // Inhalt wandert mit dem Seitenmenü (gespiegelt bei RTL).
        Box(Modifier.fillMaxSize().graphicsLayer { translationX = (drawer.currentOffset + wide) * if (rtl) -1f else 1f }) {
            content()
            // Die untere Leiste erscheint nur bei gesetztem Hauptbereich und gleitet sonst weich hinaus.
            val up by animateFloatAsState(
                targetValue = if (section != null) 0f else 1f,
                animationSpec = spring(dampingRatio = 0.85f, stiffness = 320f),
                label = "bar",
            )
            // Last known section, starting at home, so the bar keeps showing the previous tab
            // while it slides out on pages without a section.
            var last by remember { mutableStateOf(section ?: "home") }
            // Written during composition whenever a section is set.
            if (section != null) last = section
            // Once almost hidden the bar leaves composition; its slot position is rebuilt from
            // last when it comes back.
            if (up < 0.99f) {
                // Aligned to the bottom and pushed down by up times its height, so at up 0.5 half
                // the bar is below the screen.
                LiquidBar(
                    nav,
                    last,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .graphicsLayer { translationY = up * size.height },
                )
            }
        }
    }
    }
}

// Seitenmenü-Eintrag: die Navigation läuft erst über leave.
private fun sideMenuOpen(leave: (() -> Unit) -> Unit, nav: Nav, go: String) =
    leave { nav.open(go) }

// Seitenmenü-Ueberschrift als a11y-Heading.
private fun SemanticsPropertyReceiver.sideMenuHeading() { heading() }
