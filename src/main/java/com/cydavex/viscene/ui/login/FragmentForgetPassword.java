/*
 * Resets a forgotten password using two requests that share the id typed into userId. The
 * send-code button starts timeCount and asks /api/user/requestPasswordVerifyCode for a code,
 * signing userId with VERIFY_CODE_SECRET_KEY, and checkUser only shows a toast for the outcome.
 * The OK button validates the new password, its confirmation and the code, then calls
 * /api/user/setPassword. On "ok", checkSet records the status in the shared mainViewModel, clears
 * the saved user and shows a dialog that navigates to login. Both requests run on background
 * threads, and the network receiver registered in onViewCreated is unregistered in onDestroyView.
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
import com.cydavex.viscene.databinding.FragmentForgetPasswordBinding;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.NetWorkChangReceiver;
import com.cydavex.viscene.logic.network.NetworkHelper;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.TimeCount;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;

import java.util.HashMap;
import java.util.Map;

/***
 *  遗忘密码
 *
 */
public class FragmentForgetPassword extends Fragment implements View.OnClickListener {
    /**
     * Passed with the request parameters to SecurityUtils.getSignatureMap to produce the sign
     * query value. Only the verify-code request is signed.
     */
    public static final String VERIFY_CODE_SECRET_KEY ="YOUR_VERIFY_CODE_SECRET_KEY";

    /**
     * Activity-scoped, so the status set in checkSet is visible to the other fragments on the
     * activity.
     */
    private mainViewModel viewModel;
    private FragmentForgetPasswordBinding binding;
    NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Built in onViewCreated with a 60000 ms total, a 1000 ms interval and the sendCode button. It
     * is started on each send-code click that passes validation.
     */
    TimeCount timeCount;
    View view;
    /**
     * Assigned "ok" in checkSet just before it is passed to the view model.
     */
    String status;

    public FragmentForgetPassword() {
        super(R.layout.fragment_forget_password);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding= FragmentForgetPasswordBinding.inflate(getLayoutInflater());
        viewModel=new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        binding.sendCode.setOnClickListener(this);
        binding.ok.setOnClickListener(this);
        timeCount= new TimeCount(60000, 1000,binding.sendCode);//构造倒计时对象
        netWorkChangReceiver=new NetWorkChangReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context, so the unregister in onDestroyView must always
        // run to release it.
        mApplication.getContext().registerReceiver(netWorkChangReceiver,intentFilter);
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.getNavController().popBackStack();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated. A second unregister of the same receiver
        // would throw IllegalArgumentException.
        mApplication.getContext().unregisterReceiver(netWorkChangReceiver);
    }

    @Override
    public void onClick(View view) {
        // sendCode and ok share this listener, and any other id is ignored.
        int id=view.getId();
        if(id==R.id.sendCode){
            SendCode();
        }else if(id==R.id.ok){
            goOk();
        }
    }


    private void SendCode(){
            String userId=binding.userId.getText().toString().trim();
            // Both checks return before timeCount.start(), so a rejected click does not start the
            // countdown.
            if(userId.isEmpty()){
                Toast.makeText(mApplication.getContext(),"请输入手机号/邮箱",Toast.LENGTH_SHORT).show();
                return;
            }
            if(!NetworkHelper.isNetworkConnected(mApplication.getContext())){
                Toast.makeText(mApplication.getContext(),"没有网络连接",Toast.LENGTH_SHORT).show();
                return;
            }
            // The countdown starts before the request is sent, and nothing here cancels it if the
            // request fails.
            timeCount.start();//开始计时
            Toast.makeText(mApplication.getContext(),"获取验证码",Toast.LENGTH_SHORT).show();
            // The signature covers only userId, the same value sent in the query. The sign value
            // is appended without Uri.encode.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("userId", userId);
            String url=Constants.serverUrl + "/api/user/requestPasswordVerifyCode"+
                    "?"+"userId="+Uri.encode(userId)
                    + "&sign=" + SecurityUtils.getSignatureMap(parameters,VERIFY_CODE_SECRET_KEY );
            // Runs the request off the main thread. A null parse result gets a failure toast,
            // provided the fragment is still attached.
            new Thread(()->{
                String []result = URLHelper.getData(URLHelper.getJSON(url));
                if(result!=null){
                    checkUser(result);
                }else{
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(()->{
                        Toast.makeText(mApplication.getContext(), "获取验证码错误", Toast.LENGTH_SHORT).show();
                    });

                }

            }).start();
    }

