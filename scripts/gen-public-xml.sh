#!/usr/bin/env bash
# Usage: gen-public-xml.sh path/to/R.java path/to/res > public.xml
# Turns the committed R.java (decimal or hex ids) into aapt <public> entries so that aapt gives
# the app's resources exactly the committed ids. Only resources defined under res/ are pinned
# (aapt refuses a <public> for an undefined one); every committed id is defined here as an item,
# since an @+id in a layout does not count as defined yet. Style fields (Theme_App) are mapped back
# to the dotted names really defined in res/values*/ (Theme.App).
set -euo pipefail
R=$1; RES=$2
defined=$( { for f in "$RES"/*/*; do
    d=${f%/*}; d=${d##*/}; t=${d%%-*}; n=${f##*/}
    [ "$t" = values ] || echo "$t/${n%%.*}"
  done
  cat "$RES"/values*/*.xml | grep -o '<[a-z-]*\( type="[a-z]*"\)\? name="[^"]*"' \
    | sed -e 's/<item type="\([a-z]*\)" name="/\1\//' -e 's/<string-array name="/array\//' \
          -e 's/<\([a-z]*\) name="/\1\//' -e 's/"$//' -e 's/[.]/_/g'
} | sort -u)
styles=$(cat "$RES"/values*/*.xml | grep -o '<style[^>]*name="[^"]*"' | sed 's/.*name="\([^"]*\)"/\1/' | sort -u || true)
echo '<?xml version="1.0" encoding="utf-8"?>'
echo '<!-- generated from R.java by scripts/gen-public-xml.sh; do not edit -->'
echo '<resources>'
awk -v styles="$styles" -v defined="$defined" '
BEGIN { n = split(styles, s, "\n"); for (i = 1; i <= n; i++) { k = s[i]; gsub(/[.]/, "_", k); real[k] = s[i] }
  n = split(defined, d, "\n"); for (i = 1; i <= n; i++) def[d[i]] = 1 }
/public static final class/ { type = $5 }
/public static final int [A-Za-z_]/ {
  line = $0; sub(/.*public static final int /, "", line); sub(/;.*/, "", line)
  split(line, kv, /[ \t]*=[ \t]*/); name = kv[1]; v = kv[2]
  if (v !~ /^0x/) v = sprintf("0x%08x", v)
  if (type == "id") printf "    <item type=\"id\" name=\"%s\" />\n", name
  else if (!((type "/" name) in def)) next
  if (type == "style" && (name in real)) name = real[name]
  printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, name, v
}' "$R"
echo '</resources>'
