#!/usr/bin/env python3
"""A stand-in for the program's backend, NOT the real service.

A small local server that answers the calls the client makes: sign-in under /auth/v1,
the synced tables, members, shares and payment intents under /rest/v1 (PostgREST-style
filters), the database functions under /rest/v1/rpc, and the shop under /functions/v1/i.
It keeps what it is sent for real (in memory, and in the JSON file given by --data) and
computes every answer from that. It takes no payments: a checkout never marks anything paid.
Python 3 standard library only.

    python3 stubs/backend/server.py --port 54321 --data /tmp/backend.json
"""
import argparse, base64, hashlib, json, os, re, secrets, signal, sys, threading, time, traceback, uuid
from datetime import datetime, timedelta, timezone
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, urlsplit

SYNC = ["organizations", "taxes", "services", "clients", "suppliers", "places", "projects", "documents",
        "payments", "adjustments", "expenses", "orders", "tasks", "time_entries", "stock_moves", "recurring",
        "activity"]
ROLES = ["OWNER", "ADMIN", "STAFF", "SALES", "ACCOUNTANT", "VIEWER"]
MANAGE = ("OWNER", "ADMIN")
WRITE = ("OWNER", "ADMIN", "STAFF", "SALES", "ACCOUNTANT")
PROVIDERS = ("PAYSTACK", "FLUTTERWAVE", "STRIPE")
PERIODS = ("MONTH", "QUARTER", "HALF", "YEAR")
TRIAL_DAYS, GRACE_DAYS, TRIAL_PLAN = 14, 7, "PRO"
CODE_LIFE, TOKEN_LIFE = 3600, 3600
UTC = timezone.utc
EPOCH = datetime(1970, 1, 1, tzinfo=UTC)
STAMP = re.compile(r"\d{4}-\d\d-\d\dT")

def free(n):
    return {"businesses": 1, "users": 3, "invoices": n, "receipts": n, "clients": 50, "schedules": 0,
            "designs": 0, "projects": False, "inventory": False, "currencies": False}

def prices(*rows):
    return [{"currency": c, "period": p, "amount": a} for c, p, a in rows]

# The plans a new data file starts with; admin_plan and admin_price change them.
PLANS = [
    {"id": "FREE", "name": "Free", "for_sale": False, "rules": free(20), "prices": []},
    {"id": "PRO", "name": "Pro", "for_sale": True,
     "rules": {"businesses": 3, "users": 5, "invoices": -1, "receipts": -1, "clients": -1, "schedules": 20,
               "designs": 4, "projects": True, "inventory": True, "currencies": True},
     "prices": prices(("GHS", "MONTH", 9900), ("GHS", "YEAR", 99000), ("NGN", "MONTH", 1200000),
                      ("NGN", "YEAR", 12000000), ("USD", "MONTH", 900), ("USD", "YEAR", 9000))},
    {"id": "BUSINESS", "name": "Business", "for_sale": True,
     "rules": {"businesses": -1, "users": -1, "invoices": -1, "receipts": -1, "clients": -1, "schedules": -1,
               "designs": -1, "projects": True, "inventory": True, "currencies": True},
     "prices": prices(("GHS", "MONTH", 24900), ("GHS", "YEAR", 249000), ("NGN", "MONTH", 3000000),
                      ("NGN", "YEAR", 30000000), ("USD", "MONTH", 2400), ("USD", "YEAR", 24000))},
]

def fresh_db():
    return {"users": {}, "access": {}, "refresh": {}, "codes": {}, "pkce": {}, "members": {}, "invites": {},
            "devices": {}, "shares": {}, "payment_intents": {}, "pay_accounts": {}, "checkouts": {},
            "admin_log": [], "plans": json.loads(json.dumps(PLANS)), "rows": {t: {} for t in SYNC}, "clock": 0}

DB = fresh_db()
LOCK = threading.Lock()
OPTS = None

class Fail(Exception):
    """An error answer: {msg, error_code} with an HTTP status."""
    def __init__(self, status, msg, code=None):
        super().__init__(msg)
        self.status, self.body = status, {"msg": msg, "message": msg, "error_code": code}

def fail_if(bad, status, msg, code=None):
    if bad:
        raise Fail(status, msg, code)

# ---- time ------------------------------------------------------------------

def iso(dt):
    return dt.astimezone(UTC).isoformat(timespec="microseconds")

def now_iso(**later):
    return iso(datetime.now(UTC) + timedelta(**later))

def stamp():
    """synced_at: the server clock in microseconds, strictly increasing over every write."""
    us = max(int(time.time() * 1_000_000), DB["clock"] + 1)
    DB["clock"] = us
    return iso(EPOCH + timedelta(microseconds=us))

def when(s):
    d = datetime.fromisoformat(s.strip().replace(" ", "+"))
    return d if d.tzinfo else d.replace(tzinfo=UTC)

def running(s, days=0):
    return bool(s) and when(s) + timedelta(days=days) > datetime.now(UTC)

# ---- persistence -------------------------------------------------------------

def load(path):
    global DB
    if path and os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            DB = {**fresh_db(), **json.load(f)}

def save():
    if not OPTS.data:
        return
    tmp = OPTS.data + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(DB, f)
    os.replace(tmp, OPTS.data)

