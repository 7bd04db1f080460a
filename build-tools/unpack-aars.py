#!/usr/bin/env python3
"""Puts the classes of every AAR in AAR_DIR (its classes.jar and libs/*.jar) into CLASSES_DIR,
which is on the class path of kotlinc, javac and surefire. Maven itself puts no AAR there.
Usage: unpack-aars.py AAR_DIR CLASSES_DIR"""
import io, os, sys, zipfile

aar_dir, out = sys.argv[1], sys.argv[2]
os.makedirs(out, exist_ok=True)
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        for entry in aar.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    # META-INF stays: kotlinc finds top-level functions through its *.kotlin_module files.
                    jar.extractall(out)
