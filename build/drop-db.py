#!/usr/bin/env python3
"""Writes src/main/assets/SANYCRM_DROP_DATA.db, the local tables the app ships with (it copies the
file on a new version): the second-level workbench menus of build/drop-menus.json (first-level key ->
[second-level key, name of its string]) and the dictionary of stubs/data/home/dictionary.json (what the server's
ZFM_R_MOB_SEARCHHELP answers, so that the first start has it). Run from the project root."""
import glob, json, os, sqlite3

out = 'src/main/assets/SANYCRM_DROP_DATA.db'
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE com_selbelia_crm_index_bean_Menu (id INTEGER PRIMARY KEY, firstLevelKey TEXT, firstLeveldec TEXT,'
           ' secondLevelKey TEXT, secondName TEXT, androidFirstLevelName TEXT, iosFirstLevelName TEXT,'
           ' firstLevelResources TEXT, secondResources TEXT)')
for first, items in json.load(open('build/drop-menus.json', encoding='utf-8')).items():
    for key, name in items:
        db.execute('INSERT INTO com_selbelia_crm_index_bean_Menu (firstLevelKey, secondLevelKey, secondName) VALUES (?, ?, ?)',
                   (first, key, name))
db.execute('CREATE TABLE com_selbelia_crm_common_beans_DropData (id INTEGER, strClass TEXT, strCtext TEXT, strSpras TEXT,'
           ' strMandt TEXT, strDtext TEXT, strDomva TEXT)')
for i, d in enumerate(json.load(open('stubs/data/home/dictionary.json', encoding='utf-8'))):
    db.execute('INSERT INTO com_selbelia_crm_common_beans_DropData VALUES (?, ?, ?, ?, ?, ?, ?)',
               (i, d['CLASS'], d['CTEXT'], d['SPRAS'], d['MANDT'], d['DTEXT'], d['DOMVA']))
# Other local tables of the parts: stubs/data/<part>/drop-tables.json, {table: [rows]}.
for path in sorted(glob.glob('stubs/data/*/drop-tables.json')):
    for table, rows in json.load(open(path, encoding='utf-8')).items():
        cols = list(dict.fromkeys(k for r in rows for k in r))
        db.execute('CREATE TABLE IF NOT EXISTS %s (%s)' % (table, ', '.join(c + (' INTEGER PRIMARY KEY' if c == 'id' else ' TEXT') for c in cols)))
        for r in rows:
            db.execute('INSERT INTO %s (%s) VALUES (%s)' % (table, ', '.join(r), ', '.join('?' * len(r))), list(r.values()))
db.commit()
db.execute('VACUUM')
db.close()