# ---- PostgREST-style filters -------------------------------------------------

def split_top(s):
    """Splits on commas outside parentheses and double quotes."""
    out, depth, quoted, cur = [], 0, False, ""
    for ch in s:
        if ch == '"':
            quoted = not quoted
        elif not quoted and ch in "()":
            depth += 1 if ch == "(" else -1
        elif not quoted and depth == 0 and ch == ",":
            out.append(cur)
            cur = ""
            continue
        cur += ch
    return out + [cur] if cur else out

def unquote(v):
    return v[1:-1] if len(v) >= 2 and v[0] == v[-1] == '"' else v

def condition(text):
    m = re.fullmatch(r"(and|or)\((.*)\)", text, re.S)
    if m:
        return (m[1], [condition(x) for x in split_top(m[2])])
    parts = text.split(".", 2)
    fail_if(len(parts) < 3, 400, "Bad filter: " + text, "PGRST100")
    return ("op", parts[0], parts[1], unquote(parts[2]))

def comparable(v, val):
    if isinstance(v, bool):
        return v, val == "true"
    if isinstance(v, (int, float)):
        return v, float(val)
    if isinstance(v, str) and STAMP.match(v) and STAMP.match(val):
        return when(v), when(val)
    return str(v), val

def match(row, c):
    if c[0] == "and":
        return all(match(row, x) for x in c[1])
    if c[0] == "or":
        return any(match(row, x) for x in c[1])
    _, col, op, val = c
    v = row.get(col)
    if op == "is":
        return v is None if val == "null" else v == (val == "true")
    if op == "in":
        want = [unquote(x) for x in split_top(val.strip("()"))]
        return v is not None and (str(v).lower() if isinstance(v, bool) else str(v)) in want
    if v is None:
        return False
    try:
        a, b = comparable(v, val)
    except ValueError:
        raise Fail(400, f"Bad value for {col}: {val}", "PGRST100")
    ops = {"eq": a == b, "neq": a != b, "gt": a > b, "gte": a >= b, "lt": a < b, "lte": a <= b}
    fail_if(op not in ops, 400, "Unknown operator: " + op, "PGRST100")
    return ops[op]

def query(rows, q):
    """Applies the filters, order, limit and select of a PostgREST-style query."""
    conds, order, limit, select = [], [], None, "*"
    for k, v in q:
        if k == "select":
            select = v
        elif k == "order":
            order = [(p.split(".")[0], ".desc" in p) for p in v.split(",")]
        elif k == "limit":
            fail_if(not v.isdigit(), 400, "Bad limit: " + v, "PGRST100")
            limit = int(v)
        elif k in ("or", "and"):
            conds.append((k, [condition(x) for x in split_top(v.strip()[1:-1])]))
        elif k not in ("offset", "on_conflict", "columns"):
            conds.append(condition(k + "." + v))
    rows = [r for r in rows if all(match(r, c) for c in conds)]
    for col, desc in reversed(order):
        rows.sort(key=lambda r: (r.get(col) is None, sortable(r.get(col))), reverse=desc)
    rows = rows[:limit] if limit is not None else rows
    if select.strip() != "*":
        cols = [c.strip() for c in select.split(",")]
        rows = [{c: r.get(c) for c in cols} for r in rows]
    return rows

def sortable(v):
    return when(v) if isinstance(v, str) and STAMP.match(v) else v

# ---- accounts, members and plans --------------------------------------------

def user_json(u):
    return {"id": u["id"], "aud": "authenticated", "role": "authenticated", "email": u["email"],
            "email_confirmed_at": u.get("confirmed_at"), "created_at": u["created_at"],
            "user_metadata": {"full_name": u.get("full_name", "")}}

def by_email(email):
    email = (email or "").strip().lower()
    return next((u for u in DB["users"].values() if u["email"] == email), None)

def pw_hash(pw, salt=None):
    salt = salt or secrets.token_hex(8)
    return salt + "$" + hashlib.pbkdf2_hmac("sha256", pw.encode(), salt.encode(), 100_000).hex()

def pw_ok(u, pw):
    return bool(u.get("pw")) and secrets.compare_digest(pw_hash(pw, u["pw"].split("$")[0]), u["pw"])

def open_session(u, sid=None):
    sid = sid or str(uuid.uuid4())
    now = time.time()
    DB["access"] = {k: v for k, v in DB["access"].items() if v["until"] > now}
    at, rt = secrets.token_urlsafe(32), secrets.token_urlsafe(24)
    DB["access"][at] = {"uid": u["id"], "sid": sid, "until": now + TOKEN_LIFE}
    DB["refresh"][rt] = {"uid": u["id"], "sid": sid}
    return {"access_token": at, "token_type": "bearer", "expires_in": TOKEN_LIFE,
            "expires_at": int(now + TOKEN_LIFE), "refresh_token": rt, "user": user_json(u)}

def mail_code(email, kind):
    code = f"{secrets.randbelow(1_000_000):06d}"
    DB["codes"].setdefault(email, {})[kind] = {"code": code, "until": time.time() + CODE_LIFE}
    print(f"[mail] {kind} code for {email}: {code}", file=sys.stderr, flush=True)

