#!/usr/bin/env python3
"""One aapt run over src/main/res and the AARs' res/: R classes for the app and for every AAR whose
classes use their own R (non-empty R.txt), and the resources apk that Robolectric loads, which
com/android/tools/test_config.properties names.

Debian's aapt knows the framework resources of API 29 only and rejects some newer AAR resources,
so each AAR's res/ is copied and the copy patched: names the framework does not make public are
dropped or replaced by plain values, and <id name=".."/> becomes <item type="id" name=".."/>."""
import argparse, os, re, shutil, subprocess, zipfile

p = argparse.ArgumentParser()
for opt in ('project', 'aars', 'framework', 'work', 'gen', 'apk', 'test-config', 'package'):
    p.add_argument('--' + opt, required=True)
a = p.parse_args()

dump = subprocess.run(['aapt', 'dump', 'resources', a.framework], capture_output=True, text=True, check=True).stdout
public = {(m[1], m[2]) for m in re.finditer(r'spec resource 0x\w+ android:(\w+)/(\S+): flags=0x(\w+)', dump)
          if int(m[3], 16) & 0x40000000}

PLAIN = {'color': '#ff808080', 'dimen': '16dp'}  # stands for a framework value aapt does not know


def known_attr(name):
    return ('attr', name) in public


def patch(text, values):
    text = re.sub(r'<id(\s[^>]*?)/>', r'<item type="id"\1/>', text)
    text = re.sub(r'<id(\s[^>]*?)>\s*</id>', r'<item type="id"\1/>', text)

    def ref(m):
        kind, name = m[1], m[2]
        return m[0] if (kind, name) in public else PLAIN.get(kind, m[0])
    text = re.sub(r'@android:(\w+)/([\w.]+)', ref, text)
    if values:
        # A styleable's framework attribute becomes a local one, so its R.styleable field stays.
        text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                      lambda m: m[0] if known_attr(m[1]) else
                      f'<attr name="android_{m[1]}" format="reference|color|dimension|float|integer|string|boolean"/>',
                      text)
        text = re.sub(r'<item name="android:(\w+)"[^>]*?(/>|>.*?</item>)',
                      lambda m: m[0] if known_attr(m[1]) else '', text, flags=re.S)
    else:
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m[0] if known_attr(m[1]) else '', text)
    return text


shutil.rmtree(a.work, ignore_errors=True)
shutil.rmtree(a.gen, ignore_errors=True)
os.makedirs(a.gen)
res_dirs = [os.path.join(a.project, 'src/main/res')]
packages = []
for name in sorted(os.listdir(a.aars)):
    if not name.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(a.aars, name)) as aar:
        entries = aar.namelist()
        if 'R.txt' in entries and aar.read('R.txt').strip():
            packages.append(re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode())[1])
        res = [e for e in entries if e.startswith('res/') and not e.endswith('/')]
        if not res:
            continue
        root = os.path.join(a.work, name[:-4])
        for e in res:
            data = aar.read(e)
            if e.endswith('.xml'):
                data = patch(data.decode('utf-8'), e.split('/')[1].startswith('values')).encode('utf-8')
            out = os.path.join(root, e)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
        res_dirs.append(os.path.join(root, 'res'))

manifest = os.path.join(a.project, 'src/main/AndroidManifest.xml')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', a.framework, '-J', a.gen, '--extra-packages', ':'.join(packages), '-F', a.apk]
for d in res_dirs:
    cmd += ['-S', d]
assets = os.path.join(a.project, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)

config_dir = os.path.join(a.test_config, 'com/android/tools')
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={a.apk}\n'
            f'android_custom_package={a.package}\n')
