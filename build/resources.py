#!/usr/bin/env python3
"""Compiles src/main/res with Debian's aapt into target/resources.ap_ and com.platform.maimaidian.R.

Every resource that activity/R.java names keeps the id given there: a first aapt pass lists the
resources present, and public.xml pins those that R.java holds before the second pass."""
import os, re, shutil, subprocess, sys

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_JAVA = "src/main/java/com/platform/maimaidian/activity/R.java"
OUT = sys.argv[1] if len(sys.argv) > 1 else "target"
RES, BUILT = "src/main/res", OUT + "/res"


def names(path):
    """(type, name) -> id of each int constant of an R.java."""
    out, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) ?= ?(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind:
            out[(kind, m.group(1))] = int(m.group(2), 0)
    return out


def aapt(gen, *extra):
    os.makedirs(gen, exist_ok=True)
    subprocess.run(["aapt", "package", "-f", "-m", "-M", "src/main/AndroidManifest.xml", "-S", BUILT,
                    "-I", FRAMEWORK, "-J", gen, *extra], check=True)


fixed = names(R_JAVA)
shutil.rmtree(BUILT, ignore_errors=True)
shutil.copytree(RES, BUILT)
os.makedirs(BUILT + "/values", exist_ok=True)
with open(BUILT + "/values/ids_of_r.xml", "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    f.writelines('  <item type="id" name="%s"/>\n' % n for (t, n) in sorted(fixed) if t == "id")
    f.write("</resources>\n")

aapt(OUT + "/aapt-probe", "--custom-package", "probe")
present = names(OUT + "/aapt-probe/probe/R.java")
with open(BUILT + "/values/public.xml", "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (t, n), v in sorted(fixed.items()):
        if (t, n) in present:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v))
    f.write("</resources>\n")

assets = ["-A", "src/main/assets"] if os.path.isdir("src/main/assets") else []
aapt(OUT + "/generated-sources/r", "--custom-package", "com.platform.maimaidian",
     "-F", OUT + "/resources.ap_", *assets)