def take_code(email, kind, code):
    c = DB["codes"].get(email, {}).get(kind)
    fail_if(not c or c["until"] < time.time() or not secrets.compare_digest(c["code"], (code or "").strip()),
            403, "Token has expired or is invalid", "otp_expired")
    del DB["codes"][email][kind]

def is_admin(u):
    return bool(u) and u["email"] in OPTS.admins

def need_admin(u):
    fail_if(not is_admin(u), 403, "Only an administrator can do this.", "42501")

def member(org, uid):
    return DB["members"].get(f"{org}|{uid}")

def my_orgs(u):
    return {m["org_id"] for m in DB["members"].values() if m["user_id"] == u["id"]}

def need(u, org, roles=ROLES):
    m = member(org, u["id"])
    fail_if(not m or m["role"] not in roles, 403, "You do not have access to do this for that business.", "42501")
    return m

def owner_of(org):
    return next((m["user_id"] for m in DB["members"].values() if m["org_id"] == org and m["role"] == "OWNER"), None)

def owned(uid):
    return [m["org_id"] for m in DB["members"].values() if m["user_id"] == uid and m["role"] == "OWNER"]

def plan_row(pid):
    return next((p for p in DB["plans"] if p["id"] == pid), None)

def effective(acct):
    """The plan that stands now: a paid plan within its days and grace, a running trial, else FREE."""
    plan = acct.get("plan", "FREE")
    if plan != "FREE" and not (running(acct.get("paid_until"), GRACE_DAYS) or running(acct.get("trial_until"))):
        plan = "FREE"
    return plan if plan_row(plan) else "FREE"

def rules_of(acct):
    return {**plan_row(effective(acct))["rules"], **acct.get("overrides", {})}

def cap(uid, metric):
    v = rules_of(DB["users"][uid]).get(metric, 0) if uid in DB["users"] else -1
    return v if isinstance(v, int) and not isinstance(v, bool) else 0

def used(uid):
    """What the owner's businesses hold, counted the way the client counts it."""
    orgs = set(owned(uid))
    start = datetime.now(UTC).replace(day=1, hour=0, minute=0, second=0, microsecond=0)
    cutoff = int((start - EPOCH).total_seconds() * 1000)

    def rows(t, keep):
        return sum(1 for r in DB["rows"][t].values() if r.get("org_id") in orgs and not r.get("deleted") and keep(r))
    return {
        "businesses": len(orgs),
        "users": len({m["user_id"] for m in DB["members"].values() if m["org_id"] in orgs}),
        "invoices": rows("documents", lambda r: r.get("type") == "INVOICE" and r.get("status") != "DRAFT"
                         and (r.get("created_at") or 0) >= cutoff),
        "receipts": rows("payments", lambda r: (r.get("created_at") or 0) >= cutoff),
        "clients": rows("clients", lambda r: True),
        "schedules": rows("recurring", lambda r: r.get("active", True)),
    }

def plans_json():
    out = []
    for p in DB["plans"]:
        short = [x for x in p["prices"] if x["period"] in ("MONTH", "YEAR")]
        out.append({"id": p["id"], "name": p["name"], "for_sale": p["for_sale"], "rules": p["rules"],
                    "prices": short, "longer": [x for x in p["prices"] if x not in short]})
    return out

def plan_info(viewer, uid):
    acct = DB["users"].get(uid) or {}
    return {"plan": effective(acct), "mine": bool(viewer) and viewer["id"] == uid, "enforced": True,
            "rules": rules_of(acct) if acct else plan_row("FREE")["rules"],
            "paid_until": acct.get("paid_until"), "trial_until": acct.get("trial_until"),
            "grace_days": GRACE_DAYS, "trial_days": TRIAL_DAYS, "suspended": acct.get("suspended", False),
            "suspend_reason": acct.get("suspend_reason", ""), "selling": True, "mail_ready": False,
            "used": used(uid) if acct else {}, "plans": plans_json(), "bills": acct.get("bills", []),
            "admin": is_admin(viewer)}

def drop_org(org):
    for t in SYNC:
        DB["rows"][t] = {k: r for k, r in DB["rows"][t].items() if (r.get("org_id") or r["id"]) != org}
    for name in ("members", "invites", "shares", "payment_intents"):
        DB[name] = {k: v for k, v in DB[name].items() if v.get("org_id") != org}
    DB["devices"].pop(org, None)
    DB["pay_accounts"].pop(org, None)

# ---- database functions (/rest/v1/rpc/<name>) --------------------------------

def arg(a, name, kind=str):
    v = a.get(name)
    fail_if(not isinstance(v, kind) or (kind is str and not v.strip()),
            400, f"{name} is missing or not valid.", "22023")
    return v

def rpc_create_org(u, a):
    org, name = arg(a, "p_id"), arg(a, "p_name")
    if org in DB["rows"]["organizations"]:
        if member(org, u["id"]) and member(org, u["id"])["role"] == "OWNER":
            return None
        raise Fail(409, "That business is already online under another account.", "23505")
    most = cap(u["id"], "businesses")
    fail_if(0 <= most <= len(owned(u["id"])), 400, "Your plan has no room for another business.", "P0001")
    DB["rows"]["organizations"][org] = {"id": org, "name": name, "updated_at": 0, "deleted": False,
                                        "synced_at": stamp()}
    add_member(org, u, a.get("p_display_name") or u.get("full_name", ""), "OWNER")
    return None

