/*
 * Shows a dialog with a spinner of diameter strings from the R.array.diameter resource, keeps the
 * last selected string in a field, and hands it to the host activity through the listener
 * interface when OK is pressed. onAttach must have cast the host to that interface before OK can
 * deliver anything. The back key is swallowed, so only the buttons close the dialog.
 */
package com.cydavex.viscene.ui.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydavex.viscene.R;

public class DialogDiameter extends DialogFragment {

    /**
     * Set in onAttach from the host context; the OK handler calls it directly.
     */
    diameterDialogListener listener;
    /**
     * Last spinner selection; stays null until the spinner reports one.
     */
    String diameter;


    public interface diameterDialogListener {
        void onSetDiameter(String diameter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // 得到AlertDialog构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // 从外部获取到Layout
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        //获取xml中的string-array标签内的string数组
        final String[] array = getResources().getStringArray(R.array.diameter);

        // 指定自定义的布局
        View view = inflater.inflate(R.layout.dialog_diameter, null);

        // 通过id获取到spinner并设置选中监听
        Spinner spinnerDiameter = view.findViewById(R.id.spinnerDiameter);
        spinnerDiameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is used as an index into the resource array, so the
                // spinner's entries must be in the same order.
                diameter = array[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // 为Builder设置layout，添加按钮，title 等
        builder.setTitle(R.string.setDiameter)
                .setView(view)
                .setPositiveButton(R.string.btnOk, (dialog, id) -> {
                    // Sends whatever the field holds when OK is pressed, which is null if no
                    // selection was reported; Cancel sends nothing.
                    listener.onSetDiameter(diameter);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {

                });

        // 获取Dialog
        final Dialog dialog = builder.create();

        // 设置手动取消 dialog 之前都不能按返回键
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes it, so back cannot dismiss the dialog; every
        // other key returns false and keeps its default handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        return dialog;
    }

    /**
     * A host that does not implement diameterDialogListener fails here, at attach time, with a
     * ClassCastException carrying the host's description.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the diameterDialogListener so we can send events to the host
            listener = (diameterDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }
}
