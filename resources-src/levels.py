#!/usr/bin/env python3
"""Makes the level archives src/main/resources/data/map.mgd and data/action.mgd.

Sources beside this file: levels/map.txt (the map as ASCII art with a legend, shared by all 66
level entries) and levels/scripts.txt (the stage scripts as commented number lists).

Entry formats (read by the game's comma-list parser): ASCII decimal numbers separated by commas,
no spaces. A map entry is n, n sprite ids (low byte, high byte), then width*height tile
codes row by row (a code is an index into the ids; "254, code, count" is a run inside one row).
The map size itself lives in LookupTables.levelSizes; the hero start and the goal zone in
MapData; this script checks the map against them.
Archive format (ImageBank.loadArchive): LE32 entry count N, then N pairs (LE32 size, LE32
absolute offset), then the data; identical entries share one data block.

Run from the repo root:  python3 resources-src/levels.py
"""
import os

from images import archive

SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'levels')
OUT = 'src/main/resources/data/'
LEVELS = 66
HERO = (4, 24)          # MapData.stageTable[L][4], [5]
GOAL = (18, 23, 2, 1)   # MapData.enemyData[0]: zone x, y, w, h
ZONE_OFFSET = 19        # MapData.enemyData[0]: scriptLo + 256 * scriptHi


def read_map():
    legend, rows, in_map = {}, [], False
    with open(os.path.join(SRC, 'map.txt')) as f:
        for raw in f:
            line = raw.rstrip('\n')
            if in_map:
                if line.strip():
                    rows.append(line.strip())
            elif line.startswith('legend '):
                parts = line.split()
                legend[parts[1]] = int(parts[2])
            elif line.strip() == 'map':
                in_map = True
    w, h = len(rows[0]), len(rows)
    assert all(len(r) == w for r in rows), 'map rows differ in length'
    assert w * h <= 900 and w >= 23 and h >= 23, 'map must be 23x23 or more, 900 cells at most'
    assert rows[HERO[1]][HERO[0]] == 'H', 'hero start does not match MapData'
    gx, gy, gw, gh = GOAL
    assert all(rows[y][x] == 'G' for y in range(gy, gy + gh) for x in range(gx, gx + gw)), \
        'goal zone does not match MapData'
    return legend, rows


def encode_map(legend, rows):
    ids = []
    for ch in legend:
        if legend[ch] not in ids:
            ids.append(legend[ch])
    assert len(ids) < 128 and all(0 <= i < 109 for i in ids)
    out = [len(ids)]
    for i in ids:
        out += [i & 255, i >> 8]
    for row in rows:
        codes = [ids.index(legend[ch]) for ch in row]
        x = 0
        while x < len(codes):
            n = 1
            while x + n < len(codes) and codes[x + n] == codes[x] and n < 255:
                n += 1
            out += [254, codes[x], n] if n >= 3 else codes[x:x + n]
            x += n
    return out


def read_scripts():
    scripts, use, name = {}, {}, None
    with open(os.path.join(SRC, 'scripts.txt')) as f:
        for raw in f:
            line = raw.split('#', 1)[0].strip()
            if not line:
                continue
            word = line.split()
            if word[0] == 'script':
                name = word[1]
                scripts[name] = []
            elif word[0] == 'zone':
                assert len(scripts[name]) == ZONE_OFFSET, name + ': zone script must start at %d' % ZONE_OFFSET
            elif word[0] == 'use':
                for span in word[2:]:
                    a, _, b = span.partition('-')
                    for level in range(int(a), int(b or a) + 1):
                        assert level not in use, 'level %d given twice' % level
                        use[level] = word[1]
            else:
                scripts[name] += [int(v) for v in line.split(',') if v.strip()]
    assert sorted(use) == list(range(LEVELS)), 'every level 0-65 needs a script'
    for name, s in scripts.items():
        assert all(0 <= v < 256 for v in s)
        assert s[ZONE_OFFSET - 2:ZONE_OFFSET] == [240, 1], name + ': start script must end in 240,1'
    return [scripts[use[level]] for level in range(LEVELS)]


def text(values):
    return ','.join('%d' % v for v in values).encode('ascii')


def main():
    os.makedirs(OUT, exist_ok=True)
    legend, rows = read_map()
    the_map = text(encode_map(legend, rows))
    with open(OUT + 'map.mgd', 'wb') as f:
        f.write(archive([the_map] * LEVELS))
    with open(OUT + 'action.mgd', 'wb') as f:
        f.write(archive([text(s) for s in read_scripts()]))
    print('map %dx%d, %d levels' % (len(rows[0]), len(rows), LEVELS))


if __name__ == '__main__':
    main()