def add_member(org, u, name, role):
    DB["members"][f"{org}|{u['id']}"] = {"org_id": org, "user_id": u["id"], "display_name": name or "",
                                          "email": u["email"], "role": role, "joined_at": stamp()}

def rpc_register_device(u, a):
    org, device = arg(a, "p_org"), arg(a, "p_device_id")
    need(u, org)
    seen = DB["devices"].setdefault(org, {})
    return seen.setdefault(device, len(seen) + 1)

def rpc_set_my_name(u, a):
    name = (a.get("p_name") or "").strip()[:80]
    u["full_name"] = name
    for m in DB["members"].values():
        if m["user_id"] == u["id"]:
            m["display_name"] = name

def rpc_create_invite(u, a):
    org, role = arg(a, "p_org"), arg(a, "p_role")
    need(u, org, MANAGE)
    fail_if(role not in ROLES or role == "OWNER", 400, "That role cannot be given with an invite.", "22023")
    code = "".join(secrets.choice("ABCDEFGHJKMNPQRSTUVWXYZ23456789") for _ in range(8))
    DB["invites"][code] = {"org_id": org, "role": role, "by": u["id"], "until": now_iso(days=7), "used": False}
    return code

def rpc_join_org(u, a):
    code = re.sub(r"[\s-]", "", arg(a, "p_code")).upper()
    inv = DB["invites"].get(code)
    if inv and member(inv["org_id"], u["id"]):
        return inv["org_id"]
    fail_if(not inv or inv["used"] or not running(inv["until"]) or inv["org_id"] not in DB["rows"]["organizations"],
            400, "That invite code is wrong or has expired.", "P0001")
    org = inv["org_id"]
    owner = owner_of(org)
    most = cap(owner, "users")
    fail_if(0 <= most <= len({m["user_id"] for m in DB["members"].values() if m["org_id"] in owned(owner)}),
            400, "This business's plan has no room for more people.", "P0001")
    add_member(org, u, a.get("p_display_name") or u.get("full_name", ""), inv["role"])
    inv["used"] = True
    return org

def rpc_remove_member(u, a):
    org, who = arg(a, "p_org"), arg(a, "p_user")
    if who != u["id"]:
        need(u, org, MANAGE)
    m = member(org, who)
    fail_if(not m, 404, "That person is not on this team.", "P0002")
    fail_if(m["role"] == "OWNER", 400, "The owner cannot be removed.", "P0001")
    del DB["members"][f"{org}|{who}"]

def rpc_set_member_role(u, a):
    org, who, role = arg(a, "p_org"), arg(a, "p_user"), arg(a, "p_role")
    need(u, org, MANAGE)
    m = member(org, who)
    fail_if(not m, 404, "That person is not on this team.", "P0002")
    fail_if(role not in ROLES or role == "OWNER" or m["role"] == "OWNER",
            400, "The owner's role cannot be changed or given.", "P0001")
    m["role"] = role

def rpc_delete_org(u, a):
    org = arg(a, "p_org")
    need(u, org, ("OWNER",))
    drop_org(org)

def rpc_delete_account(u, a):
    for org in owned(u["id"]):
        drop_org(org)
    DB["members"] = {k: m for k, m in DB["members"].items() if m["user_id"] != u["id"]}
    for name in ("access", "refresh"):
        DB[name] = {k: v for k, v in DB[name].items() if v["uid"] != u["id"]}
    DB["codes"].pop(u["email"], None)
    del DB["users"][u["id"]]

def rpc_my_plan(u, a):
    org = arg(a, "p_org")
    need(u, org)
    return plan_info(u, owner_of(org))

def rpc_packs(u, a):
    return plan_info(u, None)

def rpc_start_trial(u, a):
    fail_if(u.get("trial_until"), 400, "The free trial has already been used on this account.", "P0001")
    fail_if(running(u.get("paid_until"), GRACE_DAYS), 400, "A paid plan is already running.", "P0001")
    # Billing stand-in: a trial is asked for and noted, but no plan is granted; the account stays
    # on Free, unpaid, and Free's limits stay in force.
    u["trial_asked"] = now_iso()

def rpc_create_share(u, a):
    org, days = arg(a, "p_org"), arg(a, "p_days", int)
    need(u, org, WRITE)
    doc, pay = a.get("p_document"), a.get("p_payment")
    table, rid = ("documents", doc) if doc and not pay else ("payments", pay) if pay and not doc else (None, None)
    fail_if(not table, 400, "A link is made for one document or one payment.", "22023")
    fail_if(DB["rows"][table].get(rid, {}).get("org_id") != org,
            400, "That record is not in the cloud yet. Sync, then try again.", "P0001")
    fail_if(not 1 <= days <= 365, 400, "A link lasts from 1 to 365 days.", "22023")
    pdf = arg(a, "p_pdf")
    try:
        base64.b64decode(pdf, validate=True)
    except ValueError:
        raise Fail(400, "p_pdf is not base64.", "22023")
    sid = str(uuid.uuid4())
    DB["shares"][sid] = {"id": sid, "org_id": org, "document_id": doc, "payment_id": pay,
                         "key_hash": arg(a, "p_hash"), "name": a.get("p_name") or "document.pdf", "pdf": pdf,
                         "expires_at": now_iso(days=days), "revoked_at": None, "views": 0,
                         "first_viewed_at": None, "last_viewed_at": None, "created_at": stamp(), "by": u["id"]}
    return {"id": sid, "expires_at": DB["shares"][sid]["expires_at"]}

