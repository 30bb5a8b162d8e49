/*
 * Lists the current user's saved activity records from the local database in a table and lets one
 * row be selected to delete or upload it. The selected row index, selectRow, is shared state: row
 * clicks toggle it, the cell background painter highlights it, and showButtonAfterSelectRow
 * derives the two button flags and colours from it. The delete and upload handlers check those
 * flags, act on the record at that index, then rebuild the table through loadTableData and clear
 * the selection. Columns must exist before loadTableData runs, because each new TableData is built
 * from them and from recordList, whose order matches the table rows.
 */
package com.cydavex.viscene.ui.user;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.TableData;
import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentUserRecordBinding;
import com.cydavex.viscene.logic.AppDatabase;
import com.cydavex.viscene.logic.model.record.Record;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.game.listener.uploadRecordFile;
import com.cydavex.viscene.ui.mainViewModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserRecord extends Fragment {
    private static final String TAG = "FragmentUserRecord";

    private FragmentUserRecordBinding binding;
    private mainViewModel viewModel;
    /**
     * Read once when the view is created; its openId selects which records are loaded and which
     * account an upload is sent for.
     */
    private User user;

    /**
     * The second constructor argument of each column names the RecordTableData field it shows, so
     * these strings must stay equal to those field names.
     */
    private Column<String> dateColumn;
    private Column<String> trainerDisColumn;
    private Column<String> trainerTimeColumn;
    private Column<String> vestColumn;
    private Column<Integer> blsColumn;
    private Column<String> routeNameColumn;
    private Column<Boolean> uploadStatusColumn;

    //row id in table, starts from 0. -1 means no selection
    int selectRow = -1;
    /**
     * These flags only grey out the buttons; the buttons stay clickable, so toDeleteRecord and
     * toUploadRecord return early when their flag is false.
     */
    boolean isButtonDeleteOn = false;
    boolean isButtonUploadOn = false;

    public FragmentUserRecord() {
        super(R.layout.fragment_user_record);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUserRecordBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        user = SaveSharedPreference.getUserInfo(mApplication.getContext());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //组装table的style
        TypedValue typedValue = new TypedValue();
        getContext().getResources().getValue(R.dimen.sp_32, typedValue, true);
        //表格头设置
        FontStyle fontStyle = new FontStyle();
        // Column headers use 18 sp centred text; content cells use 13 sp centred text and white
        // grid lines for the header.
        fontStyle.setTextColor(Color.parseColor("#000000"))
                .setTextSpSize(mApplication.getContext(),18);
        fontStyle.setAlign(Paint.Align.CENTER);
        //表格内容设置
        FontStyle contentFontStyle = new FontStyle();
        contentFontStyle.setTextColor(Color.parseColor("#ffffff"))
                .setTextSpSize(mApplication.getContext(), 13);
        contentFontStyle.setAlign(Paint.Align.CENTER);
        // 标题栏的网格线
        LineStyle titleGridStyle= new LineStyle();
        titleGridStyle.setColor(Color.parseColor("#ffffff")).setFill(true);
        // 表格内容的网格线
        LineStyle tableContent= new LineStyle();
        tableContent.setColor(Color.parseColor("#FF2D3245"));
        // Zero horizontal padding with a fixed minimum width per column keeps the seven columns
        // compact; row and column sequence numbers and the table title are hidden.
        binding.recordTable.getConfig()
                .setHorizontalPadding(0)
                .setVerticalPadding(15)
                .setColumnTitleHorizontalPadding(0)
                .setColumnTitleVerticalPadding(20)
                .setColumnTitleGridStyle(titleGridStyle)
                .setColumnTitleStyle(fontStyle)
                .setContentGridStyle(tableContent)
                .setContentStyle(contentFontStyle)
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setShowTableTitle(false);
        //**************************table组装  END******************************

        //**************************表头标签和数据  START*****************************
        dateColumn = new Column<>(mApplication.getContext().getString(R.string.data), "date");
        routeNameColumn = new Column<>(mApplication.getContext().getString(R.string.name_route), "trackName");
        trainerTimeColumn = new Column<>("时长", "duration");
        trainerDisColumn = new Column<>("距离", "distance");
        vestColumn = new Column<>(mApplication.getContext().getString(R.string.vest), "speed");
        blsColumn = new Column<>(mApplication.getContext().getString(R.string.bls), "sumHeight");
        uploadStatusColumn = new Column<>(mApplication.getContext().getString(R.string.upload_status), "uploadStatus");
       //设置Column的宽
        dateColumn.setMinWidth(((MainActivity)getActivity()).dp2px(70));
        // Minimum widths are given in dp and turned into pixels by MainActivity.dp2px, so the host
        // activity must be a MainActivity or this cast throws; the route name column gets 130 dp,
        // every other column 70 dp.
        trainerTimeColumn.setMinWidth(((MainActivity)getActivity()).dp2px(70));
        trainerDisColumn.setMinWidth(((MainActivity)getActivity()).dp2px(70));
        vestColumn.setMinWidth(((MainActivity)getActivity()).dp2px(70));
        blsColumn.setMinWidth(((MainActivity)getActivity()).dp2px(70));
        uploadStatusColumn.setMinWidth(((MainActivity)getActivity()).dp2px(70));
        routeNameColumn.setMinWidth(((MainActivity)getActivity()).dp2px(130));

        //选中表格内容背景颜色

        binding.recordTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            // Every content cell of the row whose index equals selectRow is filled visGreen, all
            // others cardBackground; the highlight is drawn only from selectRow, so the table has
            // to be invalidated after selectRow changes.
            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {

                if(cellInfo.row == selectRow){
                    paint.setColor(getResources().getColor(R.color.visGreen));
                }else {
                    paint.setColor(getResources().getColor(R.color.cardBackground));
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect,paint);
            }

            // Text stays white on both the selected and the unselected background.
            @Override
            public int getTextColor(CellInfo cellInfo) {

                return Color.WHITE;
            }
        });


        loadTableData();
        // On first display selectRow is -1, so both buttons start grey.
        showButtonAfterSelectRow();
        binding.back.setOnClickListener( v -> {
            Navigation.findNavController(v).navigate(R.id.action_fragment_user_record_to_fragment_homepage);
        });
        binding.delete.setOnClickListener( v -> toDeleteRecord());
        binding.upload.setOnClickListener( v -> toUploadRecord());
    }

    /**
     * Clicking the already selected row clears the selection, and clicking any other row selects
     * it; for example with selectRow 2, a click on row 2 gives -1 and a click on row 4 gives 4.
     * The table is then repainted and the buttons are updated.
     */
    final TableData.OnRowClickListener tableRowClickListener = new TableData.OnRowClickListener() {
        @Override
        public void onClick(Column column, Object o, int i, int row_id) {
            if(selectRow == row_id) {
                selectRow = -1;
            } else {
                selectRow = row_id;
            }
            binding.recordTable.refreshDrawableState();
            binding.recordTable.invalidate();
            showButtonAfterSelectRow();
        }
    };

    /**
     * The same list object is handed to TableData, so a table row index is also an index into this
     * list.
     */
    List<RecordTableData> recordList;
    /**
     * Queries every record stored for the user's openId, wraps each in a RecordTableData and
     * replaces the table data; the row click listener is attached again each time because it
     * belongs to the TableData object that has just been replaced. Column order is date, route,
     * distance, duration, speed, height, upload status.
     */
    public void loadTableData() {
        AppDatabase mDb = AppDatabase.getsInstance(mApplication.getContext());
        recordList = fromRecordList(mDb.recordDao().getAllRecordsOfUser(user.getOpenId()));
        TableData tableData = new TableData<>(mApplication.getContext().getString(R.string.my_record),
                recordList, dateColumn, routeNameColumn, trainerDisColumn, trainerTimeColumn,
                vestColumn, blsColumn, uploadStatusColumn);
        binding.recordTable.setTableData(tableData);
        binding.recordTable.getTableData().setOnRowClickListener(tableRowClickListener);

    }
    /**
     * A selected row always enables delete, but enables upload only while its status text equals
     * the not-uploaded label; with no selection both are off. The flags set white or grey text on
     * the buttons.
     */
    public void showButtonAfterSelectRow(){
        if(selectRow >= 0) {
            if(recordList.get(selectRow).uploadStatus.equals(RecordTableData.RecordUploadNo)) {
                isButtonUploadOn = true;
            } else {
                //已上传的记录，不支持再开启上传记录
                isButtonUploadOn = false;
            }
            isButtonDeleteOn = true;
        } else {
            isButtonUploadOn = false;
            isButtonDeleteOn = false;
        }
        //控制上传、删除按钮的颜色
        if(isButtonDeleteOn) {
            binding.delete.setTextColor(Color.WHITE);
        } else {
            binding.delete.setTextColor(Color.GRAY);
        }
        if(isButtonUploadOn) {
            binding.upload.setTextColor(Color.WHITE);
        } else {
            binding.upload.setTextColor(Color.GRAY);
        }
    }

    /**
     * Looks the record up again by its local id, so a row whose record is no longer in the
     * database does nothing. The confirmation text adds an extra warning while the row is still
     * not uploaded. On confirmation the record's file and its database row are removed and the
     * table is rebuilt.
     */
    public void toDeleteRecord() {
        if(!isButtonDeleteOn) {
            return;
        }
        if(selectRow>=0) {
            LogUtil.d("Record","row"+String.valueOf(selectRow)+recordList.get(selectRow).localRecordId);
            AppDatabase mDb = AppDatabase.getsInstance(mApplication.getContext());
            Record record = mDb.recordDao().getRecordById(recordList.get(selectRow).localRecordId);
            if(record != null) {
                String confirmDelete;
                if (isButtonUploadOn) {
                    confirmDelete = "要删除-"+recordList.get(selectRow).localRecordId+"-这条记录吗？该记录尚未上传，记录删除后不能恢复，请确认！";
                }else{
                    confirmDelete = "要删除-"+recordList.get(selectRow).localRecordId+"-这条记录吗？ 记录删除后不能恢复，请确认！";
                }
                PublicUtils.showSimpleConfirmDialog(getActivity(), "", "删除", "取消", confirmDelete, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The file is removed before the database row, while the Record still
                        // gives its file path.
                        PublicUtils.deleteFile(record.getFilePath());
                        mDb.recordDao().deleteRecord(record);
                        loadTableData();
                        // The selection is reset after the reload and before
                        // showButtonAfterSelectRow, so that method does not index a row that is
                        // gone from the shorter list.
                        selectRow = -1;
                        binding.recordTable.refreshDrawableState();
                        binding.recordTable.invalidate();
                        showButtonAfterSelectRow();
                    }
                });
            }
        }
    }

    /**
     * Sends the selected record for the user's openId; on success the callback supplies the
     * server-side recordId, which is stored against the local record id. The reloaded row then
     * shows the uploaded label because RecordTableData checks getRecordId() > 0. A false status
     * leaves the database and the table unchanged.
     */
    public void toUploadRecord() {
        if(!isButtonUploadOn) {
            return;
        }
        if(selectRow >= 0) {
            AppDatabase mDb = AppDatabase.getsInstance(mApplication.getContext());
            Record record = mDb.recordDao().getRecordById(recordList.get(selectRow).localRecordId);
            if (record != null) {
                URLHelper.uploadRecord(user.getOpenId(), record, new uploadRecordFile(){
                    @Override
                    public void uploadStatus(boolean fileUploadStatus, int recordId, int error_code) {
                        if (fileUploadStatus) {
                            // This database update runs on the callback's thread, before the
                            // redraw is posted.
                            mDb.recordDao().updateRecordUploaded(recordId, record.getLocalRecordId());
                            // OkHttp calls back on its own thread; the table is redrawn on the main thread
                            binding.recordTable.post(() -> {
                                loadTableData();
                                selectRow = -1;
                                binding.recordTable.refreshDrawableState();
                                binding.recordTable.invalidate();
                                showButtonAfterSelectRow();
                            });
                        }
                    }
                });
            } else {
                // Reached when the selected row has no matching record in the database; only a log
                // line is written.
                LogUtil.d(TAG, "cannot find "+recordList.get(selectRow).localRecordId);
            }
        }
    }

    /**
     * Keeps the array order, so the table rows follow the order the DAO returns; an empty array
     * gives an empty table.
     */
    private List<RecordTableData> fromRecordList(Record[] records) {
        List<RecordTableData> recordTableDataList = new ArrayList<>();
        for (Record record: records) {
            RecordTableData recordTableData = new RecordTableData(record);
            recordTableDataList.add(recordTableData);
        }
        return  recordTableDataList;
    }
    /**
     * A flat row holding the display strings for one Record, already formatted by the Record's
     * format methods, plus the local id used to find it again.
     */
    private class RecordTableData {
        /**
         * showButtonAfterSelectRow compares a row's uploadStatus with these labels through equals,
         * so changing one label changes which rows can be uploaded.
         */
        static final String RecordUploadYes = "已上传";
        static final String RecordUploadNo = "未上传";
        String localRecordId;
        String date;
        String trackName;
        //RecordSummary
        String duration;
        String distance;
        String sumHeight;
        String speed;

        String uploadStatus;

        public RecordTableData(Record record) {
            this.localRecordId = record.getLocalRecordId();
            this.date = record.getDate();
            this.trackName = record.getTrackName();
            this.duration = record.formatDuration();
            this.distance = record.formatDistance();
            this.speed = record.formatSpeed();
            this.sumHeight = record.formatSumHeight();
            // A recordId above zero counts as uploaded: for example recordId 15 gives the uploaded
            // label, while 0 or a negative id gives the not-uploaded label.
            this.uploadStatus = record.getRecordId()>0?RecordUploadYes:RecordUploadNo;
        }
    }
}
