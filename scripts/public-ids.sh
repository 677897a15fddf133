#!/usr/bin/env bash
# Copies src/main/res to $1 and adds values/public.xml, so that aapt gives every resource that res/
# holds the id of the committed welravia/jzdb/R.java. Every id of R.id is declared.
set -eu
cd "$(dirname "$0")/.."
out=$1
rm -rf "$out" && mkdir -p "$out" && cp -r src/main/res/. "$out/"
mkdir -p "$out/values"
# "type javaName id" for each constant of R.java
awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int / { sub(";", "", $7); print type, $5, $7 }' \
    src/main/java/welravia/jzdb/R.java > "$out/.rmap"
{
  # file resources: <type>[-qualifiers]/<name>.<ext>
  for f in "$out"/*/*; do
    d=$(basename "$(dirname "$f")"); n=$(basename "$f")
    [ "${d%%-*}" = values ] || echo "${d%%-*} ${n%%.*}"
  done
  # value resources
  cat "$out"/values*/*.xml | tr '\n' ' ' | grep -oE '<(string|color|dimen|style|integer|attr|string-array|array|bool|item type="[a-z]+") [^>]*name="[^"]+"' |
    sed -E 's/^<item type="([a-z]+)"/<\1/; s/^<string-array/<array/; s/^<([a-z]+) .*name="([^"]+)"/\1 \2/'
} | sort -u > "$out/.defined"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '$1 == "id" { printf "    <item type=\"id\" name=\"%s\"/>\n", $2 }' "$out/.rmap"
  awk 'NR == FNR { d[$1 " " $2] = 1; next }
       { name = $2; if ($1 == "style") gsub("_", ".", name) }
       $1 == "id" || d[$1 " " name] || ($1 == "style" && d[$1 " " $2] && (name = $2)) {
         printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, name, $3 }' "$out/.defined" "$out/.rmap"
  echo '</resources>'
} > "$out/values/public.xml"
rm "$out/.rmap" "$out/.defined"