def rpc_revoke_share(u, a):
    s = DB["shares"].get(arg(a, "p_id"))
    fail_if(not s, 404, "That link no longer exists.", "P0002")
    need(u, s["org_id"], WRITE)
    s["revoked_at"] = s["revoked_at"] or now_iso()

def rpc_payment_account(u, a):
    org = arg(a, "p_org")
    need(u, org)
    acct = DB["pay_accounts"].get(org)
    return {k: acct[k] for k in ("provider", "key_end", "connected_at")} if acct else None

def rpc_set_payment_account(u, a):
    org, provider = arg(a, "p_org"), arg(a, "p_provider")
    need(u, org, MANAGE)
    fail_if(provider not in PROVIDERS, 400, "That payment provider is not supported.", "22023")
    secret, hook = arg(a, "p_secret").strip(), (a.get("p_hook_secret") or "").strip()
    # Only the end of each secret is kept: this stand-in never talks to the provider.
    DB["pay_accounts"][org] = {"provider": provider, "key_end": secret[-4:], "hook_end": hook[-4:],
                               "connected_at": now_iso()}
    return rpc_payment_account(u, a)

def rpc_remove_payment_account(u, a):
    org = arg(a, "p_org")
    need(u, org, MANAGE)
    DB["pay_accounts"].pop(org, None)

def rpc_admin_account(u, a):
    need_admin(u)
    target = DB["users"].get(arg(a, "p_user"))
    fail_if(not target, 404, "No such account.", "P0002")
    action, detail, reason = arg(a, "p_action"), a.get("p_detail") or {}, a.get("p_reason") or ""
    if action == "suspend":
        target["suspended"], target["suspend_reason"] = True, reason
    elif action in ("resume", "unsuspend"):
        target["suspended"], target["suspend_reason"] = False, ""
    else:
        raise Fail(400, "Unknown action: " + action, "22023")
    DB["admin_log"].append({"at": now_iso(), "action": action, "reason": reason, "email": target["email"],
                            "detail": detail})

def rpc_admin_plan(u, a):
    need_admin(u)
    p = plan_row(arg(a, "p_plan"))
    fail_if(not p, 404, "No such plan.", "P0002")
    # No account can be on a paid plan here, so only Free's rules apply to anyone: they stay fixed.
    fail_if(p["id"] == "FREE", 400, "The free plan's limits are fixed in this stand-in.", "22023")
    p["rules"] = arg(a, "p_rules", dict)

def rpc_admin_price(u, a):
    need_admin(u)
    p = plan_row(arg(a, "p_plan"))
    cur, period, amount = arg(a, "p_currency").upper(), arg(a, "p_period"), arg(a, "p_amount", int)
    fail_if(not p or period not in PERIODS, 400, "No such plan or period.", "22023")
    p["prices"] = [x for x in p["prices"] if (x["currency"], x["period"]) != (cur, period)]
    if amount > 0:
        p["prices"].append({"currency": cur, "period": period, "amount": amount})

def rpc_admin_overview(u, a):
    need_admin(u)
    def account(x):
        n = used(x["id"])
        return {"id": x["id"], "email": x["email"], "joined": x["created_at"], "plan": effective(x),
                "paid_until": x.get("paid_until"), "overrides": x.get("overrides", {}),
                "suspended": x.get("suspended", False), "suspend_reason": x.get("suspend_reason", ""),
                "businesses": n["businesses"], "invoices": n["invoices"], "receipts": n["receipts"]}
    return {"settings": {"enforce": True, "selling": True, "mail_ready": False, "trial_days": TRIAL_DAYS,
                         "grace_days": GRACE_DAYS},
            "totals": {"accounts": len(DB["users"]), "businesses": len(DB["rows"]["organizations"]),
                       "links": len(DB["shares"])},
            "prices": [{"plan_id": p["id"], **x} for p in DB["plans"] for x in p["prices"]],
            "accounts": [account(x) for x in DB["users"].values()], "log": DB["admin_log"]}

RPC = {k[4:]: v for k, v in globals().items() if k.startswith("rpc_")}

# ---- tables (/rest/v1/<table>) -------------------------------------------------

def visible(u, table):
    orgs = my_orgs(u)
    if table in SYNC:
        col = "id" if table == "organizations" else "org_id"
        return [r for r in DB["rows"][table].values() if r.get(col) in orgs]
    if table in ("members", "shares", "payment_intents"):
        hidden = ("key_hash", "pdf", "by")
        return [{k: v for k, v in r.items() if k not in hidden} for r in DB[table].values() if r["org_id"] in orgs]
    raise Fail(404, f"Could not find the table public.{table}", "PGRST205")

