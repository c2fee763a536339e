#!/bin/sh
# Stand-in for the firmware's SMBIOS tables in sysfs: runs one command (as root) in a private mount
# namespace where out/ (written by mksmbios.py) is bind-mounted on /sys/firmware/dmi/tables.
# Where the machine has no /sys/firmware/dmi, a tmpfs on /sys/firmware (in that namespace only)
# gives the mount point. Usage: stubs/smbios/with-tables.sh java -cp ... <main class> ...
out=$(cd "$(dirname "$0")" && pwd)/out
[ -f "$out/DMI" ] || { echo "$out/DMI missing: run python3 $(dirname "$0")/mksmbios.py" >&2; exit 2; }
exec unshare -m sh -c '
t=/sys/firmware/dmi/tables
[ -d $t ] || { mount -t tmpfs none /sys/firmware && mkdir -p $t; } || exit 2
mount --bind "$0" $t && exec "$@"' "$out" "$@"
