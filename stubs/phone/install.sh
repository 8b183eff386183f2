#!/bin/sh
# Stand-in for rooting the phone and installing the helper: makes /system/xbin/su (the stand-in
# su) and /data/local/tmp/lanvolix (the stand-in helper) exist on this machine. Run by the build
# as root; the tests' PATH starts with this folder, so their "su" is the stand-in su.
set -e
d=$(cd "$(dirname "$0")" && pwd)
chmod 755 "$d/su" "$d/lanvolix" "$d/mkgame"
mkdir -p /system/xbin /data/local/tmp
cp "$d/su" /system/xbin/su
cp "$d/lanvolix" /data/local/tmp/lanvolix
chmod 755 /system/xbin/su /data/local/tmp/lanvolix