def upsert(u, table, rows, prefer):
    fail_if(table not in SYNC or table == "organizations",
            405, f"Rows of {table} are not written this way.", "PGRST105")
    rows = rows if isinstance(rows, list) else [rows]
    store = DB["rows"][table]
    for r in rows:  # all or nothing, like one transaction
        fail_if(not isinstance(r, dict) or not isinstance(r.get("id"), str) or not isinstance(r.get("org_id"), str),
                400, "Each row needs an id and an org_id.", "23502")
        need(u, r["org_id"], WRITE)
        fail_if(r["id"] in store and store[r["id"]].get("org_id") != r["org_id"],
                403, "new row violates row-level security policy", "42501")
    out = []
    for r in rows:
        old = store.get(r["id"])
        if old and "ignore-duplicates" in prefer:
            continue
        store[r["id"]] = {**(old or {}), **r, "synced_at": stamp()}
        out.append(store[r["id"]])
    return out

def patch(u, table, q, row):
    fail_if(table not in SYNC or not isinstance(row, dict),
            405, f"Rows of {table} are not changed this way.", "PGRST105")
    hits = query(visible(u, table), [(k, v) for k, v in q if k not in ("select", "order", "limit")])
    for r in hits:
        org = r["id"] if table == "organizations" else r["org_id"]
        need(u, org, MANAGE if table == "organizations" else WRITE)
    out = []
    for r in hits:
        stored = DB["rows"][table][r["id"]]
        stored.update({k: v for k, v in row.items() if k not in ("id", "org_id", "synced_at")})
        stored["synced_at"] = stamp()
        out.append(stored)
    return out

# ---- the shop and public pages -------------------------------------------------

def buy_plan(h, u, body):
    p = plan_row(body.get("plan"))
    price = p and next((x for x in p["prices"] if x["currency"] == body.get("currency")
                        and x["period"] == body.get("period")), None)
    fail_if(not p or not p["for_sale"] or not price, 400, "That plan or price is not on sale.", "not_for_sale")
    cid = secrets.token_urlsafe(12)
    DB["checkouts"][cid] = {"user": u["id"], "plan": p["id"], **price, "state": "OPEN", "at": now_iso()}
    return {"url": f"{h.base()}/checkout/{cid}"}

def shop_ready():
    on_sale = [p for p in DB["plans"] if p["for_sale"] and p["prices"]]
    return {"ready": bool(on_sale), "checkout": "web", "play": False,
            "currencies": sorted({x["currency"] for p in on_sale for x in p["prices"]})}

def page(title, body):
    return (f"<!doctype html><meta charset=utf-8><title>{escape(title)}</title>"
            f"<body style='font-family:sans-serif;max-width:36em;margin:3em auto'><h2>{escape(title)}</h2>{body}")

def checkout_page(cid):
    c = DB["checkouts"].get(cid)
    if not c:
        return 404, page("No such checkout", "")
    amount = f"{c['currency']} {c['amount'] / 100:,.2f}"
    return 200, page("Checkout (stand-in)", f"<p>{escape(c['plan'])}, {escape(c['period'].lower())}: {amount}</p>"
                     "<p>This local stand-in takes no payments. Nothing is charged and the plan does not change.</p>")

def shared_pdf(key):
    raw = hashlib.sha256(key.encode()).digest()
    forms = {raw.hex(), base64.b64encode(raw).decode(), base64.urlsafe_b64encode(raw).decode().rstrip("=")}
    s = next((s for s in DB["shares"].values() if s["key_hash"] in forms), None)
    if not s or s["revoked_at"] or not running(s["expires_at"]):
        return None
    t = now_iso()
    s["views"] += 1
    s["first_viewed_at"] = s["first_viewed_at"] or t
    s["last_viewed_at"] = t
    return s

def google_page(q):
    back, challenge = q.get("redirect_to", ""), q.get("code_challenge", "")
    fail_if(q.get("provider") != "google" or OPTS.no_google or not back or not challenge,
            400, "Unsupported provider or missing redirect_to / code_challenge.", "validation_failed")
    hidden = "".join(f"<input type=hidden name={k} value='{escape(q.get(k, ''), True)}'>"
                     for k in ("redirect_to", "code_challenge", "code_challenge_method"))
    cancel = escape(back + ("&" if "?" in back else "?") + "error=access_denied", True)
    return page("Sign in with Google (stand-in)",
                f"<form action='/auth/v1/authorize/pick'>{hidden}<p>Email <input name=email required></p>"
                f"<p>Name <input name=name></p><button>Continue</button> <a href='{cancel}'>Cancel</a></form>")

def google_pick(q):
    email = (q.get("email") or "").strip().lower()
    fail_if("@" not in email, 400, "Enter an email address.", "validation_failed")
    u = by_email(email) or new_user(email, None)
    u["confirmed_at"] = u.get("confirmed_at") or now_iso()
    u["full_name"] = u.get("full_name") or (q.get("name") or "").strip()
    code = str(uuid.uuid4())
    DB["pkce"][code] = {"uid": u["id"], "challenge": q.get("code_challenge", ""),
                        "method": (q.get("code_challenge_method") or "s256").lower(), "until": time.time() + 300}
    back = q.get("redirect_to", "")
    link = back + ("&" if "?" in back else "?") + "code=" + quote(code)
    print(f"[google] {email} -> {link}", file=sys.stderr, flush=True)
    return page("Signed in", f"<p>Back to the program: <a id=l href='{escape(link, True)}'>{escape(link)}</a></p>"
                f"<script>location.href=document.getElementById('l').href</script>")

