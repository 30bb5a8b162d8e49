/*
 * Changes the stored user's password. The confirm button validates the three fields and the
 * connection, then a background thread sends the user id and the old and new passwords as query
 * parameters to /api/user/resetPassword. checkUser reads the parsed reply; on "ok" it clears the
 * saved user and shows a dialog that navigates to login. All navigation goes through the
 * NavController of the activity-scoped mainViewModel. A network-change receiver is registered on
 * the application context in onViewCreated and unregistered in onDestroyView, so those two calls
 * must stay paired.
 */
package com.cydavex.viscene.ui.login;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentChangePasswordBinding;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.NetWorkChangReceiver;
import com.cydavex.viscene.logic.network.NetworkHelper;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;

/***
 *  修改密码
 */
public class FragmentChangePassword extends Fragment implements  View.OnClickListener {

    private FragmentChangePasswordBinding binding;
    private mainViewModel viewModel;
    NetWorkChangReceiver netWorkChangReceiver;
    String status=null;

    public FragmentChangePassword() {
        super(R.layout.fragment_change_password);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // onCreateView is overridden to inflate through the binding, so the layout id passed to
        // the constructor is not what gets shown. The binding's root is returned instead.
        binding= FragmentChangePasswordBinding.inflate(getLayoutInflater());
        // Scoped to the activity, so every fragment on it shares one mainViewModel and its
        // NavController.
        viewModel=new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.comfirm.setOnClickListener(this);
        netWorkChangReceiver=new NetWorkChangReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context, which outlives this view, so only the call in
        // onDestroyView stops it.
        mApplication.getContext().registerReceiver(netWorkChangReceiver,intentFilter);
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.getNavController().popBackStack();
            }
        });
        binding.forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the static FragmentLogin.backToForgetPass before every navigation to the
                // forget-password screen, so that value is shared across fragments.
                FragmentLogin.backToForgetPass="changePass";
                viewModel.getNavController().navigate(R.id.action_fragment_change_password_to_fragment_forget_password);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        mApplication.getContext().unregisterReceiver(netWorkChangReceiver);
    }

    /**
     * Only binding.comfirm uses this listener, so every click here is a change-password request.
     */
    @Override
    public void onClick(View view) {
        //修改密码
        toChangPassword();
    }

    private void toChangPassword(){
        String userOldPass=binding.oldPassword.getText().toString().trim();
        String userNewPass=binding.newPassword.getText().toString().trim();
        String userConfirmNewPass=binding.confirmNewPassword.getText().toString().trim();
        // Read before validation. Only its user id is used, and only in the URL below.
        User user= SaveSharedPreference.getUserInfo(mApplication.getContext());
        // Checks run in order, and the first failure shows a toast and returns. For example, an
        // empty old password is reported even if the new passwords also differ.
        if (userOldPass.isEmpty()){
            Toast.makeText(mApplication.getContext(),"请输入原密码",Toast.LENGTH_SHORT).show();
            return;
        }if (userNewPass.isEmpty()){
            Toast.makeText(mApplication.getContext(),"请输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }
        if (userConfirmNewPass.isEmpty()){
            Toast.makeText(mApplication.getContext(),"请确认输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }
        // The fields are compared after trim(), so passwords that differ only by surrounding
        // spaces count as equal.
        if (!userNewPass.equals(userConfirmNewPass)){
            Toast.makeText(mApplication.getContext(),"两次输入的新密码不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!NetworkHelper.isNetworkConnected(mApplication.getContext())){
            Toast.makeText(mApplication.getContext(),"没有网络连接",Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mApplication.getContext(),"设置密码...",Toast.LENGTH_SHORT).show();
        // Uri.encode percent-encodes each value, so characters such as & or = in a password cannot
        // break the query string.
        String url=Constants.serverUrl + "/api/user/resetPassword"
                +"?"+"userId="+Uri.encode(user.getUserId())
                +"&"+"oldPassword="+Uri.encode(userOldPass)
                +"&"+"newPassword="+Uri.encode(userNewPass);

        // The network call runs off the main thread. Every UI update after it goes through
        // runOnUiThread.
        new Thread(()->{
            String []result = URLHelper.getData(URLHelper.getJSON(url));
            // A null result means the request or parsing failed, and it gets the same toast as a
            // reply that is not "ok".
            if(result!=null){
                checkUser(result);
            }else{
                Activity activity = getActivity();
                // If the fragment is no longer attached, the result is dropped without any
                // message.
                if (activity == null) return;
                activity.runOnUiThread(()->{
                    Toast.makeText(mApplication.getContext(), "密码设置错误", Toast.LENGTH_SHORT).show();
                });
            }

        }).start();
    }

    /**
     * Runs on the worker thread. Only the second array element decides success, compared with
     * "ok".
     */
    private void checkUser(String [] result){
        Activity activity = getActivity();
        if (activity == null) return;
        if(result[1].equals("ok")){
            activity.runOnUiThread(()->{
                // The saved user is cleared before the dialog appears, so the stored login is gone
                // as soon as the server answers "ok".
                SaveSharedPreference.clearUser(mApplication.getContext());
                PublicUtils.showSimpleAlertDialogWithAction(activity,"", "密码设置成功! 使用新密码重新登录", (dialog, id) -> {
                    viewModel.getNavController().navigate(R.id.action_fragment_change_password_to_fragment_login);
                });
            });

        }else{
            activity.runOnUiThread(()->{
                Toast.makeText(mApplication.getContext(), "密码设置错误", Toast.LENGTH_SHORT).show();
            });
        }
    }


}
