#!/usr/bin/env python3
"""Pins each resource that src/main/res defines to its value in the committed R.java: writes
values/public.xml and values/ids.xml (every id of R.java) into the folder given, an extra aapt -S folder."""
import os, re, sys
import xml.etree.ElementTree as ET

R = 'src/main/java/com/lanvevan/main/R.java'
RES = 'src/main/res'
out = os.path.join(sys.argv[1], 'values')
values, kind = {}, None
for line in open(R, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'static final int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable':
        values[(kind, m.group(1))] = int(m.group(2))
TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': None}
defined = set()
for d in sorted(os.listdir(RES)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(RES, d))):
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            continue
        for e in ET.parse(os.path.join(RES, d, f)).getroot().iter():
            t = TAGS.get(e.tag, e.get('type') if e.tag == 'item' else e.tag)
            if t and e.get('name') and t != 'public':
                defined.add((t, e.get('name').replace('.', '_')))
            if e.tag == 'attr' and e.get('name') and not e.get('name').startswith('android:'):
                defined.add(('attr', e.get('name')))
os.makedirs(out, exist_ok=True)
ids = sorted(n for k, n in values if k == 'id')
with open(os.path.join(out, 'ids.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % n for n in ids) + '</resources>\n')
defined |= {('id', n) for n in ids}
missing = sorted(k for k in defined if k not in values)
if missing:
    sys.exit('not in R.java: %s' % missing)
with open(os.path.join(out, 'public.xml'), 'w') as f:
    f.write('<resources>\n')
    for k, n in sorted(defined):
        f.write('<public type="%s" name="%s" id="0x%08x"/>\n' % (k, n, values[(k, n)]))
    f.write('</resources>\n')
