#!/usr/bin/env python3
"""Makes the bitmap fonts src/main/resources/img/font_0.png (8x11 cells, 256x77) and
img/font_1.png (6x9 cells, 192x63) that TextRenderer reads: 32 cells a row, 7 rows holding
U+0020-003F, 0040-005F, 0060-007F, 00A0-00BF, 00C0-00DF, 00E0-00FF, 20A0-20BF.

Glyphs come from the misc-fixed bitmap fonts of Debian's xfonts-base package (6x9 for font_0,
5x7 for font_1), drawn opaque white with a 1-pixel black outline on a transparent background,
so text reads on both black and white screens. Characters the font lacks stay blank.

Run from the repo root:  python3 resources-src/fonts.py   (needs: apt-get install xfonts-base)
"""
import gzip, struct

from images import CLEAR, png

MISC = '/usr/share/fonts/X11/misc/'
OUT = 'src/main/resources/img/'
ROWS = [0x20, 0x40, 0x60, 0xA0, 0xC0, 0xE0, 0x20A0]


def load_pcf(path):
    """Returns glyph(codepoint) -> set of (x, y) ink pixels in the font's cell (y 0 = top)."""
    d = gzip.open(path).read()
    toc = {}
    for i in range(struct.unpack_from('<I', d, 4)[0]):
        typ, fmt, size, off = struct.unpack_from('<4I', d, 8 + 16 * i)
        toc[typ] = off

    def table(typ):  # each table repeats its format word; bit 2 = big-endian
        fmt, = struct.unpack_from('<I', d, toc[typ])
        return fmt, toc[typ] + 4, '>' if fmt & 4 else '<'

    fmt, o, e = table(4)  # metrics: lsb, rsb, width, ascent, descent
    if fmt & 0x100:
        n, = struct.unpack_from(e + 'h', d, o)
        mets = [[b - 128 for b in d[o + 2 + 5 * i:o + 7 + 5 * i]] for i in range(n)]
    else:
        n, = struct.unpack_from(e + 'i', d, o)
        mets = [struct.unpack_from(e + '5h', d, o + 4 + 12 * i) for i in range(n)]
    fmt, o, e = table(8)  # bitmaps
    assert fmt & 8 and (fmt >> 4) & 3 == 0, 'only MSB-first bits, byte scan units'
    n, = struct.unpack_from(e + 'i', d, o)
    offs = struct.unpack_from(e + '%di' % n, d, o + 4)
    bits, pad = o + 4 + 4 * n + 16, 1 << (fmt & 3)
    fmt, enc, ee = table(32)  # encodings
    c2a, c2b, b1a, b1b = struct.unpack_from(ee + '4h', d, enc)
    fmt, o, ea = table(2)  # accelerators: font ascent
    ascent, = struct.unpack_from(ea + 'i', d, o + 8)

    def glyph(cp):
        b1, b2 = cp >> 8, cp & 255
        if not (b1a <= b1 <= b1b and c2a <= b2 <= c2b):
            return set()
        gi, = struct.unpack_from(ee + 'H', d, enc + 10 + 2 * ((b1 - b1a) * (c2b - c2a + 1) + b2 - c2a))
        if gi == 0xFFFF:
            return set()
        lsb, rsb, width, asc, desc = mets[gi][:5]
        rowbytes = ((rsb - lsb + 7) // 8 + pad - 1) // pad * pad
        start = bits + offs[gi]
        return {(lsb + x, ascent - asc + y) for y in range(asc + desc) for x in range(rsb - lsb)
                if d[start + y * rowbytes + x // 8] & (0x80 >> (x % 8))}
    return glyph


def make_font(src, cw, ch, out):
    glyph = load_pcf(MISC + src)
    w, h = 32 * cw, 7 * ch
    px = [[CLEAR] * w for _ in range(h)]
    for row, first in enumerate(ROWS):
        for col in range(32):
            ink = {(x + 1, y + 1) for x, y in glyph(first + col)}  # 1 px in for the outline
            for x, y in ink:
                for dx in (-1, 0, 1):
                    for dy in (-1, 0, 1):
                        X, Y = x + dx, y + dy
                        if 0 <= X < cw and 0 <= Y < ch and (X, Y) not in ink:
                            px[row * ch + Y][col * cw + X] = (0, 0, 0, 255)
            for x, y in ink:
                if x < cw and y < ch:
                    px[row * ch + y][col * cw + x] = (255, 255, 255, 255)
    with open(OUT + out, 'wb') as f:
        f.write(png(w, h, px))


if __name__ == '__main__':
    import os
    os.makedirs(OUT, exist_ok=True)
    make_font('6x9.pcf.gz', 8, 11, 'font_0.png')
    make_font('5x7.pcf.gz', 6, 9, 'font_1.png')
