#!/bin/bash
# Starts the app under Robolectric against the web API stand-in and prints its first screen.
# Usage: ./start.sh [manager|reformabit|hkshopcom] [index of a demo app in the manager list]
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile "surefire:test@${1:-manager}" -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.index="${2:-}" -DtrimStackTrace=false
