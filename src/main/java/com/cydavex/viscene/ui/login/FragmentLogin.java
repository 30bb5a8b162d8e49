/*
 * Shows the login screen with two modes chosen by a radio group: user id plus password, or
 * phone/email plus a verification code. Button clicks go through onClick to login, GetCapache,
 * signUp or forgetPassword. login and GetCapache build GET URLs on Constants.serverUrl and fetch
 * JSON on a new thread. They post Toasts or navigation back to the UI thread through the host
 * activity, and skip that step if the fragment has detached. The login_state field, written by the
 * radio group listener, picks which inputs login reads and which endpoint it calls, while a
 * network-change receiver is registered in onViewCreated and unregistered in onDestroy.
 */
package com.cydavex.viscene.ui.login;

import android.app.Activity;
import android.Manifest;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentLoginBinding;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.NetWorkChangReceiver;
import com.cydavex.viscene.logic.network.NetworkHelper;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.TimeCount;
import com.cydavex.viscene.logic.util.decrypt.SecurityUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.mainViewModel;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with MainActivity as the back-key handler in onStart, so the back key on this
 * screen finishes the host activity.
 */
public class FragmentLogin extends BaseFragment implements View.OnClickListener, MainActivity.BackKeyDownEvent {
    private static final String TAG = "FragmentLogin";
    private FragmentLoginBinding binding;
    NetWorkChangReceiver netWorkChangReceiver;
    /**
     * 0 selects user id and password login, 1 selects verification-code login; the radio group
     * listener keeps it in step with the visible form, and it starts at 0.
     */
    int login_state = 0;
    /**
     * Static, so the value written by forgetPassword outlives this fragment instance and is shared
     * by every instance.
     */
    public static String backToForgetPass;
    /**
     * Created in onViewCreated and bound to the get-code button; started only after GetCapache's
     * input and network checks pass.
     */
    TimeCount timeCount;
    private mainViewModel viewModel;
    /**
     * Root view kept so signUp and forgetPassword can look up the nav controller from it.
     */
    View v_fragment;

    public FragmentLogin() {
        super(R.layout.fragment_login);
    }

    @Override
    public boolean backKeyDownEvent() {
        getActivity().finish();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "fragment_onCreateView");
        // The returned root of this binding is what the fragment shows, and every later field
        // lookup goes through binding.
        binding = FragmentLoginBinding.inflate(getLayoutInflater());
        // Scoped to the activity, so this mainViewModel and the nav controller it holds are shared
        // with other fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.v_fragment = view;
        binding.login.setOnClickListener(this);
        binding.signup.setOnClickListener(this);
        binding.signup1.setOnClickListener(this);
        binding.forgetPassword.setOnClickListener(this);
        binding.forgetPassword1.setOnClickListener(this);
        binding.getCapache.setOnClickListener(this);



