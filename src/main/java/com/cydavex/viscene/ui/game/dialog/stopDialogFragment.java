/*
 * Asks the user how to handle the ride record, using a single-choice list from
 * R.array.saveRecordOptions, and reports each step to the host activity. Each item tap stores the
 * index in selectItem and calls onSaveRecordOptionsChoice. OK then passes selectItem to
 * onEndRidingClick, and Cancel calls onCancelClick. Outside taps and the back key cannot dismiss
 * the dialog, so one of the two buttons must close it.
 */
package com.cydavex.viscene.ui.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cydavex.viscene.R;

public class stopDialogFragment extends DialogFragment {
    stopGameDialogListener listener;
    /**
     * Index of the checked option. It starts at 0 to match the preselected item, so pressing OK
     * without any tap reports 0.
     */
    int selectItem=0;

    public  interface  stopGameDialogListener{

        public void onCancelClick(DialogFragment dialog);

        public void onEndRidingClick(DialogFragment dialog,int type);

        public void onSaveRecordOptionsChoice(int which);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.rideLog)
                .setSingleChoiceItems(R.array.saveRecordOptions, 0, ((dialog, which) -> {
                    if (listener != null) {
                        selectItem=which;
                        listener.onSaveRecordOptionsChoice(which);
                    }
                }))
                .setPositiveButton(R.string.btnOk, (dialog, id) -> {
                    if (listener!=null) {
                        // Passes the fragment itself together with the chosen index, so the host
                        // can dismiss it and act on the choice.
                        listener.onEndRidingClick(stopDialogFragment.this,selectItem);
                    }
                }).setNegativeButton(R.string.cancel, (dialog, id) -> {
                    listener.onCancelClick(stopDialogFragment.this);
                });
                AlertDialog alertDialog=builder.create();                                     //强制选择，点击取消和弹出框外都无效.
                alertDialog.setCanceledOnTouchOutside(false);                                      //这里是按返回键
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes back-key events, leaving OK and Cancel as the only ways out.
                        return keyCode ==
                                android.view.KeyEvent.KEYCODE_BACK;
                    }
                });
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement stopGameDialogListener, or attaching the dialog throws
        // ClassCastException.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try
        {
            // Instantiate the listener so we can send events to the host
            listener =(stopGameDialogListener) context;
        }
        catch (ClassCastException e)
        {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }
}
