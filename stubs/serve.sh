#!/bin/sh
# Stand-in for the electricity data server, which can't be had here: serves this folder's
# sample day, juyo-j.csv (Shift_JIS, as the real data), on localhost with Python's own http.server.
# Usage: sh stubs/serve.sh [port]   (default 8000)
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8000}" --bind 127.0.0.1
