#!/usr/bin/env python3
"""Stand-ins for the servers the app calls, none of which can be reached here.

- An Xtream-style panel on plain http (127.0.0.1, data.json's panel_port): player_api.php checks
  username and password against data.json's accounts and answers the user info or an action from
  data.json; /live/, /movie/ and /series/ answer for known ids with the right credentials only.
- One HTTPS server on 127.0.0.1:443 (certificate standin.pem, trusted through standin.p12) for the
  fixed hosts, told apart by the Host header: dns-server.example (the DNS list), panel.example (the
  same list), tests-service.example (the trial check, which always refuses), updates.example (the
  update check against data.json's newest build) and media.example / images.example (placeholder
  images from media/).
The app reaches them through settings only: hosts maps those names to 127.0.0.1.
Run: python3 stubs/standin.py  (port 443 needs root)
"""
import base64
import json
import os
import ssl
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
DAY = 86400


def account(query):
    user = query.get("username", [""])[0]
    password = query.get("password", [""])[0]
    return next((a for a in DATA["accounts"]
                 if a["username"] == user and a["password"] == password), None)


def vod_stream(v):
    """A film as get_vod_streams lists it, added so many days before now."""
    out = {k: v for k, v in v.items() if k != "added_days_ago"}
    out["added"] = str(int(time.time()) - v["added_days_ago"] * DAY)
    out.setdefault("stream_icon", "")
    return out


def short_epg(stream_id):
    """Listings start relative to now; titles base64-encoded as such panels send them."""
    now = int(time.time())
    listings = []
    for item in DATA["epg"].get(str(stream_id), []):
        start = now + item["start_offset_min"] * 60
        listings.append({
            "title": base64.b64encode(item["title"].encode("utf-8")).decode("ascii"),
            "start_timestamp": str(start),
            "stop_timestamp": str(start + 3600),
        })
    return {"epg_listings": listings}


def player_api(query):
    acc = account(query)
    if acc is None:
        return 200, {"user_info": {"auth": 0}}
    action = query.get("action", [None])[0]
    if action is None:
        return 200, {"user_info": {
            "username": acc["username"], "auth": 1, "status": acc["status"],
            "exp_date": str(int(time.time()) + acc["exp_days"] * DAY)}}
    lists = {
        "get_live_categories": lambda: DATA["live_categories"],
        "get_live_streams": lambda: DATA["live_streams"],
        "get_vod_categories": lambda: DATA["vod_categories"],
        "get_vod_streams": lambda: [vod_stream(v) for v in DATA["vod_streams"]],
        "get_series_categories": lambda: DATA["series_categories"],
        "get_series": lambda: DATA["series"],
        "get_short_epg": lambda: short_epg(query.get("stream_id", [""])[0]),
        "get_vod_info": lambda: DATA["vod_info"].get(query.get("vod_id", [""])[0],
                                                     {"info": [], "movie_data": []}),
        "get_series_info": lambda: DATA["series_info"].get(query.get("series_id", [""])[0],
                                                           {"info": [], "episodes": []}),
    }
    if action not in lists:
        return 400, {"error": "unknown action"}
    return 200, lists[action]()


def known_stream(kind, stream_id):
    if kind == "live":
        return any(str(s["stream_id"]) == stream_id for s in DATA["live_streams"])
    if kind == "movie":
        return any(str(s["stream_id"]) == stream_id for s in DATA["vod_streams"])
    return any(e["id"] == stream_id for info in DATA["series_info"].values()
               for season in info["episodes"].values() for e in season)


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def log_message(self, fmt, *args):
        print("stand-in %s %s" % (self.headers.get("Host", ""), fmt % args), flush=True)


class PanelHandler(Handler):
    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        if url.path == "/player_api.php":
            return self.send(*player_api(parse_qs(url.query)))
        if len(parts) == 4 and parts[0] in ("live", "movie", "series"):
            kind, user, password, file = parts
            if account({"username": [user], "password": [password]}) is None:
                return self.send(401, {"error": "unauthorized"})
            if not known_stream(kind, file.split(".")[0]):
                return self.send(404, {"error": "not found"})
            if file.endswith(".m3u8"):
                return self.send(200, b"#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                                      b"#EXT-X-ENDLIST\n", "application/vnd.apple.mpegurl")
            return self.send(200, b"\0" * 1024, "video/mp2t" if file.endswith(".ts") else "video/mp4")
        self.send(404, {"error": "not found"})

    do_HEAD = do_GET


class FixedHostsHandler(Handler):
    MEDIA = {"/public/images/logo.png": "logo.png", "/public/qrcodes/qr.png": "qr.png",
             "/public/images/bg.jpg": "bg.png"}

    def do_GET(self):
        host = self.headers.get("Host", "").split(":")[0]
        path = urlparse(self.path).path
        if host == "dns-server.example" and path == "/":
            return self.send(200, DATA["dns_list"])
        if host == "panel.example" and path == "/api/getstudiolivecode.php":
            return self.send(200, DATA["dns_list"])
        if host == "tests-service.example" and path == "/api/verificarTestStudioLiveCode.php":
            return self.send(200, {"canTest": False})
        if host in ("media.example", "images.example") and path in self.MEDIA:
            with open(os.path.join(HERE, "media", self.MEDIA[path]), "rb") as f:
                return self.send(200, f.read(), "image/png")
        if host == "updates.example" and path == DATA["update"]["url"].split("updates.example")[1]:
            return self.send(200, b"stand-in update package", "application/vnd.android.package-archive")
        self.send(404, {"error": "not found"})

    def do_POST(self):
        host = self.headers.get("Host", "").split(":")[0]
        path = urlparse(self.path).path
        body = self.rfile.read(int(self.headers.get("Content-Length", 0) or 0))
        if host == "tests-service.example" and path == "/api/registrar_teste.php":
            return self.send(200, {"alreadyExists": True})
        if host == "updates.example" and path == "/api/StudioLiveCodeUpdate.php":
            try:
                posted = json.loads(body or b"{}")
            except ValueError:
                return self.send(400, {"error": "bad request"})
            newest = DATA["update"]
            if posted.get("packageName") == newest["packageName"] and \
                    int(posted.get("versionCode", 0)) < newest["versionCode"]:
                return self.send(200, newest)
            return self.send(200, {"status": "up_to_date"})
        self.send(404, {"error": "not found"})


def main():
    panel = ThreadingHTTPServer(("127.0.0.1", DATA["panel_port"]), PanelHandler)
    fixed = ThreadingHTTPServer(("127.0.0.1", 443), FixedHostsHandler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "standin.pem"))
    fixed.socket = context.wrap_socket(fixed.socket, server_side=True)
    threading.Thread(target=panel.serve_forever, daemon=True).start()
    print("stand-ins ready: panel http://127.0.0.1:%d/, fixed hosts https://127.0.0.1:443/"
          % DATA["panel_port"], flush=True)
    fixed.serve_forever()


if __name__ == "__main__":
    main()
