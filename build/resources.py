#!/usr/bin/env python3
"""Compiles the app's and its libraries' Android resources with Debian's aapt2.

Called by the build (pom.xml) as: resources.py PROJECT_DIR TARGET_DIR, after the AARs are copied into
TARGET/aar. Unpacks each AAR, puts its classes.jar (and libs/*.jar) in TARGET/classes, and writes R.java for the app's package and each library package into TARGET/generated-sources/r,
the linked resource apk into TARGET/resources.ap_, and the test_config.properties through which Robolectric
loads that apk. aapt2 10 and framework-res.apk (API 29) can't read a few newer things in the libraries' res:
folders qualified -v30 and above are skipped, `android:lStar` attributes dropped and material's macros inlined;
the styleables that named android:lStar get it back in R, with its id from API 31, for the framework that runs.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
project, target = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(target, "aar")
work = os.path.join(target, "aapt")
java_out = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(project, "src", "main", "res")
os.makedirs(work, exist_ok=True)

MACRO = re.compile(r'\s*<macro name="([^"]+)">(.*?)</macro>')
STYLEABLE = re.compile(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', re.S)
LSTAR = 0x0101055F
NEW_QUALIFIER = re.compile(r"-v(\d+)$")


def aapt2(*args):
    subprocess.run(["aapt2", *args], check=True)


def package_of(manifest_file):
    with open(manifest_file, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


classes = os.path.join(target, "classes")
for aar in sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar")):
    unpacked = os.path.join(aar_dir, aar[:-4])
    if os.path.isdir(unpacked):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        z.extractall(unpacked, [n for n in z.namelist() if n.startswith("res/") or n == "AndroidManifest.xml"])
        for jar in [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]:
            with zipfile.ZipFile(z.open(jar)) as inner:
                inner.extractall(classes, [n for n in inner.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])

libraries = sorted(d for d in os.listdir(aar_dir)
                   if os.path.isdir(os.path.join(aar_dir, d, "res")) and os.listdir(os.path.join(aar_dir, d, "res")))

macros, lstar_styleables = {}, set()
for lib in libraries:
    for root, _, files in os.walk(os.path.join(aar_dir, lib, "res")):
        for name in files:
            with open(os.path.join(root, name), encoding="utf-8", errors="ignore") as f:
                text = f.read()
            macros.update(MACRO.findall(text))
            lstar_styleables.update(n for n, body in STYLEABLE.findall(text) if 'name="android:lStar"' in body)

zips, packages = [], []
for lib in libraries:
    packages.append(package_of(os.path.join(aar_dir, lib, "AndroidManifest.xml")))
    flat = os.path.join(work, lib + ".zip")
    zips.append(flat)
    if os.path.exists(flat):
        continue
    res = os.path.join(work, lib, "res")
    shutil.rmtree(res, ignore_errors=True)
    for folder in os.listdir(os.path.join(aar_dir, lib, "res")):
        qualifier = NEW_QUALIFIER.search(folder)
        if qualifier and int(qualifier.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(res, folder))
        for name in os.listdir(os.path.join(aar_dir, lib, "res", folder)):
            source = os.path.join(aar_dir, lib, "res", folder, name)
            if not name.endswith(".xml"):
                shutil.copy(source, os.path.join(res, folder, name))
                continue
            with open(source, encoding="utf-8") as f:
                text = f.read()
            text = MACRO.sub("", text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            with open(os.path.join(res, folder, name), "w", encoding="utf-8") as f:
                f.write(text)
    aapt2("compile", "--dir", res, "-o", flat)

app_flat = os.path.join(work, "app.zip")
if os.path.isdir(app_res):
    aapt2("compile", "--dir", app_res, "-o", app_flat)
    zips.append(app_flat)

shutil.rmtree(java_out, ignore_errors=True)
os.makedirs(java_out)
apk = os.path.join(target, "resources.ap_")
link = ["link", "-I", FRAMEWORK, "--manifest", manifest, "--auto-add-overlay", "--java", java_out,
        "-o", apk, "--extra-packages", ":".join(sorted(set(packages) - {package_of(manifest)}))]
for flat in zips:
    link += ["-R", flat]
aapt2(*link)



def add_lstar(path):
    """Puts android:lStar back into the styleables that named it, as a newer aapt2 would have."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    for name in lstar_styleables:
        array = re.search(r"(static (?:final )?int\[\] %s=\{)([^}]*)\};" % name, text)
        if not array:
            continue
        ids = [int(i, 16) for i in re.findall(r"0x[0-9a-fA-F]+", array.group(2))]
        position = sum(1 for i in ids if i < LSTAR)
        ids.insert(position, LSTAR)
        modifier = "static final int" if "static final int[]" in array.group(1) else "static int"
        text = (text[:array.start(2)] + "\n      " + ", ".join("0x%08x" % i for i in ids) + "\n    };\n    public %s %s_android_lStar=%d;" % (modifier, name, position)
                + text[array.end():])
        text = re.sub(r"(int %s_(?!android_lStar=)\w+=)(\d+);" % name,
                      lambda m: "%s%d;" % (m.group(1), int(m.group(2)) + (int(m.group(2)) >= position)), text)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


for root, _, files in os.walk(java_out):
    for name in files:
        add_lstar(os.path.join(root, name))

assets = os.path.join(project, "src", "main", "assets")
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=%s\n" % (apk, manifest, assets, package_of(manifest)))
