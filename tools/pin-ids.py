#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each numeric resource id that the code's id tables
hold to the resource of that name, for each such resource that exists (in the app's res or a
library's). Run after a build (it reads the R.java that aapt made) whenever resources are added.
Where two tables give one name two values, the first table below wins: its callers run.
(app.resources.Dimens, which nothing reads, gives other values than app.call.ui.Dimens.)"""
import os, re, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
java = os.path.join(root, "src/main/java")
TABLES = ["app/call/ui/DrawableIds.java", "app/call/ui/Colors.java", "app/call/ui/Dimens.java",
          "app/resource/ViewIds.java", "app/resource/LayoutIds.java", "app/resource/StringIds.java",
          "app/resource/StyleIds.java", "resource/ids/DrawableIds.java", "resource/ids/ViewIds.java",
          ]
# aapt keeps type 0x01 for attr, so resource/ids/AnimIds (type 0x01) can't be pinned.
TYPES = {0x06: "color", 0x07: "dimen", 0x08: "drawable", 0x09: "id", 0x0c: "layout",
         0x11: "string", 0x12: "style"}
r_java = open(os.path.join(root, "app/target/generated-sources/r/com/rallefen/eypatient/R.java")).read()
existing = {}
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", r_java, re.S):
    existing[m.group(1)] = set(re.findall(r"public static final int (\w+)=", m.group(2)))
pins, used = {}, set()
for table in TABLES:
    # "int name = value;", or "name = value;" in a static block
    for name, value in re.findall(r"(\w+) = (0x7[fF][0-9a-fA-F]{6}|21\d{8});", open(os.path.join(java, table)).read()):
        value = int(value, 0)
        rtype = TYPES.get((value >> 16) & 0xff)
        if name in existing.get(rtype, ()) and (rtype, name) not in pins and value not in used:
            pins[(rtype, name)] = value
            used.add(value)
out = ['<?xml version="1.0" encoding="utf-8"?>',
       "<!-- Made by tools/pin-ids.py: the numeric ids that the code holds. -->", "<resources>"]
for (rtype, name), value in sorted(pins.items(), key=lambda p: p[1]):
    if rtype == "id":  # aapt pins an id only where a values file declares it
        out.append(f'    <item type="id" name="{name}" />')
    out.append(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}" />')
out.append("</resources>")
open(os.path.join(root, "src/main/res/values/public.xml"), "w").write("\n".join(out) + "\n")
print(len(pins), "ids pinned")
