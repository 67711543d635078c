package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.AlternateEmail
import androidx.compose.material.icons.twotone.BarChart
import androidx.compose.material.icons.twotone.CloudDone
import androidx.compose.material.icons.twotone.CloudOff
import androidx.compose.material.icons.twotone.Draw
import androidx.compose.material.icons.twotone.EventRepeat
import androidx.compose.material.icons.twotone.Factory
import androidx.compose.material.icons.twotone.Group
import androidx.compose.material.icons.twotone.History
import androidx.compose.material.icons.twotone.Link
import androidx.compose.material.icons.twotone.LocalShipping
import androidx.compose.material.icons.twotone.Palette
import androidx.compose.material.icons.twotone.Percent
import androidx.compose.material.icons.twotone.Settings
import androidx.compose.material.icons.twotone.ShoppingCart
import androidx.compose.material.icons.twotone.Storefront
import androidx.compose.material.icons.twotone.UnfoldMore
import androidx.compose.material.icons.twotone.Warehouse
import androidx.compose.material.icons.twotone.WorkspacePremium
import androidx.compose.material.icons.twotone.Workspaces
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lanvera.app.data.Business
import com.lanvera.app.domain.t

import kotlin.jvm.internal.Ref

@Composable
fun SideMenu(nav: Nav, business: Business, leave: (() -> Unit) -> Unit) {
  val g = LocalGraph.current
  val cloud by g.prefs.cloud.collectAsStateWithLifecycle()
  // Until the repository emits, the list holds only the current business, so the header offers
  // "Add another business" rather than a switch count.
  val all by g.repo.businesses.collectAsStateWithLifecycle(listOf(business))
  val plan = planOf(business)
  // Saveable, so an open business sheet stays open after the activity is recreated, such as on
  // rotation.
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
        // The padding leaves a 3dp translucent ring around the 54dp face.
        Box(Modifier.background(Color.White.copy(alpha = .22f), CircleShape).padding(3.dp)) {
          BusinessFace(business, 54.dp)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
          Text(business.name, color = Color.White, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
          Text(
            if (all.size > 1) t("Switch between {0} businesses", all.size)
            else t("Add another business"),
            color = Color.White.copy(alpha = .88f), style = MaterialTheme.typography.bodySmall,
          )
        }
        // No content description, because the header's click label already says what a tap does.
        Icon(Icons.TwoTone.UnfoldMore, null, tint = Color.White)
      }
    }
    Column(
      Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 10.dp).navigationBarsPadding(),
    ) {
      // Running count shared by the group and row helpers
      val n = Ref.IntRef()
      // Groups and rows share the running count, so the order of these calls sets each one's
      // count.
      sideMenuGroup(n, t("Work"))
      // The flag is true when planOf gives no plan as well as when the plan lacks the key. Stock
      // checks the "inventory" key, not "stock".
      sideMenuRow(n, leave, nav, Icons.TwoTone.Workspaces, t("Projects"), "projects", plan == null || !plan.has("projects"))
      sideMenuRow(n, leave, nav, Icons.TwoTone.Warehouse, t("Stock"), "stock", plan == null || !plan.has("inventory"))
      sideMenuRow(n, leave, nav, Icons.TwoTone.LocalShipping, t("Orders and returns"), "orders", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.Factory, t("Suppliers"), "suppliers", false)

      sideMenuGroup(n, t("Money"))
      sideMenuRow(n, leave, nav, Icons.TwoTone.BarChart, t("Reports"), "reports", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.ShoppingCart, t("Expenses"), "expenses", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.EventRepeat, t("Repeat invoices"), "recurring", false)

      // Without manage rights, the whole Business group is left out, heading included.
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
      sideMenuRow(n, leave, nav, Icons.TwoTone.WorkspacePremium, t("Plan and usage"), "plan", false,
        subtitle = plan?.name ?: "")
      sideMenuRow(
        n, leave, nav,
        if (cloud.connected) Icons.TwoTone.CloudDone else Icons.TwoTone.CloudOff,
        t("Cloud account and sync"),
        "account", false,
        subtitle = when {
          // The first match wins: a sign-in prompt hides any problem text, and problem text shows
          // only with a session and hides the email.
          cloud.needsSignIn -> t("Sign in again to keep syncing")
          cloud.session != null && cloud.problem.isNotBlank() -> cloud.problem
          cloud.connected -> cloud.session!!.email
          // Reached only when not connected, so a business queued in pending reads as going online
          // instead of off.
          business.id in cloud.pending -> t("Going online with the next sync")
          else -> t("Off. These records are only on this phone.")
        },
      )
      // Team is listed only while connected.
      if (cloud.connected) sideMenuRow(n, leave, nav, Icons.TwoTone.Group, t("Team"), "team", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.History, t("Activity"), "activity", false)
      sideMenuRow(n, leave, nav, Icons.TwoTone.Settings, t("Settings"), "settings", false)

      Hint(t("Lanvera {0}, by {1}", "2.2.0", "Example Labs"), Modifier.padding(horizontal = 12.dp, vertical = 16.dp))
    }
  }
  // The sheet sits outside the Column so it is not inside the scrolling list. Dismissing clears
  // the flag, and choosing a business goes through the same leave and nav as the rows.
  if (switching) BusinessSheet({ go -> sideMenuLeaveGo(leave, nav, go) }, business) { switching = false }
}
