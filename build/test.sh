#!/usr/bin/env bash
# Builds the app and runs all its tests; installs Debian's aapt and framework resources first
# when they are missing.
set -eu
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B -ntp test