# ---- auth (/auth/v1) ----------------------------------------------------------

def new_user(email, pw):
    uid = str(uuid.uuid4())
    DB["users"][uid] = {"id": uid, "email": email, "pw": pw_hash(pw) if pw else None, "confirmed_at": None,
                        "full_name": "", "created_at": now_iso(), "plan": "FREE"}
    return DB["users"][uid]

def auth(h, method, path, q, body, u):
    body = body if isinstance(body, dict) else {}
    email = (body.get("email") or "").strip().lower()
    if path == "/signup" and method == "POST":
        pw = body.get("password") or ""
        fail_if("@" not in email, 400, "Enter a valid email address.", "validation_failed")
        fail_if(len(pw) < 6, 422, "Password should be at least 6 characters.", "weak_password")
        found = by_email(email)
        fail_if(found and found.get("confirmed_at"), 422, "User already registered", "user_already_exists")
        found = found or new_user(email, pw)
        found["pw"] = pw_hash(pw)
        mail_code(email, "signup")
        return user_json(found)
    if path == "/verify" and method == "POST":
        kind = body.get("type")
        found = by_email(email)
        fail_if(kind not in ("signup", "recovery") or not found, 403, "Token has expired or is invalid", "otp_expired")
        take_code(email, kind, body.get("token"))
        found["confirmed_at"] = found.get("confirmed_at") or now_iso()
        return open_session(found)
    if path == "/token" and method == "POST":
        grant = q.get("grant_type")
        if grant == "password":
            found = by_email(email)
            fail_if(not found or not pw_ok(found, body.get("password") or ""),
                    400, "Invalid login credentials", "invalid_credentials")
            if not found.get("confirmed_at"):
                mail_code(email, "signup")
                raise Fail(400, "Email not confirmed", "email_not_confirmed")
            return open_session(found)
        if grant == "refresh_token":
            s = DB["refresh"].pop(body.get("refresh_token") or "", None)
            fail_if(not s or s["uid"] not in DB["users"],
                    400, "Invalid Refresh Token: Refresh Token Not Found", "refresh_token_not_found")
            return open_session(DB["users"][s["uid"]], s["sid"])
        if grant == "pkce":
            f = DB["pkce"].pop(body.get("auth_code") or "", None)
            fail_if(not f or f["until"] < time.time() or f["uid"] not in DB["users"],
                    404, "invalid flow state, no valid flow state found", "flow_state_not_found")
            verifier = body.get("code_verifier") or ""
            made = base64.urlsafe_b64encode(hashlib.sha256(verifier.encode()).digest()).decode().rstrip("=")
            fail_if(not secrets.compare_digest(made if f["method"] == "s256" else verifier, f["challenge"]),
                    400, "code challenge does not match previously saved code verifier", "bad_code_verifier")
            return open_session(DB["users"][f["uid"]])
        raise Fail(400, "unsupported grant_type", "validation_failed")
    if path == "/recover" and method == "POST":
        if by_email(email):
            mail_code(email, "recovery")
        return {}
    if path == "/user" and method == "PUT":
        fail_if(not u, 401, "This endpoint requires a valid Bearer token", "no_authorization")
        fail_if(len(body.get("password") or "") < 6, 422, "Password should be at least 6 characters.", "weak_password")
        u["pw"] = pw_hash(body["password"])
        return user_json(u)
    if path == "/logout" and method == "POST":
        fail_if(not u, 401, "This endpoint requires a valid Bearer token", "no_authorization")
        sid = DB["access"][h.token()]["sid"]
        mine = (lambda s: s["uid"] == u["id"]) if q.get("scope") == "global" else (lambda s: s["sid"] == sid)
        for name in ("access", "refresh"):
            DB[name] = {k: v for k, v in DB[name].items() if not mine(v)}
        return None
    if path == "/settings" and method == "GET":
        return {"external": {"google": not OPTS.no_google, "email": True}, "disable_signup": False,
                "mailer_autoconfirm": False}
    raise Fail(404, "Not found", "not_found")