        //密码的显示与隐藏
        binding.toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                binding.toggleButton.setBackgroundResource(R.drawable.openeye);
                binding.passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                binding.toggleButton.setBackgroundResource(R.drawable.closeeye);
                binding.passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        //单选按钮
        binding.RG.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.RB1) {
                binding.captchaLogin.setVisibility(View.GONE);
                binding.compteLogin.setVisibility(View.VISIBLE);
                login_state = 0;
            } else if (checkedId == R.id.RB2) {
                binding.compteLogin.setVisibility(View.GONE);
                binding.captchaLogin.setVisibility(View.VISIBLE);
                login_state = 1;
            }
        });
        //倒计时
        timeCount = new TimeCount(60000, 1000, binding.getCapache);
        //获取广播实例
        netWorkChangReceiver = new NetWorkChangReceiver();
        //相关系统广播加入意图过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");//wifi连接
        filter.addAction("android.net.wifi.STATE_CHANGE");//wifi连接或断开
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络连接改变
        //注册广播监听器
        mApplication.getContext().registerReceiver(netWorkChangReceiver, filter);
        // A denied result only shows an alert; the buttons set up above stay active either way.
        checkAppPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).setBackKeyDownEventCall(this);
    }

    @Override
    public void onClick(View v) {
        // Two buttons each lead to signUp and forgetPassword; ids not listed here are ignored.
        int id = v.getId();
        //跳转到主页面
        if (id == R.id.login) {
            login();
        //跳转到注册页面
        } else if (id == R.id.signup) {
            signUp();
        } else if (id == R.id.signup1) {
            signUp();
        } else if (id == R.id.forgetPassword) {
            forgetPassword();
        } else if (id == R.id.forgetPassword1) {
            forgetPassword();
        } else if (id == R.id.getCapache) {
            GetCapache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onViewCreated.
        mApplication.getContext().unregisterReceiver(netWorkChangReceiver);
    }

    // URL 查询参数编码
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void GetCapache(){
        LogUtil.d(TAG, "get_verification_code");
        // Reads the phone/email field of the code-login form, the same field login uses when
        // login_state is 1.
        String userId = binding.phone.getText().toString().trim();
        if (userId.isEmpty()){
            PublicUtils.showSimpleAlertDialog(getActivity(), "", "手机/邮箱不能为空");
            return;
        }

        if (!NetworkHelper.isNetworkConnected(mApplication.getContext())){
            PublicUtils.showSimpleAlertDialog(getActivity(), "","不能访问网络");
            return;
        }
        // The countdown starts before the request is sent, so it runs even if the server later
        // reports failure.
        timeCount.start();
        //签名
        String VERIFY_CODE_SECRET_KEY = "YOUR_VERIFY_CODE_SECRET_KEY";
        // The signature covers only userId, the single entry put in this map.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        String sign = SecurityUtils.getSignatureMap(
                params,
                VERIFY_CODE_SECRET_KEY);

        LogUtil.d("md5", sign);
        String url = Constants.serverUrl + "/api/user/requestPasswordVerifyCode" +
                "?userId=" + encode(userId) +
                "&sign=" + sign;
        LogUtil.d("result", url);
        // Network I/O is not allowed on the Android main thread, so the request and JSON parsing
        // run here and the outcome is passed to checkSignature from this thread.
        new Thread(() -> {
            String result = URLHelper.getJSON(url);
            boolean success = false;
            try{
                JSONObject json = new JSONObject(result);
                // Success needs both status "ok" and the matching funcName; a missing key or
                // unparsable reply throws, is swallowed, and leaves success false.
                if (json.getString("status").equals("ok") &&
                    json.getString("funcName").equals("requestPasswordVerifyCode")){
                    success = true;
                }
            }catch (Exception e){}
            checkSignature(success);
        }).start();


    }

    /**
     * Called from the worker thread, so both Toasts are posted with runOnUiThread; a null activity
     * means the fragment detached during the request, and nothing is shown.
     */
    private void checkSignature(boolean success){
        Activity activity = getActivity();
        if (activity == null) return;
        if (success)
            activity.runOnUiThread(() -> Toast.makeText(mApplication.getContext(), "发送验证码成功", Toast.LENGTH_SHORT).show());
        else
            activity.runOnUiThread(() -> Toast.makeText(mApplication.getContext(), "发送验证码失败,请确认是否已经注册", Toast.LENGTH_SHORT).show());

    }

    private void forgetPassword(){
        FragmentLogin.backToForgetPass = "login";
        Navigation.findNavController(v_fragment).navigate(R.id.action_fragment_login_to_fragment_forget_password);
    }

    private void signUp(){
        Navigation.findNavController(v_fragment).navigate(R.id.action_fragment_login_to_fragment_sign_up);
    }

    public void checkAppPermission() {
        // Bound to this fragment; the subscriber receives true when the permission is granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        //申请权限
        rxPermissions.request(Manifest.permission.INTERNET)
                .subscribe(it -> {
                    if (!it) {
                        PublicUtils.showSimpleAlertDialog(getActivity(), "", "需要授权网络访问，请在手机设置中开启此权限");

                    }
                });
    }

    /**
     * Reads all four inputs first, then checks the network before any mode check, so an offline
     * device gets the network alert even when every field is empty.
     */
    private void login(){
        String userId = binding.userName.getText().toString().trim();
        String phone = binding.phone.getText().toString().trim();
        String captcha = binding.capache.getText().toString().trim();
        String password = binding.passWord.getText().toString().trim();
        // 先检查网络连接
        if (!NetworkHelper.isNetworkConnected(mApplication.getContext())){
            PublicUtils.showSimpleAlertDialog(getActivity(), "","不能访问网络");
            return;
        }
        // Sent as the macAddress parameter with either login request.
        String macAddress = SaveSharedPreference.getPrefMac(mApplication.getContext());
        // Password mode: an empty user id or password stops with a Toast before the loading dialog
        // appears.
        if (login_state == 0){
            if (userId.isEmpty()){
                Toast.makeText(mApplication.getContext(), "请输入手机/邮箱", Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.isEmpty()){
                Toast.makeText(mApplication.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            showLoadingDialog("登录中...");
            String url = Constants.serverUrl + "/api/user/login" +
                    "?clientType=android" +
                    "&macAddress=" + macAddress +
                    "&userId=" + encode(userId) +
                    "&password=" + encode(password);

            new Thread(() -> {
                String result = URLHelper.getJSON(url);
                boolean success = false;
                String error_message = "";
                // Closed right after the reply arrives and before parsing, so the dialog goes away
                // on success, failure or a parse error alike.
                closeLoadingDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply whose funcName is not "login" leaves success false and error_message
                    // empty, so the Toast shows only the failure prefix.
                    if (json.getString("funcName").equals("login")){
                        if (json.getString("status").equals("ok")){
                            User user = new User(userId);
                            user.setPassword(password);
                            // The saved User combines the typed userId and password with the
                            // fields of the reply's userInfo object.
                            user.updateInfoFromJson(json.getJSONObject("userInfo"));
                            SaveSharedPreference.saveUserInfo(mApplication.getContext(), user);
                            success = true;

                        }else{
                            error_message = json.getString("errorMessage");
                        }

                    }
                } catch (Exception e) {}
                
                Activity activity = getActivity();
                // If the fragment detached while the request ran, the result is dropped with no
                // Toast or navigation.
                if (activity == null) return;
                if (success) {
                    activity.runOnUiThread(() -> {
                        Toast.makeText(mApplication.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        onLoginSuccess();
                    });
                } else {
                    // Copied into a new local because error_message is reassigned above, and a
                    // lambda may only capture effectively final variables.
                    String finalError_message = error_message;
                    activity.runOnUiThread(() ->
                            Toast.makeText(mApplication.getContext(), "登录失败 " + finalError_message,
                                    Toast.LENGTH_SHORT).show());
                }
            }).start();

        }

        // Code mode reads the phone and captcha fields and calls loginWithVerifyCode with the same
        // parameter layout, sending verifyCode in place of password.
        if (login_state == 1){
            if (phone.isEmpty()){
                Toast.makeText(mApplication.getContext(), "请输入手机/邮箱", Toast.LENGTH_SHORT).show();
                return;
            }
            if (captcha.isEmpty()){
                Toast.makeText(mApplication.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            showLoadingDialog("登录中...");
            String url = Constants.serverUrl + "/api/user/loginWithVerifyCode" +
                    "?clientType=android" +
                    "&macAddress=" + macAddress +
                    "&userId=" + encode(phone) +
                    "&verifyCode=" + encode(captcha);
            new Thread(()->{
                String reply = URLHelper.getJSON(url);
                boolean success = false;
                String error_message = "";
                closeLoadingDialog();
                try{
                    JSONObject json = new JSONObject(reply);
                    if (json.getString("funcName").equals("loginWithVerifyCode")){
                        if (json.getString("status").equals("ok")){
                            // Unlike password login, no password is set on this User, only the
                            // userId and userInfo fields.
                            User user = new User(phone);
                            user.updateInfoFromJson(json.getJSONObject("userInfo"));
                            SaveSharedPreference.saveUserInfo(mApplication.getContext(), user);
                            success = true;

                        }else{
                            error_message = json.getString("errorMessage");
                        }
                    }
                }catch (Exception e) {}

                Activity activity = getActivity();
                if (activity == null) return;
                if (success) {
                    activity.runOnUiThread(() ->{
                        Toast.makeText(mApplication.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        onLoginSuccess();
                    });
                } else {
                    // Same effectively-final copy as in the password branch, for capture by the
                    // lambda.
                    String lastError_message = error_message;
                    activity.runOnUiThread(() ->
                        Toast.makeText(mApplication.getContext(), "登录失败 " + lastError_message, Toast.LENGTH_SHORT).show());
                }
            }).start();

        }

    }

    /**
     * Use in ui thread.
     */
    public void onLoginSuccess() {
        // Uses the nav controller held by the shared mainViewModel rather than one found from this
        // fragment's view.
        viewModel.getNavController().navigate(R.id.action_fragment_login_to_fragment_homepage);
    }
}