    /**
     * Runs on the worker thread. The second element decides success. On any other value the third
     * element is read, but the toast shown is the same generic one.
     */
    private void checkUser(String [] result){
        Activity activity = getActivity();
        if (activity == null) return;
        if(result[1].equals("ok")){
            activity.runOnUiThread(()->{
                Toast.makeText(mApplication.getContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
            });

        }else{
            String error=result[2];
            activity.runOnUiThread(()->{
                Toast.makeText(mApplication.getContext(), "获取验证码错误", Toast.LENGTH_SHORT).show();
            });
        }
    }







    /**
     * Sends the typed userId and code together with the new password. This step does not depend on
     * the earlier send-code request having succeeded.
     */
    private void goOk(){
        String userId=binding.userId.getText().toString().trim();
        String setPassword=binding.setPassword.getText().toString().trim();
        String confirmPassword=binding.confirmPassword.getText().toString().trim();
        String tapVerifierCode=binding.tapVerifierCode.getText().toString().trim();

        // Checks run in order: new password, confirmation, match, code, then network. The first
        // failure shows a toast and returns.
        if(setPassword.isEmpty()){
            Toast.makeText(mApplication.getContext(),"请输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }
        if(confirmPassword.isEmpty()){
            Toast.makeText(mApplication.getContext(),"请再次输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }
        // The fields are compared after trim(), so surrounding spaces do not count as a
        // difference.
        if(!confirmPassword.equals(setPassword)){
            Toast.makeText(mApplication.getContext(),"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        if(tapVerifierCode.isEmpty()){
            Toast.makeText(mApplication.getContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }

        if(!NetworkHelper.isNetworkConnected(mApplication.getContext())){
            Toast.makeText(mApplication.getContext(),"没有网络连接",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each value is percent-encoded separately, so symbols in the password or code cannot
        // break the query.
        String url=Constants.serverUrl + "/api/user/setPassword"+
                "?"+"userId="+Uri.encode(userId)
                + "&"+"verifyCode="+Uri.encode(tapVerifierCode)
                + "&"+"password="+Uri.encode(setPassword);

        new Thread(()->{
            String []result = URLHelper.getData(URLHelper.getJSON(url));
            if(result!=null){
               checkSet(result);
            }else{
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(()->{
                    Toast.makeText(mApplication.getContext(), "设置密码错误", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();

    }
    /**
     * Runs on the worker thread. On "ok", setStatus is called from that thread before the UI work
     * is posted to the main thread.
     */
    private void checkSet(String [] result){
        Activity activity = getActivity();
        if (activity == null) return;
        if(result[1].equals("ok")){
            status="ok";
            viewModel.setStatus(status);
            activity.runOnUiThread(()->{
                // The saved user is cleared before the dialog is shown, so the stored login is
                // gone as soon as the server replies "ok".
                SaveSharedPreference.clearUser(mApplication.getContext());
                PublicUtils.showSimpleAlertDialogWithAction(activity,"", "密码设置成功! 使用新密码重新登录", (dialog, id) -> {
                    viewModel.getNavController().navigate(R.id.action_fragment_forget_password_to_fragment_login);

                });
            });

        }else{
            String error=result[2];
            activity.runOnUiThread(()->{
                Toast.makeText(mApplication.getContext(), "设置密码错误", Toast.LENGTH_SHORT).show();
            });
        }
    }


}
