/*
 * Shows an alert asking the user to reconnect the device, and calls the host activity's
 * reconnect() when the positive button is pressed. onAttach casts the host to
 * disconnectBleDialogListener; it runs before onCreateDialog, so the listener is set before any
 * button can be clicked.
 */
package com.cydavex.viscene.ui.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/***
 *  设备连接失败
 */
public class disconnectBleDialogFragment extends DialogFragment {

    /**
     * Host activity, cast in onAttach and used only by the positive button.
     */
    disconnectBleDialogListener listener;

    public interface disconnectBleDialogListener{
        void reconnect();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("请重新连接设备")
                .setPositiveButton("重连", (dialog, id) -> {
                    // The cancel button does no work of its own, because AlertDialog buttons
                    // dismiss the dialog after their click handler returns.
                    listener.reconnect();
                }).setNegativeButton("取消", (dialog, id) -> {
                    // Do nothing
                });
        AlertDialog alertDialog=builder.create();                                     //强制选择，点击取消和弹出框外都无效.
        alertDialog.setCanceledOnTouchOutside(false);                                      //这里是按返回键
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, down and up, so the back key
                // cannot dismiss the dialog. All other keys pass through.
                return keyCode ==
                        android.view.KeyEvent.KEYCODE_BACK;
            }
        });
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        // A host that does not implement disconnectBleDialogListener makes this throw
        // ClassCastException, so the failure shows up when the dialog is attached, not on a later
        // click.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (disconnectBleDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }
}
