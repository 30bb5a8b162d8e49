// Replacement for com.bin.david.form.core.SmartTable (SmartTable, not served here):
// a view that lays out and draws a TableData's columns and rows, scrolls by dragging,
// and reports a tap on a content cell to the TableData's row click listener.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * From top to bottom: the table's name (if shown), a row of column letters (if shown), the column
 * titles, then one row per row object. Each cell shows the column's field of the row object.
 * A column is as wide as its widest text plus padding, at least its min width; spare view width is
 * shared out evenly. Row indexes passed to the listener count content rows from 0.
 */
public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint bgPaint = new Paint();
    private final Rect rect = new Rect();
    private final CellInfo cellInfo = new CellInfo();
    private final float defaultTextSize;
    private final int touchSlop;

    // Layout, worked out by layoutTable().
    private int titleHeight;
    private int xSequenceHeight;
    private int headerHeight;
    private int rowHeight;
    private int ySequenceWidth;
    private int[] columnLeft = new int[0];
    private int[] columnWidth = new int[0];
    private String[][] cells = new String[0][];
    private int contentTop;
    private int tableWidth;
    private int tableHeight;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    private int textHeight(FontStyle style) {
        style.fillPaint(textPaint, defaultTextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private int textWidth(FontStyle style, String text) {
        style.fillPaint(textPaint, defaultTextSize);
        return (int) Math.ceil(textPaint.measureText(text));
    }

    /** Works the table's layout out; {@code viewWidth} > 0 stretches the columns to fill it. */
    private void layoutTable(int viewWidth) {
        TableConfig c = config;
        List<Column> columns = tableData != null ? tableData.getColumns() : java.util.Collections.emptyList();
        List<T> rows = tableData != null ? tableData.getT() : java.util.Collections.emptyList();
        int titleText = textHeight(c.columnTitleStyle);
        headerHeight = titleText + 2 * c.columnTitleVerticalPadding;
        titleHeight = c.showTableTitle ? headerHeight : 0;
        xSequenceHeight = c.showXSequence ? headerHeight : 0;
        rowHeight = textHeight(c.contentStyle) + 2 * c.verticalPadding;
        ySequenceWidth = c.showYSequence
                ? textWidth(c.contentStyle, String.valueOf(rows.size())) + 2 * Math.max(c.horizontalPadding, 4) : 0;

        int n = columns.size();
        cells = new String[rows.size()][n];
        columnWidth = new int[n];
        columnLeft = new int[n];
        int total = ySequenceWidth;
        for (int i = 0; i < n; i++) {
            Column column = columns.get(i);
            int w = Math.max(column.getMinWidth(),
                    textWidth(c.columnTitleStyle, column.getColumnName()) + 2 * c.columnTitleHorizontalPadding);
            for (int r = 0; r < rows.size(); r++) {
                String text = column.format(rows.get(r));
                cells[r][i] = text;
                w = Math.max(w, textWidth(c.contentStyle, text) + 2 * c.horizontalPadding);
            }
            columnWidth[i] = w;
            total += w;
        }
        if (viewWidth > total && n > 0) {
            int extra = (viewWidth - total) / n;
            for (int i = 0; i < n; i++) {
                columnWidth[i] += extra;
            }
            total += extra * n;
        }
        int x = ySequenceWidth;
        for (int i = 0; i < n; i++) {
            columnLeft[i] = x;
            x += columnWidth[i];
        }
        if (c.showTableTitle && tableData != null) {
            total = Math.max(total, textWidth(c.columnTitleStyle, String.valueOf(tableData.getTableName()))
                    + 2 * c.columnTitleHorizontalPadding);
        }
        tableWidth = total;
        contentTop = titleHeight + xSequenceHeight + headerHeight;
        tableHeight = contentTop + rowHeight * rows.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutTable(0);
        setMeasuredDimension(resolveSize(tableWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(tableHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void drawCell(Canvas canvas, LineStyle grid, boolean fillWithGrid, FontStyle font, int textColor,
                          int hPadding, String text) {
        if (fillWithGrid) {
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(grid.getColor());
            canvas.drawRect(rect, bgPaint);
        }
        grid.fillPaint(gridPaint);
        canvas.drawRect(rect, gridPaint);
        if (text == null || text.isEmpty()) {
            return;
        }
        font.fillPaint(textPaint, defaultTextSize);
        textPaint.setColor(textColor);
        float x;
        if (font.getAlign() == Paint.Align.LEFT) {
            x = rect.left + hPadding;
        } else if (font.getAlign() == Paint.Align.RIGHT) {
            x = rect.right - hPadding;
        } else {
            x = rect.exactCenterX();
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float y = rect.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        layoutTable(viewWidth());
        TableConfig c = config;
        List<Column> columns = tableData.getColumns();
        List<T> rows = tableData.getT();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int top = 0;
        if (c.showTableTitle) {
            rect.set(0, top, tableWidth, top + titleHeight);
            drawCell(canvas, c.columnTitleGridStyle, c.columnTitleGridStyle.isFill(), c.columnTitleStyle,
                    c.columnTitleStyle.getTextColor(), c.columnTitleHorizontalPadding, tableData.getTableName());
            top += titleHeight;
        }
        if (c.showXSequence) {
            for (int i = 0; i < columns.size(); i++) {
                rect.set(columnLeft[i], top, columnLeft[i] + columnWidth[i], top + xSequenceHeight);
                drawCell(canvas, c.columnTitleGridStyle, c.columnTitleGridStyle.isFill(), c.columnTitleStyle,
                        c.columnTitleStyle.getTextColor(), c.columnTitleHorizontalPadding, columnLetters(i));
            }
            top += xSequenceHeight;
        }
        for (int i = 0; i < columns.size(); i++) {
            rect.set(columnLeft[i], top, columnLeft[i] + columnWidth[i], top + headerHeight);
            drawCell(canvas, c.columnTitleGridStyle, c.columnTitleGridStyle.isFill(), c.columnTitleStyle,
                    c.columnTitleStyle.getTextColor(), c.columnTitleHorizontalPadding, columns.get(i).getColumnName());
        }
        // Only the rows inside the visible part are drawn.
        int first = Math.max(0, (getScrollY() - contentTop) / Math.max(1, rowHeight));
        int last = Math.min(rows.size() - 1, (getScrollY() + viewHeight() - contentTop) / Math.max(1, rowHeight));
        for (int r = first; r <= last; r++) {
            int y = contentTop + r * rowHeight;
            if (c.showYSequence) {
                rect.set(0, y, ySequenceWidth, y + rowHeight);
                drawCell(canvas, c.contentGridStyle, c.contentGridStyle.isFill(), c.contentStyle,
                        c.contentStyle.getTextColor(), c.horizontalPadding, String.valueOf(r + 1));
            }
            for (int i = 0; i < columns.size(); i++) {
                rect.set(columnLeft[i], y, columnLeft[i] + columnWidth[i], y + rowHeight);
                int textColor = c.contentStyle.getTextColor();
                boolean fillWithGrid = c.contentGridStyle.isFill();
                if (c.contentCellBackgroundFormat != null) {
                    cellInfo.set(columns.get(i), rows.get(r), cells[r][i], i, r);
                    c.contentCellBackgroundFormat.drawBackground(canvas, rect, cellInfo, bgPaint);
                    // Whatever colour the background format returns is used as is. SmartTable's
                    // own text drawing keeps the content style's colour when that call gives
                    // TableConfig.INVALID_COLOR.
                    textColor = c.contentCellBackgroundFormat.getTextColor(cellInfo);
                    fillWithGrid = false;
                }
                drawCell(canvas, c.contentGridStyle, fillWithGrid, c.contentStyle, textColor,
                        c.horizontalPadding, cells[r][i]);
            }
        }
        canvas.restore();
    }

    private static String columnLetters(int index) {
        StringBuilder sb = new StringBuilder();
        for (int i = index + 1; i > 0; i = (i - 1) / 26) {
            sb.insert(0, (char) ('A' + (i - 1) % 26));
        }
        return sb.toString();
    }

    private void scrollClamped(int x, int y) {
        int maxX = Math.max(0, tableWidth - viewWidth());
        int maxY = Math.max(0, tableHeight - viewHeight());
        scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutTable(viewWidth());
        scrollClamped(getScrollX(), getScrollY());
    }

    /**
     * Dragging only scrolls here, and there is no pinch zoom. SmartTable zooms once setZoom turns
     * zoom on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    layoutTable(viewWidth());
                    scrollClamped(getScrollX() + (int) (lastX - event.getX()),
                            getScrollY() + (int) (lastY - event.getY()));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    clickAt(event.getX() - getPaddingLeft() + getScrollX(),
                            event.getY() - getPaddingTop() + getScrollY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Maps a point of the table to a content cell and tells the row click listener. */
    private void clickAt(float x, float y) {
        if (tableData == null || tableData.getOnRowClickListener() == null) {
            return;
        }
        layoutTable(viewWidth());
        List<T> rows = tableData.getT();
        if (y < contentTop || y >= tableHeight || rowHeight <= 0) {
            return;
        }
        int row = (int) ((y - contentTop) / rowHeight);
        if (row < 0 || row >= rows.size()) {
            return;
        }
        for (int i = 0; i < columnLeft.length; i++) {
            if (x >= columnLeft[i] && x < columnLeft[i] + columnWidth[i]) {
                tableData.getOnRowClickListener().onClick(tableData.getColumns().get(i), rows.get(row), i, row);
                return;
            }
        }
    }
}
