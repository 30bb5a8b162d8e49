/*
 * Runs the first step of registration: getting a verification code and checking it before moving
 * to the next screen. getSignUpCode shows a CaptchaDialog, and on confirm asks the server whether
 * the user id is already registered. checkStatus then starts the countdown and sends a signed
 * request for a registration code, and checkUser reports that reply. goNext validates the form
 * locally, asks the server to check the code, and on success navigates on, passing userId,
 * password and verifyCode in a Bundle. Each network call runs on a new thread and posts its Toasts
 * or navigation back through the host activity.
 */
package com.cydavex.viscene.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentSignUpBinding;
import com.cydavex.viscene.logic.network.NetworkHelper;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.CaptchaDialog;
import com.cydavex.viscene.logic.util.TimeCount;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 先在本地检查输入的信息（是否为空、两次密码是否一致），
 * 再把用户名(手机/邮箱)和验证码发给服务器检查验证码是否正确，
 * 通过后进入FragmentSignUp2页面。
 */

public class FragmentSignUp extends Fragment implements View.OnClickListener{
    private FragmentSignUpBinding binding;
    private mainViewModel viewModel;
    /**
     * The clicked next button, stored in onClick so the three-argument goNext has a view to find
     * the nav controller from.
     */
    View view;
    /**
     * Set by getSignUpCode and read later by checkStatus, so the code request uses the id that was
     * checked for registration.
     */
    String userId;
    TimeCount timeCount;
    /**
     * Passed with the userId map to SecurityUtils.getSignatureMap in checkStatus.
     */
    public static final String VERIFY_CODE_SECRET_KEY = "YOUR_VERIFY_CODE_SECRET_KEY";
    public FragmentSignUp() {
        super(R.layout.fragment_sign_up);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSignUpBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        // Observed with the activity as owner rather than this fragment; a non-null array fills
        // the user id, password and code fields from indices 0, 1 and 2.
        viewModel.getSign().observe(requireActivity(), sign -> {
            if (sign != null){
                binding.newUser.setText(sign[0]);
                binding.setP.setText(sign[1]);
                binding.tapCode.setText(sign[2]);
            }
        });
        binding.signupCode.setOnClickListener(this);
        binding.next.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed user id, password and code text; the confirm-password field is not
        // saved.
        outState.putString("newUser", binding.newUser.getText().toString().trim());
        outState.putString("setp", binding.setP.getText().toString().trim());
        outState.putString("signupCode", binding.tapCode.getText().toString().trim());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A 60-second countdown with 1-second ticks drawn on the get-code button.
        timeCount = new TimeCount(60000, 1000, binding.signupCode);
        super.onViewCreated(view, savedInstanceState);
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getNavController().navigate(R.id.action_fragment_sign_up_to_fragment_login);
            }
        });



    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (clickedId == R.id.signupCode) {
            getSignUpCode();
        } else if (clickedId == R.id.next) {
            // Kept because navigation happens later, on the UI thread after the server reply, and
            // needs a view to find the nav controller.
            view = v;
            goNext();
        }
    }

    // URL 查询参数编码
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Checks run in the order code, user id, password, confirmation, match; the first failure
     * shows its Toast and nothing is sent. E.g. with code and id filled but passwords "abc" and
     * "abd", it stops at the mismatch Toast.
     */
    private void goNext(){
        String userId = binding.newUser.getText().toString().trim();   //用户ID(手机/邮箱)
        String password = binding.setP.getText().toString().trim();     //用户的密码
        String copy_pass = binding.confirmPassword.getText().toString().trim(); //重复的密码
        String verifyCode = binding.tapCode.getText().toString().trim();        //验证码
        if (verifyCode.isEmpty()) {
            Toast.makeText(mApplication.getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (userId.isEmpty()) {
            Toast.makeText(mApplication.getContext(), "请输入手机号/邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (password.isEmpty()){
            Toast.makeText(mApplication.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (copy_pass.isEmpty()) {
            Toast.makeText(mApplication.getContext(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (!copy_pass.equals(password)){
            Toast.makeText(mApplication.getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = Constants.serverUrl + "/api/user/checkVerifyCode" +
                "?userId=" + encode(userId) +
                "&verifyCode=" + encode(verifyCode);
        new Thread(()->{
            String result = URLHelper.getJSON(url);

            try{
                JSONObject json = new JSONObject(result);
                // Replies with a different funcName, or ones that fail to parse, are dropped with
                // no Toast.
                if (json.getString("funcName").equals("checkVerifyCode")){
                    Activity activity = getActivity();
                    if (activity == null) return;
                    if (json.getString("status").equals("ok")){
                        // Posted to the UI thread because navigation must run there; the lambda
                        // uses the values read before the request.
                        activity.runOnUiThread(()->
                                goNext(userId, password, verifyCode));
                    }else {
                        activity.runOnUiThread(()->
                                Toast.makeText(mApplication.getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show());
                    }
                }
            }catch (Exception e){
            }
        }).start();

    }

    /**
     * The next screen receives the values in a Bundle under the keys userId, password and
     * verifyCode.
     */
    private void goNext(String userId, String password, String verifyCode){
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("password", password);
        bundle.putString("verifyCode", verifyCode);
        Navigation.findNavController(view).navigate(R.id.action_fragment_sign_up_to_fragment_sign_up2, bundle);
    }

    //注册验证码
    private void getSignUpCode(){
        // Stored in the field rather than a local because checkStatus reads it when it signs and
        // builds the code request.
        userId = binding.newUser.getText().toString().trim();
        if (userId.isEmpty()) {
            Toast.makeText(mApplication.getContext(), "请输入手机号/邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkHelper.isNetworkConnected(mApplication.getContext())){
            Toast.makeText(mApplication.getContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
            return;
        }

        // This request only asks whether the id is registered; no code is requested until
        // checkStatus sees "ok".
        String url = Constants.serverUrl + "/api/user/isRegisterByUserId?userId=" + encode(userId);
        // Nothing is sent until the user confirms the captcha dialog; onConfirm then runs the
        // check on a new thread.
        CaptchaDialog captchaDialog = new CaptchaDialog(getContext(), new CaptchaDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                new Thread(()->{
                    String data = URLHelper.getJSON(url);
                    // getData turns the reply into an array whose index 1 is read as the status by
                    // checkStatus and checkUser; a null array is reported as a network error.
                    String[] arr = URLHelper.getData(data);
                    if (arr != null)
                        checkStatus(arr);
                    else {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(() ->
                                Toast.makeText(mApplication.getContext(),
                                        "网络访问错误", Toast.LENGTH_SHORT).show());
                    }
                }).start();
            }
        });
        captchaDialog.show();
    }

    /**
     * Runs on the worker thread that made the code request, so both Toasts are posted through
     * runOnUiThread.
     */
    private void checkUser(String[] arr){
        //发送获取验证码的请求后收到server的答复
        Activity activity = getActivity();
        if (activity == null) return;
        if (arr[1].equals("ok"))
            activity.runOnUiThread(() ->Toast.makeText(mApplication.getContext()
                    , "获取验证码成功", Toast.LENGTH_SHORT).show());
        else{
            String status = arr[2];
            activity.runOnUiThread(() ->Toast.makeText(mApplication.getContext()
                    , "获取验证码失败了", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Status "ok" at index 1 is taken to mean the id is not yet registered and leads to the code
     * request; any other value is shown as already registered.
     */
    private void checkStatus(String[] arr){
        Activity activity = getActivity();
        if (activity == null) return;
        if (arr[1].equals("ok")){
            // The countdown starts before the code request is sent, so it runs even if that
            // request fails.
            timeCount.start();
            activity.runOnUiThread(() ->Toast.makeText(mApplication.getContext()
                    , "正在获取验证码", Toast.LENGTH_SHORT).show());

            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            String sign = SecurityUtils.getSignatureMap(
                    params,
                    VERIFY_CODE_SECRET_KEY); // 获取签名

            String url = Constants.serverUrl + "/api/user/requestRegisterVerifyCode" +
                    "?userId=" + encode(userId) +
                    "&sign=" + sign;
            // A second thread sends the signed request; checkUser handles a parsed reply, and a
            // null result shows an error Toast.
            new Thread(()->{
                String data = URLHelper.getJSON(url);
                String[] result = URLHelper.getData(data);
                if (result != null)
                    checkUser(result);
                else {
                    Activity current = getActivity();
                    if (current == null) return;
                    current.runOnUiThread(() ->Toast.makeText(mApplication.getContext()
                            , "获取验证码错误", Toast.LENGTH_SHORT).show());
                }
            }).start();

        }
        else{
            activity.runOnUiThread(() ->Toast.makeText(mApplication.getContext()
                    , "此手机号/邮箱已经注册了", Toast.LENGTH_SHORT).show());
        }
    }
}
