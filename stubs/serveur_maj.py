#!/usr/bin/env python3
"""Stand-in for the app's update server, not the real one. Serves on localhost only: the
letter-order file under /ordlet/ and the dictionaries under /dic/ from serveur/, and at /infos
the one-line answer of shared/formats.md, built from what it holds and from reglages.ini.
Being no trial server, it always answers a trial end date that is past."""
import configparser
import datetime
import functools
import http.server
import pathlib

ICI = pathlib.Path(__file__).resolve().parent
REGLAGES = configparser.ConfigParser()
REGLAGES.read(ICI / "reglages.ini", encoding="utf-8")
R = REGLAGES["serveur"]


def plus_recent(sens):
    """The newest dictionary file of a direction (EoFr or FrEo) in serveur/dic."""
    fichiers = [f for f in (ICI / "serveur" / "dic").iterdir() if f.name.startswith(sens)]
    return max(fichiers, key=lambda f: (f.stat().st_mtime, f.name)).name if fichiers else ""


def infos():
    hier_an = datetime.date.today() - datetime.timedelta(days=365)
    params = [("$UrlRepFicDic", "http://localhost:%s/dic" % R["port"]),
              ("$NomFicDicEoFr", plus_recent("EoFr")),
              ("$NomFicDicFrEo", plus_recent("FrEo")),
              ("$DateLimiteLoc", hier_an.strftime("%Y/%m/%d")),
              ("$VersionName", R["version"]),
              ("$Email", R["email"]),
              ("$Message", R["message"]),
              ("$Stop", R["stop"])]
    return " ".join("%s=%s" % (nom, valeur) for nom, valeur in params if valeur)


class Gestionnaire(http.server.SimpleHTTPRequestHandler):
    def do_GET(self):
        if self.path != "/infos":
            return super().do_GET()
        corps = infos().encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(corps)))
        self.end_headers()
        self.wfile.write(corps)


if __name__ == "__main__":
    gestionnaire = functools.partial(Gestionnaire, directory=str(ICI / "serveur"))
    with http.server.ThreadingHTTPServer(("localhost", int(R["port"])), gestionnaire) as serveur:
        print("Stand-in update server on http://localhost:%s" % R["port"], flush=True)
        serveur.serve_forever()
