// Stand-in for LitePal's DataSupport: each subclass is a table of its own fields (int, long, double,
// boolean, String) plus LitePal's row id, kept in SQLite through Android's SQLiteDatabase.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    private long id;

    private static SQLiteDatabase sDb;
    // the application the database belongs to: a new application (a new app process) opens its own
    private static android.content.Context sDbContext;
    private static final java.util.Set<Class<?>> sTables = new java.util.HashSet<Class<?>>();

    private static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static synchronized SQLiteDatabase db(Class<?> c) {
        if (sDb == null || sDbContext != LitePalApplication.getContext()) {
            sDbContext = LitePalApplication.getContext();
            sDb = sDbContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sTables.clear();
        }
        if (!sTables.add(c)) {
            return sDb;
        }
        StringBuilder sql = new StringBuilder("create table if not exists " + c.getSimpleName()
                + " (id integer primary key autoincrement");
        for (Field f : columns(c)) {
            Class<?> t = f.getType();
            sql.append(", ").append(f.getName()).append(t == String.class ? " text"
                    : t == double.class || t == float.class ? " real" : " integer");
        }
        sDb.execSQL(sql.append(")").toString());
        return sDb;
    }

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v instanceof Boolean) {
                    v = (Boolean) v ? 1 : 0;
                }
                values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        id = db(getClass()).insert(getClass().getSimpleName(), null, values);
        return id > 0;
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null) {
            return;
        }
        for (T t : collection) {
            t.save();
        }
    }

    public static int count(Class<?> modelClass) {
        Cursor c = db(modelClass).rawQuery("select count(*) from " + modelClass.getSimpleName(), null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            return query(modelClass, conditions[0], args);
        }
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args) {
        List<T> list = new ArrayList<T>();
        Cursor c = db(modelClass).query(modelClass.getSimpleName(), null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                T t = modelClass.newInstance();
                ((DataSupport) t).id = c.getLong(c.getColumnIndex("id"));
                for (Field f : columns(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    Class<?> type = f.getType();
                    if (c.isNull(i)) {
                        continue;
                    }
                    if (type == String.class) {
                        f.set(t, c.getString(i));
                    } else if (type == int.class) {
                        f.setInt(t, c.getInt(i));
                    } else if (type == long.class) {
                        f.setLong(t, c.getLong(i));
                    } else if (type == double.class) {
                        f.setDouble(t, c.getDouble(i));
                    } else if (type == float.class) {
                        f.setFloat(t, c.getFloat(i));
                    } else if (type == boolean.class) {
                        f.setBoolean(t, c.getInt(i) != 0);
                    }
                }
                list.add(t);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }
}
