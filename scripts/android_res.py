#!/usr/bin/env python3
"""构建步骤（pom.xml 在 generate-sources 调用）：
1. 解开 target/aars 下的每个 AAR：classes.jar 与 libs/*.jar 解进 target/classes，res 留作资源；
2. 按提交的 R.java 生成 values/public.xml，让 aapt 给应用资源分配原来的 id；
3. 用 Debian 的 aapt 打出资源包 target/resources.ap_，并生成各库包的 R 类（应用自己的 R 用提交的那份）；
4. 写 Robolectric 读取的 com/android/tools/test_config.properties。
用法：android_res.py <项目目录> <target 目录>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.misafen"


def unpack_aars(target):
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, "aar", name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            # aapt 不认 values 里的 <id name=.../>，改成 <item type="id" .../>
            for xml in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                with open(xml, encoding="utf-8") as f:
                    text = f.read()
                fixed = re.sub(r"<id(\s+name=)", r'<item type="id"\1', text)
                fixed = re.sub(r"</id>", "</item>", fixed)
                if fixed != text:
                    with open(xml, "w", encoding="utf-8") as f:
                        f.write(fixed)
            jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(target, "classes"))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def committed_ids(r_java):
    ids, kind = {}, None
    with open(r_java, encoding="utf-8") as f:
        for line in f:
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"static int (\w+) = (0x[0-9a-fA-F]+);", line)
            if m and kind:
                ids[(kind, m.group(1))] = m.group(2)
    return ids


VALUE_TAGS = {"string-array": "array", "integer-array": "array", "array": "array"}


def app_resources(res):
    """应用 res 里已有的 (类型, XML 名字)，以及只在布局里以 @+id 出现的 id。"""
    found, declared_ids, plus_ids = set(), set(), set()
    for d in sorted(os.listdir(res)):
        kind = d.split("-")[0]
        for path in sorted(glob.glob(os.path.join(res, d, "*"))):
            if kind == "values":
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                for tag, attrs in re.findall(r"<([\w-]+)((?:\s+[\w:]+=\"[^\"]*\")*)\s*/?>", text):
                    name = re.search(r'\bname="([^"]+)"', attrs)
                    if not name or tag in ("attr", "declare-styleable", "enum", "flag"):
                        continue
                    if tag == "item":
                        t = re.search(r'\btype="([^"]+)"', attrs)
                        if not t:
                            continue  # style 里的 item
                        tag = t.group(1)
                        if tag == "id":
                            declared_ids.add(name.group(1))
                    found.add((VALUE_TAGS.get(tag, tag), name.group(1)))
            else:
                found.add((kind, os.path.basename(path).split(".")[0]))
                if path.endswith(".xml"):
                    with open(path, encoding="utf-8") as f:
                        plus_ids.update(re.findall(r"@\+id/(\w+)", f.read()))
    return found, plus_ids - declared_ids


def write_public(res, r_java, gen_res):
    ids = committed_ids(r_java)
    found, plus_ids = app_resources(res)
    found |= {("id", n) for n in plus_ids}
    publics, missing_ids = [], []
    for kind, name in sorted(found):
        rid = ids.get((kind, name.replace(".", "_")))
        if rid:
            publics.append(f'    <public type="{kind}" name="{name}" id="{rid}"/>')
    for name in sorted(plus_ids):
        missing_ids.append(f'    <item type="id" name="{name}"/>')
    values = os.path.join(gen_res, "values")
    shutil.rmtree(gen_res, ignore_errors=True)
    os.makedirs(values)
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(publics) + "\n</resources>\n")
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "\n".join(missing_ids) + "\n</resources>\n")


def main():
    base, target = sys.argv[1], sys.argv[2]
    os.makedirs(os.path.join(target, "classes"), exist_ok=True)
    res_dirs, packages = unpack_aars(target)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    app_res = os.path.join(base, "src", "main", "res")
    r_java = os.path.join(base, "src", "main", "java", "com", "misafen", "R.java")
    gen_res = os.path.join(target, "generated-res")
    write_public(app_res, r_java, gen_res)

    r_out = os.path.join(target, "aapt-r")
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--non-constant-id", "-M", manifest,
           "-S", gen_res, "-S", app_res]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-I", FRAMEWORK, "--auto-add-overlay", "--extra-packages", ":".join(packages),
            "-J", r_out, "-F", apk]
    subprocess.run(cmd, check=True)

    # 库包的 R 类进生成源码；应用的 R 用提交的 R.java
    gen_src = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(gen_src, ignore_errors=True)
    for pkg in packages:
        rel = os.path.join(*pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(os.path.join(gen_src, rel)), exist_ok=True)
        shutil.copy(os.path.join(r_out, rel), os.path.join(gen_src, rel))

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write(f"android_merged_manifest={manifest}\n"
                f"android_resource_apk={apk}\n"
                f"android_custom_package={PACKAGE}\n")


if __name__ == "__main__":
    main()
