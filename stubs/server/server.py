# Stand-in that replaces the app's backend server (not reachable here) for local
# runs and tests. It serves the API below from data.json next to this file.
#
# Usage: python3 stubs/server/server.py [port]    (default 8090, binds 127.0.0.1)
#
#   GET /banner/list             banners
#   GET /music/typeAndMusics     music categories with their musics
#   GET /zhubo/classList         voice (zhubo) classes
#   GET /make/query?id=N         one dubbing record, or code "404"
#   GET /audio2video?url=U       U (on this server) + solid colour -> MP4 via ffmpeg
#   GET /files/NAME              static files from files/
#   GET /generated/NAME          MP4 files made by /audio2video
import json
import os
import subprocess
import sys
import tempfile
import urllib.parse
import urllib.request
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
FILES_DIR = os.path.join(HERE, "files")
GEN_DIR = os.path.join(HERE, "generated")
TYPES = {
    ".mp3": "audio/mpeg",
    ".png": "image/png",
    ".html": "text/html; charset=utf-8",
    ".mp4": "video/mp4",
}

BASE = ""
DATA = {}
VIDEO_CODEC = None


def load_data(base):
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        text = f.read()
    return json.loads(text.replace("{base}", base))


def video_codec():
    """libx264 when this ffmpeg has it, otherwise mpeg4."""
    global VIDEO_CODEC
    if VIDEO_CODEC is None:
        out = subprocess.run(["ffmpeg", "-hide_banner", "-encoders"],
                             capture_output=True, text=True).stdout
        VIDEO_CODEC = "libx264" if " libx264 " in out else "mpeg4"
    return VIDEO_CODEC


def make_video(url):
    """Fetch url, mux it with a blue picture into generated/NAME.mp4; return NAME.mp4."""
    with urllib.request.urlopen(url, timeout=15) as resp:
        audio = resp.read()
    os.makedirs(GEN_DIR, exist_ok=True)
    name = uuid.uuid4().hex + ".mp4"
    with tempfile.NamedTemporaryFile(suffix=".mp3") as tmp:
        tmp.write(audio)
        tmp.flush()
        codec = video_codec()
        out = os.path.join(GEN_DIR, name)
        # Explicit maps make ffmpeg fail at once when the input has no audio;
        # +shortest keeps the picture from running past the end of the audio.
        cmd = ["ffmpeg", "-hide_banner", "-loglevel", "error", "-y",
               "-f", "lavfi", "-i", "color=c=blue:s=320x240", "-i", tmp.name,
               "-map", "0:v", "-map", "1:a:0", "-shortest",
               "-fflags", "+shortest", "-max_interleave_delta", "100M",
               "-c:v", codec]
        if codec == "libx264":
            cmd += ["-pix_fmt", "yuv420p"]
        cmd += ["-c:a", "aac", out]
        try:
            proc = subprocess.run(cmd, capture_output=True, text=True, timeout=60)
            error = proc.stderr.strip()[-300:] if proc.returncode else ""
        except subprocess.TimeoutExpired:
            error = "timed out"
    if error:
        if os.path.exists(out):
            os.remove(out)
        raise RuntimeError("ffmpeg failed: " + error)
    return name


class Handler(BaseHTTPRequestHandler):
    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def ok(self, data):
        self.send_json({"code": "200", "data": data})

    def fail(self, code, msg):
        self.send_json({"code": code, "msg": msg})

    def send_file(self, folder, name):
        path = os.path.join(folder, name)
        ext = os.path.splitext(name)[1].lower()
        if ("/" in name or "\\" in name or ".." in name or not name
                or ext not in TYPES or not os.path.isfile(path)):
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", TYPES[ext])
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(parts.path)
        query = urllib.parse.parse_qs(parts.query)
        if path == "/banner/list":
            self.ok(DATA["banners"])
        elif path == "/music/typeAndMusics":
            self.ok(DATA["musicTypes"])
        elif path == "/zhubo/classList":
            self.ok(DATA["zhuboClasses"])
        elif path == "/make/query":
            self.make_query(query.get("id", [""])[0])
        elif path == "/audio2video":
            self.audio2video(query.get("url", [""])[0])
        elif path.startswith("/files/"):
            self.send_file(FILES_DIR, path[len("/files/"):])
        elif path.startswith("/generated/"):
            self.send_file(GEN_DIR, path[len("/generated/"):])
        else:
            self.send_error(404)

    def make_query(self, id_text):
        for record in DATA["makes"]:
            if str(record["id"]) == id_text.strip():
                self.ok(record)
                return
        self.fail("404", "record not found")

    def audio2video(self, url):
        if not url.startswith(BASE):
            self.fail("400", "url must start with " + BASE)
            return
        try:
            name = make_video(url)
        except Exception as e:  # fetch or ffmpeg failure
            self.fail("500", "audio2video failed: %s" % e)
            return
        self.ok(BASE + "generated/" + name)


def main():
    global BASE, DATA
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    BASE = "http://127.0.0.1:%d/" % port
    DATA = load_data(BASE)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving on " + BASE, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
