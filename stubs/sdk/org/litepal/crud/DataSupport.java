package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LitePal ORM (not served by Maven Central): the base of stored model classes,
 * over Android's SQLite. Each model class has its own table named after the class, with an
 * "id" key and one column per field (ints and strings), found by reflection.
 */
public class DataSupport {
    private static final String DB_NAME = "litepal.db";

    /** Inserts the object as a new row. */
    public boolean save() {
        SQLiteDatabase db = open(getClass());
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v instanceof Integer) {
                    values.put(f.getName(), (Integer) v);
                } else {
                    values.put(f.getName(), (String) v);
                }
            }
            return db.insert(table(getClass()), null, values) >= 0;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.close();
        }
    }

    /** conditions[0] is a WHERE clause with ? marks, the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Deletes the rows matching the conditions (all rows when none are given). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = open(modelClass);
        try {
            return db.delete(table(modelClass), clause(conditions), args(conditions));
        } finally {
            db.close();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = open(modelClass);
        Cursor c = db.query(table(modelClass), null, clause(conditions), args(conditions), null, null, null);
        try {
            List<T> list = new ArrayList<>();
            List<Field> fields = columns(modelClass);
            while (c.moveToNext()) {
                T obj = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    if (f.getType() == int.class) {
                        f.setInt(obj, c.getInt(i));
                    } else {
                        f.set(obj, c.getString(i));
                    }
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

    private static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions.length < 2) {
            return null;
        }
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    /** Opens the database and makes sure the class's table is there. */
    private static SQLiteDatabase open(Class<?> cls) {
        Context context = LitePalApplication.getContext();
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(cls) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(cls)) {
            sql.append(", ").append(f.getName()).append(f.getType() == int.class ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    /** The class's own instance fields, each a column. */
    private static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
