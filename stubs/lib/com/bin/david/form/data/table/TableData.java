// Replacement for com.bin.david.form.data.table.TableData (SmartTable, not served here).
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a SmartTable shows: a name, the row objects, and the columns. */
public class TableData<T> {
    /** Told of a click on a content cell: its column, the row object, column index and row index (from 0). */
    public interface OnRowClickListener<T> {
        void onClick(Column column, T t, int col, int row);
    }

    private final String tableName;
    private final List<T> t;
    private final List<Column> columns;
    private OnRowClickListener<T> onRowClickListener;

    public TableData(String tableName, List<T> t, Column... columns) {
        this.tableName = tableName;
        this.t = t != null ? t : new ArrayList<>();
        this.columns = new ArrayList<>(Arrays.asList(columns));
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getT() {
        return t;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public OnRowClickListener<T> getOnRowClickListener() {
        return onRowClickListener;
    }

    public void setOnRowClickListener(OnRowClickListener<T> onRowClickListener) {
        this.onRowClickListener = onRowClickListener;
    }
}
