#!/usr/bin/env python3
"""Makes the placeholder image archives src/main/resources/img/<pack>.mgd and img/spk.png.

Every entry is a flat block of the pack's colour (shade varying by entry, 1-px darker border),
sized as the code draws it. Exceptions: cursors and frames are hollow two-tone rings; arrows are
triangles; digit images (ui 2-10 and 26, uppernum, newnum) show their digit in a 3x5 pixel font
scaled by 2; tiles the code draws lifted get a taller image with the block in the cell at the
bottom and the rest transparent. No real art.

Archive format (ImageBank.loadArchive): LE32 entry count N, then N pairs (LE32 size, LE32 absolute
offset), then the PNG data; identical entries share one data block.

Run from the repo root:  python3 resources-src/images.py
"""
import os, struct, zlib

OUT = 'src/main/resources/img/'
CLEAR = (0, 0, 0, 0)


def png(w, h, px):
    """Indexed PNG from px[y][x] = (r, g, b, a), alpha 0 or 255."""
    pal = sorted({c for row in px for c in row}, key=lambda c: c[3])  # transparent first
    idx = {c: i for i, c in enumerate(pal)}
    def chunk(t, b):
        return struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b))
    raw = b''.join(b'\0' + bytes(idx[c] for c in row) for row in px)
    trns = bytes(c[3] for c in pal if c[3] < 255)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>2I5B', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(v for c in pal for v in c[:3]))
            + (chunk(b'tRNS', trns) if trns else b'')
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def shade(rgb, f):
    return tuple(max(0, min(255, int(v * f))) for v in rgb) + (255,)


def canvas(w, h, c=CLEAR):
    return [[c] * w for _ in range(h)]


def rect(px, x, y, w, h, c):
    for j in range(y, y + h):
        for i in range(x, x + w):
            px[j][i] = c


def block(w, h, rgb, i=0, cw=None, ch=None):
    """Flat w x h block (or a cw x ch one at the bottom centre of a transparent w x h image)."""
    cw, ch = cw or w, ch or h
    f = 0.8 + 0.4 * (i % 6) / 5 + (0.1 if i % 12 >= 6 else 0)
    px = canvas(w, h)
    x, y = (w - cw) // 2, h - ch
    rect(px, x, y, cw, ch, shade(rgb, f * 0.55))
    rect(px, x + 1, y + 1, cw - 2, ch - 2, shade(rgb, f))
    return png(w, h, px)


def ring(w, h, rgb=(255, 220, 0)):
    """Hollow frame: 1 px black, 2 px colour, 1 px black, transparent inside."""
    px = canvas(w, h)
    for k, c in enumerate([(0, 0, 0, 255), rgb + (255,), rgb + (255,), (0, 0, 0, 255)]):
        rect(px, k, k, w - 2 * k, h - 2 * k, c)
    rect(px, 4, 4, w - 8, h - 8, CLEAR)
    return png(w, h, px)


def arrow(w, h, right, rgb=(230, 90, 0)):
    """Filled triangle pointing left or right, black edge, transparent around."""
    px = canvas(w, h)
    for y in range(h):
        reach = (w - 1) * (1 - abs(2 * y - (h - 1)) / (h - 1 or 1))
        for x in range(w):
            d = x if right else w - 1 - x
            if d <= reach:
                px[y][x] = (0, 0, 0, 255) if d >= reach - 1.2 or d == 0 else rgb + (255,)
    return png(w, h, px)


DIGITS = ['111101101101111', '010110010010111', '111001111100111', '111001111001111',
          '101101111001001', '111100111001111', '111100111101111', '111001010010010',
          '111101111101111', '111101111001111']


