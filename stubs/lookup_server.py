#!/usr/bin/env python3
"""Stand-in for the plate lookup server (Data.url) and the results API (Data.api), hosts that can't be
had here. POST emetra/despliega.php with tplaca and nplaca answers an HTML page with a table of that
plate's fines from fines.csv beside this file (a header row, then a row a fine; no fines, no table).
POST car/GT/GT.php with PLACA, COD1 and RESULT prints what it received on one line and answers 200.
Usage: python3 stubs/lookup_server.py [port]  (listens on 127.0.0.1, port 8080 by default)"""
import csv
import html
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

FINES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "fines.csv")


def row(cells, tag):
    return "<tr>" + "".join(f"<{tag}>{html.escape(cell)}</{tag}>" for cell in cells) + "</tr>"


def page(tplaca, nplaca):
    with open(FINES, newline="", encoding="utf-8") as file:
        header, *fines = csv.reader(file)
    found = [fine[1:] for fine in fines if fine[0] == tplaca + nplaca.upper()]
    if not found:
        return "<html><body><p>No hay multas para esta placa.</p></body></html>"
    return "<html><body><table>" + row(header[1:], "th") + "".join(row(fine, "td") for fine in found) + "</table></body></html>"


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {key: values[0] for key, values in parse_qs(body).items()}
        if self.path == "/emetra/despliega.php":
            self.answer(page(form.get("tplaca", ""), form.get("nplaca", "")))
        elif self.path == "/car/GT/GT.php":
            print("result received: PLACA=%s COD1=%s RESULT=%s" % (form.get("PLACA"), form.get("COD1"),
                  form.get("RESULT", "").replace("\n", " ")), flush=True)
            self.answer("OK")
        else:
            self.send_error(404)

    def answer(self, text):
        data = text.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("lookup server on 127.0.0.1:%d" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
