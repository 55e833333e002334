"""Stand-in for the app's content server, for local runs and JUnit tests.

Start:  python3 stubs/content_server.py --port PORT [--site PATH]

It binds 127.0.0.1 only (--port 0 picks a free port), prints
"listening on http://127.0.0.1:<port>/" as its first stdout line and runs until
killed. It serves the API the app's ApiSequencer fetches (hello, menus, site
config, sites, locate site, messaging registration, login, logout) plus simple
HTML pages for each site and tab. It answers the API under each site's root URL
too (/sites/<id>/api/hello and the rest), with that site as the current one and
that root as the hello's tordelorUrl. Every answer is computed from the request
and from the site description (stubs/site.json by default), re-read on each request.
"""
import argparse
import hashlib
import html
import json
import math
import os
import re
import signal
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urljoin, urlsplit

SITE_PATH = os.path.join(os.path.dirname(os.path.abspath(__file__)), "site.json")


def load_site():
    """Read the site description afresh."""
    with open(SITE_PATH, encoding="utf-8") as f:
        return json.load(f)


def find_site(site, site_id):
    """Return the site with this id, or None."""
    return next((s for s in site["sites"] if s["id"] == site_id), None)


def location(query):
    """Return (lat, lon) from the _renvitro_lat/_renvitro_lon params, or None."""
    try:
        lat, lon = float(query["_renvitro_lat"]), float(query["_renvitro_lon"])
    except (KeyError, ValueError):  # absent, "@" or unparsable
        return None
    return (lat, lon) if math.isfinite(lat) and math.isfinite(lon) else None


def distance_km(lat1, lon1, lat2, lon2):
    """Great-circle (haversine) distance in kilometres."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(min(1.0, a)))


def site_object(base, s):
    """The site shape used by /api/sites and /api/locatesite."""
    return {"id": s["id"], "title": s["title"], "url": f"{base}sites/{quote(s['id'])}/",
            "latitude": s["latitude"], "longitude": s["longitude"]}


def success_state(base, site, site_id):
    """The general success state for the given site id, which each of its URLs carries on."""
    q = f"?site={quote(site_id, safe='')}"
    return {"type": "success", "menusUrl": base + "api/menus" + q,
            "menusVersion": str(site["menusVersion"]),
            "siteConfigUrl": base + "api/siteconfig" + q,
            "sitesUrl": base + "api/sites" + q,
            "messagingRegistrationUrl": base + "api/messaging/register" + q}


def error_state(code, message):
    """An error state."""
    return {"type": "error", "error": {"code": code, "message": message}}


def api(base, site, path, query, device, root):
    """Answer an API request under the root URL root: return (http status, state, response) or None if unknown."""
    site_id = query.get("site") if find_site(site, query.get("site")) else site["defaultSite"]
    current = find_site(site, site_id)
    if path == "/api/hello":
        if site.get("locationRequired") and location(query) is None:
            return 200, error_state(9, "location required"), None
        return 200, success_state(base, site, site_id), {
            "tordelorUrl": root, "capabilities": site["capabilities"],
            "locateSiteUrl": base + "api/locatesite",
            "locateSiteParams": {"group": [site["group"]]},
            "navigation": {"tabs": [{"name": t["tabName"]} for t in current["tabs"]]}}
    if path == "/api/menus":
        sections = [{"id": sec.get("id"), "type": sec.get("type"), "heading": sec.get("heading"),
                     "links": [menu_link(base, link) for link in sec.get("links", [])]}
                    for sec in site["menu"]["sections"]]
        tabs = [{"id": t["id"], "title": t["title"],
                 "url": f"{base}sites/{quote(site_id)}/{quote(t['id'])}"}
                for t in current["tabs"]]
        user = site.get("userMenu")
        if user is not None:
            user = dict(user, sections=[{"id": sec.get("id"), "type": sec.get("type"), "heading": sec.get("heading"),
                                          "links": [menu_link(base, link) for link in sec.get("links", [])]}
                                         for sec in user.get("sections", [])])
        search, footer = site["menu"].get("searchInput"), site["menu"].get("menuFooter")
        return 200, success_state(base, site, site_id), {
            "items": sections, "tabBar": tabs, "title": site["menu"].get("title", ""), "user": user,
            "searchInput": search and dict(search, actionURL=absolute(base, search.get("actionURL"))),
            "menuFooter": footer and dict(footer, link=absolute(base, footer.get("link")))}
    if path == "/api/siteconfig":
        wanted = query.get("site", site["defaultSite"])
        s = find_site(site, wanted)
        if s is None:
            return 404, error_state(404, f"unknown site {wanted}"), None
        root = f"{base}sites/{quote(s['id'])}/"
        return 200, success_state(base, site, s["id"]), {
            "appUrl": base, "rootUrl": root,
            "renviTro": f"{base}api/siteconfig?site={quote(s['id'], safe='')}", "url": root,
            "authentication": {"isRequired": bool(site["loginRequired"]), "isAuthenticated": False,
                               "authority": site.get("authority"), "authUrl": base + "login",
                               "authFailureUrl": root},
            "pipelineState": {"type": "multi", "pipelines": [
                {"id": t["id"], "title": t["title"], "rootUrl": root + quote(t["id"]),
                 "tabName": t["tabName"]} for t in s["tabs"]]}}
    if path == "/api/sites":
        return 200, success_state(base, site, site_id), {
            "sites": [site_object(base, s) for s in site["sites"]]}
    if path == "/api/locatesite":
        loc = location(query)
        nearest = None
        if loc is not None and site["sites"]:
            nearest = min(site["sites"], key=lambda s: distance_km(*loc, s["latitude"], s["longitude"]))
        state_site = nearest["id"] if nearest else site_id
        return 200, success_state(base, site, state_site), {
            "site": site_object(base, nearest) if nearest else None}
    if path == "/api/messaging/register":
        return 200, success_state(base, site, site_id), {"deviceId": device, "registered": device is not None}
    if path == "/login":
        user_id = query.get("user")
        user = site.get("users", {}).get(user_id) if user_id is not None else None
        if user is None:
            return 200, error_state(401, "unknown user"), None
        q = quote(user_id, safe="")
        answer = {
            "userId": user_id, "action": "Initialize", "token": f"{base}logout?user={q}",
            "lockTimeout": int(user.get("lockTimeout", 0)), "attributes": user.get("attributes", {}),
            "apiUrl": f"{base}api/user?user={q}", "flags": user.get("flags", [])}
        if "_ralletec_authority" not in query:  # a login with the cached session token asks for nothing more
            answer.update(status=int(user.get("status", 0)), flag=bool(user.get("flag", False)))
            if user.get("sessionToken"):
                answer["sessionToken"] = f"{base}login?user={q}&_ralletec_authority={q}"
        return 200, success_state(base, site, site_id), answer
    if path == "/logout":
        return 200, success_state(base, site, site_id), {
            "code": "logout", "token": None, "url": f"{base}sites/{quote(site['defaultSite'])}/"}
    return None


def absolute(base, url):
    """The url, made absolute when it is relative; None stays None."""
    return urljoin(base, url) if url is not None and not urlsplit(url).scheme else url


def menu_link(base, link):
    """A menu link with exactly the app's keys; relative urls are made absolute."""
    return {"id": link.get("id"), "title": link.get("title"), "subtitle": link.get("subtitle"),
            "url": absolute(base, link.get("url")), "image": link.get("image"), "imageAlt": link.get("imageAlt")}


