// Stand-in for LitePal's org.litepal.crud.DataSupport: each subclass is a SQLite table made from its
// non-static, non-transient fields (id INTEGER key), with the saves, finds, updates and deletes the app
// calls. Saving a stored row writes only the fields changed since it was read or saved.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DataSupport {

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class, Date.class,
            double.class, Double.class, float.class, Float.class);
    private static final Set<Class<?>> ready = new HashSet<>();
    private static SQLiteDatabase readyDb;

    private transient long baseObjId;
    private transient ContentValues stored;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        String t = table(getClass());
        ContentValues v = values();
        SQLiteDatabase db = Connector.getDatabase();
        if (isSaved()) {
            ContentValues changed = new ContentValues();
            changed.put("id", baseObjId);
            for (String k : v.keySet()) {
                if (!Objects.equals(v.get(k), stored.get(k))) {
                    changed.put(k, v.getAsString(k));
                }
            }
            if (db.update(t, changed, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                stored = v;
                return true;
            }
        }
        long id = db.insert(t, "id", v);
        if (id > 0) {
            setId(this, id);
            stored = v;
        }
        return id > 0;
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object o = f.get(this);
                String key = '"' + f.getName() + '"';
                if (o == null) {
                    v.putNull(key);
                } else if (o instanceof String) {
                    v.put(key, (String) o);
                } else if (o instanceof Boolean) {
                    v.put(key, (Boolean) o ? 1L : 0L);
                } else if (o instanceof Date) {
                    v.put(key, ((Date) o).getTime());
                } else if (o instanceof Double || o instanceof Float) {
                    v.put(key, ((Number) o).doubleValue());
                } else {
                    v.put(key, ((Number) o).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int n = Connector.getDatabase().delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        setId(this, 0);
        return n;
    }

    public static <T> List<T> findAll(Class<T> c) {
        return new Query().find(c);
    }

    public static <T> T findFirst(Class<T> c) {
        return new Query().findFirst(c);
    }

    public static Query where(String... conditions) {
        return new Query().where(conditions);
    }

    public static Query order(String column) {
        return new Query().order(column);
    }

    public static Query select(String... columns) {
        return new Query().select(columns);
    }

    public static int deleteAll(Class<?> c, String... conditions) {
        return Connector.getDatabase().delete(table(c), selection(conditions), args(conditions));
    }

    public static int updateAll(Class<?> c, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(table(c), values, selection(conditions), args(conditions));
    }

    public static class Query {
        private String[] columns;
        private String[] conditions = {};
        private String orderBy;

        public Query select(String... columns) {
            this.columns = columns;
            return this;
        }

        public Query where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public Query order(String column) {
            // Quotes the first word as a column, so date desc becomes "date" desc, and adds each
            // call after the earlier ones; LitePal passes the clause through as given and keeps
            // only the last call.
            String c = column.trim().replaceAll("^(\\w+)", "\"$1\"");
            orderBy = orderBy == null ? c : orderBy + ", " + c;
            return this;
        }

        public <T> List<T> find(Class<T> c) {
            return query(c, null);
        }

        public <T> T findFirst(Class<T> c) {
            List<T> l = query(c, "1");
            return l.isEmpty() ? null : l.get(0);
        }

        public <T> T findLast(Class<T> c) {
            List<T> l = query(c, null);
            return l.isEmpty() ? null : l.get(l.size() - 1);
        }

        private <T> List<T> query(Class<T> c, String limit) {
            String[] cols = null;
            if (columns != null) {
                cols = new String[columns.length + 1];
                cols[0] = "id";
                for (int i = 0; i < columns.length; i++) {
                    cols[i + 1] = '"' + columns[i] + '"';
                }
            }
            Cursor k = Connector.getDatabase().query(table(c), cols, selection(conditions), args(conditions),
                    null, null, orderBy == null ? "id" : orderBy, limit);
            List<T> list = new ArrayList<>();
            try {
                while (k.moveToNext()) {
                    list.add(read(c, k));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                k.close();
            }
            return list;
        }
    }

    private static String selection(String[] conditions) {
        // Nothing checks that the count of ? marks matches the arguments after it, a check LitePal
        // makes, throwing when they differ.
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && TYPES.contains(f.getType()) && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static synchronized String table(Class<?> c) {
        String t = '"' + c.getSimpleName() + '"';
        SQLiteDatabase db = Connector.getDatabase();
        if (db != readyDb) {
            ready.clear();
            readyDb = db;
        }
        // Creates the table and adds missing columns on first use of each class per database,
        // where LitePal builds tables from its litepal.xml mapping and version.
        if (ready.add(c)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> have = new HashSet<>();
            Cursor k = db.rawQuery("PRAGMA table_info(" + t + ")", null);
            while (k.moveToNext()) {
                have.add(k.getString(1).toLowerCase());
            }
            k.close();
            for (Field f : fields(c)) {
                if (have.add(f.getName().toLowerCase())) {
                    Class<?> y = f.getType();
                    String type = y == String.class ? "TEXT" : TYPES.indexOf(y) >= 10 ? "REAL" : "INTEGER";
                    db.execSQL("ALTER TABLE " + t + " ADD COLUMN \"" + f.getName() + "\" " + type);
                }
            }
        }
        return t;
    }

    private static void setId(Object o, long id) {
        ((DataSupport) o).baseObjId = id;
        for (Class<?> c = o.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        if (f.getType() == long.class) {
                            f.setLong(o, id);
                        } else if (f.getType() == int.class) {
                            f.setInt(o, (int) id);
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    private static <T> T read(Class<T> c, Cursor k) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> make = c.getDeclaredConstructor();
        make.setAccessible(true);
        T o = make.newInstance();
        setId(o, k.getLong(k.getColumnIndex("id")));
        for (Field f : fields(c)) {
            int i = k.getColumnIndex(f.getName());
            if (i < 0 || k.isNull(i)) {
                continue;
            }
            Class<?> y = f.getType();
            Object v;
            if (y == String.class) {
                v = k.getString(i);
            } else if (y == int.class || y == Integer.class) {
                v = k.getInt(i);
            } else if (y == long.class || y == Long.class) {
                v = k.getLong(i);
            } else if (y == short.class || y == Short.class) {
                v = k.getShort(i);
            } else if (y == boolean.class || y == Boolean.class) {
                v = k.getInt(i) != 0;
            } else if (y == Date.class) {
                v = new Date(k.getLong(i));
            } else if (y == double.class || y == Double.class) {
                v = k.getDouble(i);
            } else {
                v = k.getFloat(i);
            }
            f.set(o, v);
        }
        ((DataSupport) o).stored = ((DataSupport) o).values();
        return o;
    }
}
