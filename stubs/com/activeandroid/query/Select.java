// Small working replacement for ActiveAndroid's query builder: it runs the real SQLite query, the
// where values as parameters, and fills each @Column field of a new row from its column.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private String where = null;
    private String[] args = null;
    private String orderBy = null;

    public Select from(Class<? extends Model> table) {
        type = table;
        return this;
    }

    public Select where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return this;
    }

    public Select orderBy(String order) {
        orderBy = order;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM \"" + type.getAnnotation(Table.class).name() + "\""
                + (where != null ? " WHERE " + where : "") + (orderBy != null ? " ORDER BY " + orderBy : "");
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) rows.add((T) read(cursor));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Model read(Cursor cursor) throws ReflectiveOperationException {
        Model row = type.getDeclaredConstructor().newInstance();
        // Only public fields of int or String type are filled here; ActiveAndroid also fills
        // non-public column fields and converts types such as long, boolean and Date, for which
        // this stub's field.set throws.
        for (Field field : type.getFields()) {
            Column column = field.getAnnotation(Column.class);
            int index = column == null ? -1 : cursor.getColumnIndex(column.name());
            if (index < 0 || cursor.isNull(index)) continue;
            Class<?> kind = field.getType();
            if (kind == int.class) field.setInt(row, cursor.getInt(index));
            else field.set(row, cursor.getString(index));
        }
        return row;
    }
}
