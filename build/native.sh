#!/bin/bash
# Builds each native stand-in stubs/native/<name>.c into <target>/native/lib<name>.so for this
# machine (x86 or Arm); tests and the start command load them through java.library.path.
set -e
target="$1"
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$target/native"
for src in stubs/native/*.c; do
    [ -e "$src" ] || continue
    name="$(basename "$src" .c)"
    out="$target/native/lib$name.so"
    if [ ! -e "$out" ] || [ "$src" -nt "$out" ]; then
        cc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out" "$src"
    fi
done
