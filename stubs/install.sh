#!/bin/sh
# Lays out a demo installation in DIR under the names that Common.Path gives: DIR/bin/updater/archive/,
# the sh stand-in as the main program's executable in DIR, and the jar stand-in, built from
# MainProgram.java, in DIR/bin. Usage: stubs/install.sh DIR
set -e
dir=$1
stubs=$(cd "$(dirname "$0")" && pwd)
name() { sed -n "s/.*$1 = \"\(.*\)\";/\1/p" "$stubs/../src/main/java/selrira/Common.java"; }
mkdir -p "$dir/bin/updater/archive"
cp "$stubs/main-program.sh" "$dir/$(name Executable)"
classes=$(mktemp -d)
javac -d "$classes" "$stubs/MainProgram.java"
jar cfe "$dir/bin/$(name Jar)" MainProgram -C "$classes" .
rm -rf "$classes"