def digit(n, w, h, fg, bg):
    """Digit n in a 3x5 font scaled by 2, on an opaque w x h box."""
    px = canvas(w, h, bg + (255,))
    x0, y0 = (w - 6 + 1) // 2, (h - 10 + 1) // 2
    for k, b in enumerate(DIGITS[n]):
        if b == '1':
            rect(px, x0 + 2 * (k % 3), y0 + 2 * (k // 3), 2, 2, fg + (255,))
    return png(w, h, px)


def ui(i):
    if i in (0, 1):
        return ring(22, 22)
    if 2 <= i <= 10 or i == 26:
        return digit(0 if i == 26 else i - 1, 9, 11, (255, 255, 255), (70, 40, 110))
    sizes = {11: (30, 30), 12: (100, 3), 13: (3, 97), 14: (3, 97), 15: (103, 3), 16: (34, 34),
             17: (220, 60), 18: (66, 66), 25: (12, 10)}
    if i in (11, 16, 18):
        return ring(*sizes[i], rgb=(120, 230, 255) if i == 11 else (255, 220, 0))
    if i in (12, 13, 14, 15):
        return block(*sizes[i], (200, 200, 215))
    if i in (17, 25):
        return block(*sizes[i], (40, 60, 150))
    if 32 <= i <= 35:
        return block(60, 30, (60, 180, 60), i)
    if 52 <= i <= 57:
        return block(200, 40, (210, 160, 40), i)
    return block(20, 20, (150, 90, 210), i)


# tile sprites the code draws lifted (GameCanvas.4 drawObject): image size, block in the cell
TILE_SIZE = {0: (40, 38), 96: (40, 38), 1: (20, 37), 2: (20, 37), 97: (20, 37), 98: (20, 37),
             75: (20, 30), 84: (20, 23), 86: (20, 40), **{k: (20, 39) for k in range(3, 11)}}


def tile(i):
    rgb = (60 + (i * 53) % 150, 90 + (i * 97) % 130, 40 + (i * 29) % 120)
    w, h = TILE_SIZE.get(i, (20, 20))
    return block(w, h, rgb, i, 20, 20)


def player(i):
    rgb = (60, 120, 230) if i < 27 else (220, 70, 70) if i < 54 else (150, 150, 150)
    return block(20, 26, rgb, i)


def menu(i):
    if i <= 4:
        return block(240, 80, (190, 205, 235), i)
    if i <= 10:
        return block(18, 18, (30, 60, 140), i)
    return arrow(9, 9, i == 12)


def helpitem(i):
    if i <= 4:
        return block(40, 40, (40, 180, 200), i)
    if i <= 6:
        return arrow(12, 16, i == 6)
    return ring(44, 44)


def upperui(i):
    return block(*[(125, 20), (115, 20), (20, 20), (20, 20), (40, 14)][i], (50, 60, 100), i)


PACKS = {
    'logo': (3, lambda i: block(120, 60, (240, 140, 30), i)),
    'title': (4, lambda i: block(240, 80, (40, 70, 150), i)),
    'common': (4, lambda i: block(60, 60, (220, 110, 160), i)),
    'menu': (13, menu),
    'gameover': (2, lambda i: block(200, 60 if i == 0 else 40, (200, 40, 40), i)),
    'intro': (4, lambda i: block(240, 40, (30, 150, 150), i) if i < 2 else block(100, 100, (90, 170, 120), i)),
    'ui': (58, ui),
    'tile': (109, tile),
    'object': (9, lambda i: block(20, 30, (180, 120, 60), i)),
    'player': (61, player),
    'item': (9, lambda i: block(20, 23, (230, 190, 40), i)),
    'helpitem': (8, helpitem),
    'effect2': (6, lambda i: block(40, 40, (200, 60, 200), i)),
    'ghost': (2, lambda i: block(20, 26, (150, 150, 225), i)),
    'uppernum': (10, lambda i: digit(i, 8, 10, (255, 230, 80), (20, 20, 60))),
    'newnum': (10, lambda i: digit(i, 9, 12, (255, 255, 255), (150, 20, 20))),
    'grade': (5, lambda i: block(40, 40, (100, 200, 80), i)),
    'effect': (4, lambda i: block(16, 16, (255, 200, 60), i)),
    'upperui': (5, upperui),
}


def archive(entries):
    head, body, seen = struct.pack('<I', len(entries)), b'', {}
    start = 4 + 8 * len(entries)
    for e in entries:
        if e not in seen:
            seen[e] = start + len(body)
            body += e
        head += struct.pack('<2I', len(e), seen[e])
    return head + body


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    for name, (n, make) in PACKS.items():
        with open(OUT + name + '.mgd', 'wb') as f:
            f.write(archive([make(i) for i in range(n)]))
    with open(OUT + 'spk.png', 'wb') as f:
        f.write(block(40, 36, (235, 235, 245)))
