#!/usr/bin/env python3
"""Unpacks the AARs onto the class paths, builds the resource apk and the AAR packages' R with aapt,
pins the committed R.java ids (generated public.xml) and points Robolectric at the result."""
import glob, os, re, shutil, subprocess, zipfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
T = os.path.abspath('target')
MANIFEST, RES, ASSETS = (os.path.abspath('src/main/' + p) for p in ('AndroidManifest.xml', 'res', 'assets'))
R_FILES = ['src/main/java/com/pelraria/autolock/R.java', 'src/main/java/com/pelraria/hybriddash/core/R.java']


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(text)


def unpack(folder, classes):
    res, pkgs = [], []
    for aar in sorted(glob.glob(f'{T}/{folder}/*.aar')):
        d = aar[:-4]
        if not os.path.isdir(d):
            zipfile.ZipFile(aar).extractall(d)
            for jar in glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar'):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if 'module-info' not in n and not n.startswith('META-INF/versions/')])
            for x in glob.glob(d + '/res/values*/*.xml'):
                s = open(x).read()
                write(x, re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', s))
        if os.path.isdir(d + '/res'):
            res.append(d + '/res')
        if os.path.getsize(d + '/R.txt') if os.path.exists(d + '/R.txt') else 0:
            pkgs.append(re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1))
    return res, pkgs


def public_xml():
    """<public> for every committed R.java id whose resource res/ defines (aapt refuses the others)."""
    ids, kind = {}, None
    for f in R_FILES:
        for line in open(f):
            m = re.search(r'class (\w+) \{', line) or re.search(r'int (\w+) = (\d+);', line)
            if m and m.lastindex == 1:
                kind = m.group(1)
            elif m:
                ids[(kind, m.group(1))] = int(m.group(2))
    defined = {}
    for d in glob.glob(RES + '/*/'):
        t = os.path.basename(d[:-1]).split('-')[0]
        for f in os.listdir(d):
            if t == 'values':
                for m in re.finditer(r'<(\w+)\s[^>]*?\bname="([^"]+)"', open(d + f).read()):
                    defined[(m.group(1), m.group(2).replace('.', '_'))] = m.group(2)
            else:
                defined[(t, f.split('.')[0])] = f.split('.')[0]
    rows = ''.join(f'<public type="{t}" name="{defined[(t, n)]}" id="0x{i:08x}"/>\n'
                   for (t, n), i in sorted(ids.items(), key=lambda e: e[1]) if (t, n) in defined)
    write(f'{T}/public-res/values/public.xml', f'<resources>\n{rows}</resources>\n')


def lstar_apk():
    """API 29's framework-res lacks android:attr/lStar, which androidx.core uses: a tiny 'android' package declares it."""
    d = T + '/lstar'
    write(d + '/AndroidManifest.xml', '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    write(d + '/res/values/attrs.xml', '<resources><attr name="lStar" format="float"/>'
          '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', d + '/AndroidManifest.xml', '-S', d + '/res', '-F', d + '.apk'], check=True)
    return d + '.apk'


aar_res, pkgs = unpack('aar', T + '/classes')
unpack('aar-test', T + '/test-classes')
apk, gen = T + '/resources.ap_', T + '/generated-sources/r'
inputs = [MANIFEST, __file__, *R_FILES] + [os.path.join(r, f) for top in (RES, ASSETS) for r, _, fs in os.walk(top) for f in fs]
if not os.path.exists(apk) or os.path.getmtime(apk) < max(os.path.getmtime(f) for f in inputs):
    public_xml()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-I', lstar_apk(), '-S', RES, '-S', T + '/public-res'] + [a for r in aar_res for a in ('-S', r)]
    cmd += ['-A', ASSETS] if os.path.isdir(ASSETS) else []
    subprocess.run(cmd + ['--extra-packages', ':'.join(sorted(set(pkgs))), '-J', gen, '-F', apk], check=True)
    shutil.rmtree(gen + '/com/pelraria', ignore_errors=True)
write(T + '/test-classes/com/android/tools/test_config.properties',
      f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={apk}\nandroid_custom_package=com.pelraria.autolock\n')
