#!/usr/bin/env bash
# Unzips each AAR to target/aars/<group>.<artifact>/ and its classes.jar (and libs/*.jar) into
# target/classes, so that this module's jar holds their classes. androidx.test:monitor stays out of
# that jar: the program modules put its classes.jar on surefire's class path.
set -e
t="$1"
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  [ "$name" = androidx.test.monitor ] && continue
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/classes" -x "META-INF/*" || [ $? -eq 11 ]; fi
  done
done
true
