#!/usr/bin/env python3
"""Fast compile check without Maven, for developers: javac over src/main/java, stubs/* and the R classes
that aapt made, leaving out the pom's exclusion list. Needs one `mvn generate-sources` first.
  python3 .ci/check.py [--all] [--out DIR] [--only PREFIX ...]   errors, optionally only in files under
                                   PREFIX; --all compiles the excluded files too
  python3 .ci/check.py --update    re-derives the pom's exclusion list: the largest set of first-commit
                                   files that compiles (excluded files whose errors are gone come off)
"""
import os, re, subprocess, sys, glob, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
POM = 'pom.xml'
STUBS = ['stubs/' + d for d in ('litepal', 'brvah', 'magicindicator', 'qq', 'getui', 'bdocreader', 'lib_zxing', 'tencent-im')]


def classpath():
    if not os.path.exists('target/cp.txt'):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                        '-Dmdep.includeScope=test'], check=True)
    jars = [j for j in open('target/cp.txt').read().strip().split(':') if j.endswith('.jar')]
    return ':'.join(['target/aar-classes'] + jars)


def excludes():
    return re.findall(r'<exclude>([^<]+)</exclude>', open(POM, encoding='utf-8').read())


def write_excludes(ex):
    p = open(POM, encoding='utf-8').read()
    body = ''.join('                        <exclude>%s</exclude>\n' % e for e in sorted(ex))
    p = re.sub(r'(<!--EXCLUDES-->\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1) + body, p)
    open(POM, 'w', encoding='utf-8').write(p)


def sources(ex):
    files = []
    for root in ['src/main/java', 'target/generated-sources/r'] + STUBS:
        for f in glob.glob(root + '/**/*.java', recursive=True):
            if os.path.relpath(f, root) not in ex or root.startswith('target'):
                files.append(f)
    return files


def rel(f):
    for root in ['src/main/java'] + STUBS:
        if f.startswith(root + '/'):
            return os.path.relpath(f, root)
    return None


def compile_errors(ex, out):
    files = sources(set(ex))
    with tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as t:
        t.write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '100000',
                        '-proc:none', '-cp', classpath(), '-d', out, '@' + t.name],
                       capture_output=True, text=True)
    os.unlink(t.name)
    return r.stderr


def error_files(text):
    return sorted({m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', text, re.M)})


def main():
    args = sys.argv[1:]
    out = tempfile.mkdtemp()
    if '--out' in args:
        out = args[args.index('--out') + 1]
    if '--update' in args:
        ex = set()
        while True:
            errs = error_files(compile_errors(ex, out))
            if not errs:
                break
            new = {rel(f) for f in errs if rel(f)}
            others = [f for f in errs if not rel(f)]
            if others:
                print('errors outside src/main/java:', *others, sep='\n  ')
                sys.exit(1)
            ex |= new
            print('excluded so far:', len(ex))
        write_excludes(ex)
        print('excluded:', len(ex))
        return
    only = args[args.index('--only') + 1:] if '--only' in args else []
    text = compile_errors([] if '--all' in args else excludes(), out)
    blocks = re.split(r'(?m)^(?=\S+\.java:\d+: error)', text)
    shown = [b for b in blocks if re.match(r'\S+\.java:\d+: error', b) and (not only or any(b.startswith(p) for p in only))]
    sys.stdout.write(''.join(shown))
    print('%d errors shown, files with errors: %d' % (len(shown), len(error_files(''.join(shown)))))
    sys.exit(1 if shown else 0)


main()
