/*
 * Base fragment that takes a layout id and manages one loading dialog. Each showLoadingDialog call
 * creates a new dialog and overwrites the field, so closeLoadingDialog cancels only the most
 * recent one, and does nothing if none is showing.
 */
package com.cydavex.viscene.ui;

import androidx.fragment.app.Fragment;

import com.cydavex.viscene.logic.util.LoadingDialog;

/**
* @Description: fragment基类，提供loadingDialog
*/
public class BaseFragment extends Fragment {
    LoadingDialog loadingDialog;

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public void showLoadingDialog( String message ) {
        loadingDialog = new LoadingDialog(getActivity(), message);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if( loadingDialog != null && loadingDialog.isShowing() ) loadingDialog.cancel();
    }
}
