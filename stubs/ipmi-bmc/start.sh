#!/bin/sh
# Starts the stand-in BMC (Debian openipmi's ipmi_sim) on 127.0.0.1: IPMI LAN on UDP LANPORT,
# the system interface for stubs/kcs on TCP KCSPORT. STATEDIR holds the generated lan.conf and
# ipmi_sim's persisted state; its earlier state is cleared so every start has the same contents.
# Usage: start.sh LANPORT KCSPORT STATEDIR   (runs in the foreground; stop it with SIGTERM)
set -e
[ $# -eq 3 ] || { echo "usage: $0 LANPORT KCSPORT STATEDIR" >&2; exit 2; }
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$3"
rm -rf "$3/ipmi_sim"
sed -e "s/@LANPORT@/$1/" -e "s/@KCSPORT@/$2/" "$here/lan.conf" > "$3/lan.conf"
exec ipmi_sim -n -c "$3/lan.conf" -f "$here/sim.emu" -s "$3"
