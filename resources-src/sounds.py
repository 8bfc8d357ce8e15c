#!/usr/bin/env python3
"""Makes the silent placeholder sounds src/main/resources/snd/0.wav .. 33.wav that SoundManager
plays as "/snd/<id>.wav" (audio/x-wav): PCM WAV, 8 kHz, 8-bit unsigned, mono, 0.1 s of silence.

Run from the repo root:  python3 resources-src/sounds.py
"""
import os, struct

OUT = 'src/main/resources/snd/'
RATE, SAMPLES = 8000, 800

data = b'\x80' * SAMPLES  # 8-bit PCM is unsigned: 128 is silence
wav = (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVE'
       + b'fmt ' + struct.pack('<IHHIIHH', 16, 1, 1, RATE, RATE, 1, 8)
       + b'data' + struct.pack('<I', len(data)) + data)

os.makedirs(OUT, exist_ok=True)
for sound_id in range(34):
    with open(OUT + '%d.wav' % sound_id, 'wb') as f:
        f.write(wav)