def digest(value):
    """A short hash of a JSON value, which changes when the value does."""
    return hashlib.sha1(json.dumps(value, sort_keys=True).encode("utf-8")).hexdigest()[:12]


def page_headers(site, path):
    """The x-tordelor-page-* headers of a page: hashes of the state that the app caches."""
    parts = path.split("/")[2:]
    s = find_site(site, parts[0]) if parts else None
    return {"x-tordelor-page-statehash": digest(s),
            "x-tordelor-page-navigationmenuapihash": digest(site["menu"]),
            "x-tordelor-page-usermenuapihash": digest(site.get("userMenu")),
            "x-tordelor-page-siteconfigapihash": digest(s and s["tabs"]),
            "x-tordelor-page-unreadmessagecount": str(site.get("unreadMessages", 0))}


def page(site, path):
    """HTML for /sites/<site>/[<tab>/...], or None if site or tab is unknown."""
    parts = path.split("/")[2:]  # ["<site>", "<tab>", ...]
    s = find_site(site, parts[0]) if parts else None
    if s is None:
        return None
    tab_id = parts[1] if len(parts) > 1 else ""
    tab = next((t for t in s["tabs"] if t["id"] == tab_id), None)
    if tab_id and tab is None:
        return None
    title = html.escape(tab["title"] if tab else s["title"])
    return (f"<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>{title}</title></head>"
            f"<body><h1>{title}</h1><p>Site: {html.escape(s['title'])} ({html.escape(s['id'])}),"
            f" path: {html.escape(path)}</p></body></html>\n")


class Handler(BaseHTTPRequestHandler):
    """Routes GET requests to the API or the HTML pages."""

    def do_GET(self):
        """Answer one GET request."""
        split = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(split.query, keep_blank_values=True).items()}
        host = self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]
        base = f"http://{host}/"
        try:
            site = load_site()
        except (OSError, ValueError) as e:
            return self.send(500, "text/plain; charset=utf-8", f"bad site file: {e}\n")
        path, root = split.path, base
        under_site = re.fullmatch(r"/sites/([^/]+)(/api/.*|/login|/logout)", path)
        if under_site and find_site(site, under_site[1]):  # the API under a site's root URL
            root, site, path = f"{base}sites/{under_site[1]}/", dict(site, defaultSite=under_site[1]), under_site[2]
        if path.startswith("/api/") or path in ("/login", "/logout"):
            device = self.headers.get("X-Tordelor-Device")
            answer = api(base, site, path, query, device, root)
            if answer is not None:
                status, state, response = answer
                body = json.dumps({"state": state, "response": response})
                header = device or "device-" + uuid.uuid4().hex
                return self.send(status, "application/json", body, {"X-Tordelor-Device": header})
        elif split.path.startswith("/sites/"):
            text = page(site, split.path)
            if text is not None:
                return self.send(200, "text/html; charset=utf-8", text, page_headers(site, split.path))
        self.send(404, "text/plain; charset=utf-8", f"not found: {split.path}\n")

    def send(self, status, content_type, body, headers=None):
        """Send a complete response."""
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        """Stay quiet."""


def main():
    """Parse arguments, bind and serve until killed."""
    global SITE_PATH
    parser = argparse.ArgumentParser(description="Stand-in content server for the app.")
    parser.add_argument("--port", type=int, required=True, help="port on 127.0.0.1 (0 = free port)")
    parser.add_argument("--site", default=SITE_PATH, help="site description JSON file")
    args = parser.parse_args()
    SITE_PATH = os.path.abspath(args.site)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_address[1]}/", flush=True)
    try:
        server.serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
