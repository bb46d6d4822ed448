#!/usr/bin/env python3
"""Writes a view-binding class for each layout, as Android's viewBinding does: one field per view with an id,
an include with an id typed by the included layout's binding. Layouts whose class is in src/main/java are left
to that class. Usage: gen-bindings.py PACKAGE LAYOUT_DIR JAVA_DIR OUT_DIR"""
import os
import sys
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
PLAIN = {'View': 'android.view.View', 'ViewStub': 'android.view.ViewStub', 'SurfaceView': 'android.view.SurfaceView',
         'TextureView': 'android.view.TextureView', 'WebView': 'android.webkit.WebView'}


def class_name(layout):
    return ''.join(p[:1].upper() + p[1:] for p in layout.split('_') if p) + 'Binding'


def field_name(view_id):
    parts = [p for p in view_id.split('_') if p]
    return parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])


def view_type(el):
    tag = el.get('class') if el.tag == 'view' else el.tag
    return tag if '.' in tag else PLAIN.get(tag, 'android.widget.' + tag)


def collect(el, fields, root):
    for child in el:
        view_id = child.get(ANDROID + 'id', '')
        if child.tag == 'include':
            if view_id.startswith('@+id/') or view_id.startswith('@id/'):
                layout = child.get('layout').split('/')[-1]
                fields.append((field_name(view_id.split('/')[-1]), pkg + '.databinding.' + class_name(layout),
                               view_id.split('/')[-1], 'include'))
            continue
        if child.tag in ('fragment', 'requestFocus', 'tag'):
            continue
        if view_id.startswith('@+id/') or view_id.startswith('@id/'):
            fields.append((field_name(view_id.split('/')[-1]), view_type(child), view_id.split('/')[-1], 'view'))
        collect(child, fields, root)


def generate(layout, path):
    root = ET.parse(path).getroot()
    if root.get(TOOLS + 'viewBindingIgnore') == 'true' or root.tag == 'merge':
        return None
    name = class_name(layout)
    root_type = view_type(root)
    fields = []
    root_id = root.get(ANDROID + 'id', '')
    if root_id:
        fields.append((field_name(root_id.split('/')[-1]), root_type, root_id.split('/')[-1], 'root'))
    collect(root, fields, root)
    seen, unique = set(), []
    for f in fields:
        if f[0] not in seen:
            seen.add(f[0])
            unique.append(f)
    fields = sorted(unique, key=lambda f: f[0])
    out = ['package %s.databinding;' % pkg, '',
           '/** Binding for the %s layout, generated at build time. */' % layout,
           'public final class %s implements androidx.viewbinding.ViewBinding {' % name,
           '  @androidx.annotation.NonNull', '  private final %s rootView;' % root_type, '']
    for f in fields:
        out += ['  @androidx.annotation.NonNull', '  public final %s %s;' % (f[1], f[0]), '']
    params = ', '.join(['%s rootView' % root_type] + ['%s %s' % (f[1], f[0]) for f in fields])
    out += ['  private %s(%s) {' % (name, params), '    this.rootView = rootView;']
    out += ['    this.%s = %s;' % (f[0], f[0]) for f in fields]
    out += ['  }', '', '  @Override', '  @androidx.annotation.NonNull', '  public %s getRoot() {' % root_type,
            '    return rootView;', '  }', '',
            '  @androidx.annotation.NonNull',
            '  public static %s inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {' % name,
            '    return inflate(inflater, null, false);', '  }', '',
            '  @androidx.annotation.NonNull',
            '  public static %s inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,' % name,
            '      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {',
            '    android.view.View root = inflater.inflate(%s.R.layout.%s, parent, false);' % (pkg, layout),
            '    if (attachToParent) {', '      parent.addView(root);', '    }', '    return bind(root);', '  }', '',
            '  @androidx.annotation.NonNull',
            '  public static %s bind(@androidx.annotation.NonNull android.view.View rootView) {' % name]
    args = ['(%s) rootView' % root_type]
    body = []
    for f in fields:
        if f[3] == 'root':
            body.append('    %s %s = (%s) rootView;' % (f[1], f[0], f[1]))
            args.append(f[0])
        elif f[3] == 'view':
            body += ['      id = %s.R.id.%s;' % (pkg, f[2]), '      %s %s = rootView.findViewById(id);' % (f[1], f[0]),
                     '      if (%s == null) {' % f[0], '        break missingId;', '      }']
            args.append(f[0])
        else:
            body += ['      id = %s.R.id.%s;' % (pkg, f[2]),
                     '      android.view.View %s = rootView.findViewById(id);' % f[0],
                     '      if (%s == null) {' % f[0], '        break missingId;', '      }',
                     '      %s binding_%s = %s.bind(%s);' % (f[1], f[0], f[1], f[0])]
            args.append('binding_' + f[0])
    if any(f[3] != 'root' for f in fields):
        out += ['    int id;', '    missingId: {']
        out += [line if line.startswith('      ') else '  ' + line for line in body]
        out += ['      return new %s(%s);' % (name, ', '.join(args)), '    }',
                '    String missingId = rootView.getResources().getResourceName(id);',
                '    throw new NullPointerException("Missing required view with ID: ".concat(missingId));']
    else:
        out += ['    if (rootView == null) {', '      throw new NullPointerException("rootView");', '    }']
        out += body + ['    return new %s(%s);' % (name, ', '.join(args))]
    out += ['  }', '}', '']
    return name, '\n'.join(out)


pkg, layout_dir, java_dir, out_dir = sys.argv[1:5]
present = os.path.join(java_dir, *pkg.split('.'), 'databinding')
target = os.path.join(out_dir, *pkg.split('.'), 'databinding')
os.makedirs(target, exist_ok=True)
for file in sorted(os.listdir(layout_dir) if os.path.isdir(layout_dir) else []):
    if not file.endswith('.xml'):
        continue
    layout = file[:-4]
    if os.path.exists(os.path.join(present, class_name(layout) + '.java')):
        continue
    made = generate(layout, os.path.join(layout_dir, file))
    if made:
        with open(os.path.join(target, made[0] + '.java'), 'w') as f:
            f.write(made[1])
