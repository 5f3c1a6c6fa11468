package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the LitePal ORM (not served by Maven Central): the base of stored model classes,
 * over Android's SQLite. Each model class has its own table named after the class, with an
 * "id" key and one column per field (numbers, booleans and strings), found by reflection; a
 * field named "id" holds the key.
 */
public class DataSupport {
    private static final String DB_NAME = "litepal.db";

    /** Row id once saved, 0 before. */
    private long baseObjId;

    /** Inserts the object, or updates its row when it was saved before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = open(getClass());
            try {
                ContentValues values = new ContentValues();
                for (Field f : columns(getClass())) {
                    put(values, f.getName(), f.get(this));
                }
                String table = table(getClass());
                if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{"" + baseObjId}) > 0) {
                    return true;
                }
                long id = db.insert(table, null, values);
                if (id < 0) {
                    return false;
                }
                baseObjId = id;
                Field idField = idField(getClass());
                if (idField != null) {
                    setNumber(idField, this, id);
                }
                return true;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } finally {
                db.close();
            }
        }
    }

    /** conditions[0] is a WHERE clause with ? marks, the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Deletes the rows matching the conditions (all rows when none are given). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = open(modelClass);
            try {
                return db.delete(table(modelClass), clause(conditions), args(conditions));
            } finally {
                db.close();
            }
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = open(modelClass);
            Cursor c = db.query(table(modelClass), null, clause(conditions), args(conditions), null, null, "id");
            try {
                List<T> list = new ArrayList<>();
                Constructor<T> ctor = modelClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                List<Field> fields = columns(modelClass);
                Field idField = idField(modelClass);
                while (c.moveToNext()) {
                    T obj = ctor.newInstance();
                    long id = c.getLong(c.getColumnIndexOrThrow("id"));
                    ((DataSupport) obj).baseObjId = id;
                    if (idField != null) {
                        setNumber(idField, obj, id);
                    }
                    for (Field f : fields) {
                        read(c, c.getColumnIndexOrThrow(f.getName()), f, obj);
                    }
                    list.add(obj);
                }
                return list;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                c.close();
                db.close();
            }
        }
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    /** Opens the database and makes sure the class's table has a column for every field. */
    private static SQLiteDatabase open(Class<?> cls) {
        Context context = LitePalApplication.getContext();
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        String table = table(cls);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> have = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            have.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
        }
        c.close();
        for (Field f : columns(cls)) {
            if (!have.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        return db;
    }

    /** The stored fields of the class and its superclasses below DataSupport, the key excepted. */
    private static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = cls; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> cls) {
        for (Class<?> k = cls; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, v.toString());
        }
    }

    private static void read(Cursor c, int i, Field f, Object obj) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(obj, null);
            }
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(obj, c.getLong(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(obj, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(obj, c.getDouble(i));
        } else if (t == String.class) {
            f.set(obj, c.getString(i));
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (!s.isEmpty()) {
                f.set(obj, s.charAt(0));
            }
        } else {
            setNumber(f, obj, c.getLong(i));
        }
    }

    private static void setNumber(Field f, Object obj, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(obj, (int) v);
        } else if (t == short.class || t == Short.class) {
            f.set(obj, (short) v);
        } else if (t == byte.class || t == Byte.class) {
            f.set(obj, (byte) v);
        } else {
            f.set(obj, v);
        }
    }
}
