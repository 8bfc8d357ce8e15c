#!/usr/bin/env python3
"""Build the text bundles /data/<bundle>_<lang>.efm from readable sources.

Run from anywhere (Python 3, standard library only):

    python3 resources-src/text.py            # writes src/main/resources/data/*.efm
    python3 resources-src/text.py --check    # only parses and checks, writes nothing

Sources: resources-src/text/<bundle>.txt for bundle in menu, about, game, help, intro.
One entry per line:

    <index>: <text>            the entry for every language
    <index>@<lang>: <text>     an override for one language (0 EN, 1 DE, 2 FR, 3 IT, 4 ES, 5 PT)

- Lines starting with '#' and blank lines are ignored.
- The text is everything after the first ': ' (or ':' at the end of the line for an empty
  entry); surrounding spaces are stripped. Files are UTF-8.
- Every index from 0 to the highest one must appear exactly once (overrides aside).
- In texts shown through TextRenderer.loadText, ';' breaks the line and ';;' gives an empty
  line; texts drawn directly with readString show ';' as a glyph, so keep it out of those.
- The fonts cover U+0020-007E, U+00A0-00FF and U+20A0-20BF only; other characters are refused.
- "%s" (after the first character) would be replaced by the version, so it is refused too.

Output format (read by TextRenderer.readString): bytes 0-1 the entry count N (little-endian,
not read by the game), then N+1 little-endian 16-bit absolute offsets; entry i is the bytes
from off[i] to off[i+1], Java modified UTF-8 without a length prefix.
"""
import os
import re
import struct
import sys

BUNDLES = ["menu", "about", "game", "help", "intro"]
LANGS = range(6)

HERE = os.path.dirname(os.path.abspath(__file__))
SRC_DIR = os.path.join(HERE, "text")
OUT_DIR = os.path.join(os.path.dirname(HERE), "src", "main", "resources", "data")

LINE_RE = re.compile(r"^(\d+)(?:@(\d+))?:(?: (.*)|)$")


def font_ok(ch):
    c = ord(ch)
    return 0x20 <= c <= 0x7E or 0xA0 <= c <= 0xFF or 0x20A0 <= c <= 0x20BF


def modified_utf8(text):
    """Encode like DataOutputStream.writeUTF, without its 2-byte length prefix."""
    out = bytearray()
    for unit in struct.unpack("<%dH" % (len(text.encode("utf-16-le")) // 2),
                              text.encode("utf-16-le")):
        if 0x0001 <= unit <= 0x007F:
            out.append(unit)
        elif unit <= 0x07FF:  # includes U+0000
            out.append(0xC0 | (unit >> 6))
            out.append(0x80 | (unit & 0x3F))
        else:
            out.append(0xE0 | (unit >> 12))
            out.append(0x80 | ((unit >> 6) & 0x3F))
            out.append(0x80 | (unit & 0x3F))
    return bytes(out)


def parse(path):
    """Returns (base: list of str, overrides: {lang: {index: str}})."""
    base = {}
    overrides = {}
    errors = []
    with open(path, encoding="utf-8") as f:
        for num, raw in enumerate(f, 1):
            line = raw.rstrip("\r\n")
            if not line.strip() or line.startswith("#"):
                continue
            m = LINE_RE.match(line)
            if not m:
                errors.append("%s:%d: not '<index>: <text>'" % (path, num))
                continue
            index = int(m.group(1))
            text = (m.group(3) or "").strip()
            where = "%s:%d" % (path, num)
            bad = [ch for ch in text if not font_ok(ch)]
            if bad:
                errors.append("%s: characters outside the fonts: %r" % (where, "".join(bad)))
            if text.find("%s", 1) > 0:
                errors.append("%s: '%%s' would be replaced by the version" % where)
            if m.group(2) is None:
                if index in base:
                    errors.append("%s: index %d given twice" % (where, index))
                base[index] = text
            else:
                lang = int(m.group(2))
                if lang not in LANGS:
                    errors.append("%s: language %d is not 0-5" % (where, lang))
                    continue
                if index in overrides.setdefault(lang, {}):
                    errors.append("%s: index %d@%d given twice" % (where, index, lang))
                overrides[lang][index] = text
    count = max(base) + 1 if base else 0
    missing = [i for i in range(count) if i not in base]
    if missing:
        errors.append("%s: missing indices %s" % (path, missing))
    for lang, table in overrides.items():
        extra = [i for i in table if i >= count]
        if extra:
            errors.append("%s: overrides past the last index for language %d: %s"
                          % (path, lang, extra))
    if errors:
        raise SystemExit("\n".join(errors))
    return [base[i] for i in range(count)], overrides


def build(entries):
    n = len(entries)
    blobs = [modified_utf8(t) for t in entries]
    header = 2 + 2 * (n + 1)
    offsets = [header]
    for b in blobs:
        offsets.append(offsets[-1] + len(b))
    if offsets[-1] > 0xFFFF:
        raise SystemExit("bundle too large for 16-bit offsets: %d bytes" % offsets[-1])
    return struct.pack("<H", n) + struct.pack("<%dH" % (n + 1), *offsets) + b"".join(blobs)


def main(argv):
    check_only = "--check" in argv[1:]
    if not check_only:
        os.makedirs(OUT_DIR, exist_ok=True)
    for bundle in BUNDLES:
        base, overrides = parse(os.path.join(SRC_DIR, bundle + ".txt"))
        for lang in LANGS:
            entries = list(base)
            for index, text in overrides.get(lang, {}).items():
                entries[index] = text
            data = build(entries)
            name = "%s_%d.efm" % (bundle, lang)
            if not check_only:
                with open(os.path.join(OUT_DIR, name), "wb") as f:
                    f.write(data)
            print("%s: %d entries, %d bytes" % (name, len(entries), len(data)))


if __name__ == "__main__":
    main(sys.argv)
