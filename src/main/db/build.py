#!/usr/bin/env python3
"""Rebuilds the bundled databases from the SQL beside this file.

Writes src/main/assets/globalweather_db.jpg and myweather_db.jpg (SQLite files under the names
that copyRawDBtoAPK opens). Run from anywhere: python3 src/main/db/build.py
"""
import os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
assets = os.path.join(here, '..', 'assets')

for name in ('globalweather_db', 'myweather_db'):
    out = os.path.join(assets, name + '.jpg')
    if os.path.exists(out):
        os.remove(out)
    db = sqlite3.connect(out)
    with open(os.path.join(here, name + '.sql'), encoding='utf-8') as f:
        db.executescript(f.read())
    # Languages the seed does not translate show the English text.
    for table, prefix in (('continent', 'name_'), ('weatherConditionCodes', 'mean_')):
        for col in [r[1] for r in db.execute('PRAGMA table_info(%s)' % table)]:
            if col.startswith(prefix) and col != prefix + 'en':
                db.execute('UPDATE %s SET %s = %sen WHERE %s IS NULL' % (table, col, prefix, col))
    db.commit()
    db.execute('VACUUM')
    db.close()
