// Replacement for com.bin.david.form.data.CellInfo (SmartTable, not served here).
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

/** The content cell being drawn: its row and column index, its column, row object and text. */
public class CellInfo {
    public int row;
    public int col;
    public Column column;
    public Object data;
    public String value;

    public void set(Column column, Object data, String value, int col, int row) {
        this.column = column;
        this.data = data;
        this.value = value;
        this.col = col;
        this.row = row;
    }
}