# ---- HTTP ------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def base(self):
        return "http://" + (self.headers.get("Host") or f"127.0.0.1:{OPTS.port}")

    def token(self):
        a = self.headers.get("Authorization") or ""
        return a[7:].strip() if a.lower().startswith("bearer ") else None

    def user(self):
        s = DB["access"].get(self.token() or "")
        return DB["users"].get(s["uid"]) if s and s["until"] > time.time() else None

    def signed_in(self):
        u = self.user()
        fail_if(not u, 401, "JWT expired or not valid. Sign in again.", "bad_jwt")
        return u

    def handle_any(self, method):
        parts = urlsplit(self.path)
        q = parse_qsl(parts.query, keep_blank_values=True)
        size = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(size) if size else b""
        try:
            try:
                body = json.loads(raw) if raw.strip() else None
            except ValueError:
                raise Fail(400, "Body is not JSON.", "bad_json")
            with LOCK:
                status, data, kind, extra = self.route(method, parts.path.rstrip("/") or "/", q, body)
                if method != "GET" or parts.path.startswith("/functions/v1/i/d/"):
                    save()
        except Fail as e:
            status, data, kind, extra = e.status, e.body, "json", {}
        except Exception as e:  # a fault of this stand-in: answer 500 and say what it was
            traceback.print_exc()
            status, data, kind, extra = 500, {"msg": f"Stand-in error: {e}", "error_code": "unexpected"}, "json", {}
        if kind == "json":
            out, ctype = (b"" if status == 204 else json.dumps(data).encode()), "application/json"
        elif kind == "html":
            out, ctype = data.encode(), "text/html; charset=utf-8"
        else:
            out, ctype = data, kind
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        for k, v in extra.items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(out)

    def route(self, method, path, q, body):
        one = dict(q)
        if path == "/auth/v1/authorize" and method == "GET":
            return 200, google_page(one), "html", {}
        if path == "/auth/v1/authorize/pick" and method == "GET":
            return 200, google_pick(one), "html", {}
        if path.startswith("/checkout/") and method == "GET":
            status, html = checkout_page(path[len("/checkout/"):])
            return status, html, "html", {}
        if path.startswith("/functions/v1/i/d/") and method == "GET":
            s = shared_pdf(path[len("/functions/v1/i/d/"):])
            if not s:
                return 404, page("This link has expired or was taken back", ""), "html", {}
            name = re.sub(r'[^\w. -]', "_", s["name"])
            return 200, base64.b64decode(s["pdf"]), "application/pdf", {
                "Content-Disposition": f'inline; filename="{name}"'}
        if path == "/debug/codes" and method == "GET":
            email = (one.get("email") or "").strip().lower()
            return 200, {k: c["code"] for k, c in DB["codes"].get(email, {}).items()}, "json", {}
        if path.endswith("/latest.json") and method == "GET":
            if not OPTS.updates or not os.path.exists(OPTS.updates):
                return 404, {"msg": "No update feed (start with --updates FILE)."}, "json", {}
            with open(OPTS.updates, "rb") as f:
                return 200, f.read(), "application/json", {}
        fail_if(not (self.headers.get("apikey") or "").strip(), 401, "No API key found in request", "no_api_key")
        if path.startswith("/auth/v1/"):
            out = auth(self, method, path[len("/auth/v1"):], one, body, self.user())
            return (204 if out is None else 200), out, "json", {}
        if path.startswith("/rest/v1/rpc/") and method == "POST":
            name = path[len("/rest/v1/rpc/"):]
            fail_if(name not in RPC, 404, f"Could not find the function public.{name}", "PGRST202")
            u = self.user() if name == "packs" else self.signed_in()
            out = RPC[name](u, body if isinstance(body, dict) else {})
            return 200, out, "json", {}
        if path.startswith("/rest/v1/"):
            table, u = path[len("/rest/v1/"):], self.signed_in()
            prefer = self.headers.get("Prefer") or ""
            if method == "GET":
                return 200, query(visible(u, table), q), "json", {}
            if method == "POST":
                out = upsert(u, table, body, prefer)
            elif method == "PATCH":
                out = patch(u, table, q, body)
            else:
                raise Fail(405, "Method not allowed here.", "PGRST105")
            return (200, out, "json", {}) if "return=representation" in prefer else (201, None, "json", {})
        if path == "/functions/v1/i/plan" and method == "POST":
            return 200, buy_plan(self, self.signed_in(), body if isinstance(body, dict) else {}), "json", {}
        if path == "/functions/v1/i/play" and method == "POST":
            self.signed_in()
            return 200, {"state": "UNVERIFIED", "msg": "Store purchases are not checked by this stand-in."}, "json", {}
        if path == "/functions/v1/i/ready" and method == "GET":
            return 200, shop_ready(), "json", {}
        raise Fail(404, "Not found", "not_found")

for _m in ("GET", "POST", "PUT", "PATCH", "DELETE"):
    setattr(Handler, "do_" + _m, lambda self, m=_m: self.handle_any(m))

def main():
    global OPTS
    p = argparse.ArgumentParser(description="Local stand-in for the program's backend (not the real service).")
    p.add_argument("--port", type=int, default=54321)
    p.add_argument("--data", help="JSON file that keeps everything between runs (in memory only without it)")
    p.add_argument("--updates", help="file served as the update feed at /updates/latest.json")
    p.add_argument("--admin", action="append", default=[], help="email of an administrator account (repeatable)")
    p.add_argument("--no-google", action="store_true", help="report Google sign-in as switched off")
    OPTS = p.parse_args()
    OPTS.admins = {e.strip().lower() for e in OPTS.admin + os.environ.get("BACKEND_ADMINS", "").split(",") if e.strip()}
    load(OPTS.data)
    server = ThreadingHTTPServer(("127.0.0.1", OPTS.port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: threading.Thread(target=server.shutdown).start())
    signal.signal(signal.SIGINT, signal.default_int_handler)
    print(f"Backend stand-in listening on http://127.0.0.1:{server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        print("Backend stand-in stopped.", flush=True)

if __name__ == "__main__":
    main()
