// Replacement for com.bin.david.form.data.column.Column (SmartTable, not served here).
package com.bin.david.form.data.column;

import java.lang.reflect.Field;

/**
 * A table column: its title and the name of the field each row object shows in it.
 * {@code T} is the type of that field.
 */
public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private int minWidth;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /** The text of this column's field in {@code row} (its own toString; "" when null or missing). */
    public String format(Object row) {
        if (row == null) {
            return "";
        }
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(row);
                return value == null ? "" : value.toString();
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return "";
            }
        }
        return "";
    }
}
