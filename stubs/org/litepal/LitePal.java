// Stand-in for LitePal (org.litepal, the ORM), which cannot be had here: keeps each model class in a
// table of the same name in an Android SQLite database, one column per field and the row id in "id".
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LitePal {

    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        // The name is fixed here; LitePal reads the database name and version from litepal.xml.
        database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    public static <T> List<T> findAll(Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(table(type), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int column = cursor.getColumnIndexOrThrow(field.getName().toLowerCase(Locale.ROOT));
                    field.set(row, field.getType() == int.class ? cursor.getInt(column) : cursor.getString(column));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Deletes the rows that match conditions[0], whose "?" take the other conditions; all rows without one. */
    public static int deleteAll(Class<?> type, String... conditions) {
        return database.delete(table(type), conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T min(Class<?> type, String column, Class<T> resultType) {
        try (Cursor cursor = database.rawQuery("SELECT MIN(" + column + ") FROM " + table(type), null)) {
            cursor.moveToFirst();
            // Always an Integer, whatever resultType asks for; LitePal returns the minimum as
            // resultType.
            return (T) Integer.valueOf(cursor.getInt(0));
        }
    }

    /** Inserts the model, or updates its row once it has an id; sets the id. */
    public static void save(Object model) {
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName().toLowerCase(Locale.ROOT);
                if ("id".equals(name)) {
                    idField = field;
                } else {
                    values.put(name, value == null ? null : value.toString());
                }
            }
            String table = table(model.getClass());
            long id = idField == null ? 0 : ((Number) idField.get(model)).longValue();
            if (id > 0) {
                database.update(table, values, "id = ?", new String[]{Long.toString(id)});
            } else {
                id = database.insertOrThrow(table, null, values);
                if (idField != null) {
                    idField.set(model, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The model's table, created on first use. */
    private static String table(Class<?> type) {
        String table = type.getSimpleName().toLowerCase(Locale.ROOT);
        // CREATE TABLE IF NOT EXISTS never adds columns to an existing table, so a field added
        // later gets no column; LitePal adds them when the version in litepal.xml rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            String name = field.getName().toLowerCase(Locale.ROOT);
            if (!"id".equals(name)) {
                sql.append(", ").append(name).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
        }
        database.execSQL(sql.append(")").toString());
        return table;
    }
}
