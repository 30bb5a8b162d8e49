/*
 * Shows the home screen, but only when a user id is stored; otherwise it navigates to login and
 * binds nothing. For a logged-in user it binds the navigation buttons, a security popup offering
 * password change and logout, the nickname and avatar, runs a version check at most once per 24
 * hours, and makes four PowerToSpeed calls from rest. The version check fetches JSON on a worker
 * thread and posts the UI work back through UiHandler. onStart registers the fragment with
 * MainActivity so the back key finishes the activity.
 */
package com.cydavex.viscene.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentHomepageBinding;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PowerAndSpeed.PowerToSpeed;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.logic.util.webCache;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.cydavex.viscene.ui.user.UpdateManager;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
* @Description: 首页
*/
public class FragmentHomepage extends Fragment implements MainActivity.BackKeyDownEvent {
    private static final String TAG = "FragmentHomepage";
    private FragmentHomepageBinding binding;
    private mainViewModel viewModel;
    private UiHandler uiHandler;
    /**
     * 24 hours in milliseconds, which is 86,400,000.
     */
    private final long CheckVersionInterval = 1000 * 60 * 60 * 24;
    FragmentActivity activity;

    public FragmentHomepage() {
        super(R.layout.fragment_homepage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomepageBinding.inflate(inflater,container,false);
        // Kept so checkClientVersion and checkVersion can use the activity as a Context and as
        // MainActivity.
        activity = requireActivity();
        // Scoped to the activity, so the same mainViewModel instance is shared with other
        // fragments of that activity. Its nav controller is used for the password change.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        // Created during onCreateView on the main thread, so runnables posted to it from the
        // worker thread run on the main thread.
        uiHandler = new FragmentHomepage.UiHandler(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.btnEvent.requestFocus();
        Log.e(TAG,"onViewCreated");
        //检查是否登录
        String userId = SaveSharedPreference.getUserId(mApplication.getContext());
        // With no stored user, nothing below runs, including the version check.
        if(PublicUtils.isEmpty(userId)){
            Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_fragment_login);
        }
        else{
            //绑定点击事件
            binding.BleConnect.setOnClickListener(view1 -> {
                Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_connectBle);
            });
            binding.btnTrain.setOnClickListener(view1 -> {
                Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_fragment_opt_scene);
            });
            binding.btnEvent.setOnClickListener(view1 -> {
                Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_fragment_event);
            });
            binding.btnRecord.setOnClickListener(view1 -> {
                Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_fragment_user_record);
            });
            binding.portrait.setOnClickListener(view1 -> {
                Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_fragment_user);
            });
            binding.moreRead.setOnClickListener(view1 -> {
                Navigation.findNavController(view).navigate(R.id.action_fragment_homepage_to_fragment_setting);
            });
            binding.nickname.setText(SaveSharedPreference.getUserNickname(mApplication.getContext()));
            String portrait = SaveSharedPreference.getUserPortrait(mApplication.getContext());
            LogUtil.d("result",portrait);
            // An empty portrait string skips Picasso, so the layout's default image stays.
            if(!portrait.equals(""))
                Picasso.get().load(portrait).into(binding.portrait);
            // Tapping anywhere on the root view closes the open security popup.
            view.setOnClickListener(view1 -> {
                if( binding.securityLayout.getVisibility() == View.VISIBLE )
                    binding.securityLayout.setVisibility(View.GONE);
            });
            binding.securityOption.setOnClickListener(view1 -> {
                binding.securityLayout.setVisibility(View.VISIBLE);
            });
            binding.changePassword.setOnClickListener(view1 -> {
                binding.securityLayout.setVisibility(View.GONE);
                // This is the only navigation here that goes through the ViewModel's controller;
                // the others look up the controller from a view.
                viewModel.getNavController().navigate(R.id.action_fragment_homepage_to_fragment_changePassword);
            });
            binding.logout.setOnClickListener(view1 -> {
                binding.securityLayout.setVisibility(View.GONE);
                PublicUtils.showSimpleConfirmDialog(getActivity(), "", "确认", "取消", "确认要退出当前账号吗？", (dialog, which) -> {
                    // Only the positive button logs out. The stored track key, user data and web
                    // cache are cleared before leaving for login, so the login screen starts with
                    // none of them.
                    if( which == DialogInterface.BUTTON_POSITIVE ) {
                        TrackManager.getInstance().cleanTrackKey();
                        SaveSharedPreference.clearUser(mApplication.getContext());
                        webCache.clearCache(mApplication.getContext());
                        Navigation.findNavController(view1).navigate(R.id.action_fragment_homepage_to_fragment_login);
                    }
                });
            });
            binding.exit.setOnClickListener(view1 -> {
                getActivity().finish();
            });
            checkClientVersion();
            // Each call is preceded by a history reset, so every calculation starts from rest at
            // grade -5 (slope -0.005). The returned speeds are discarded; only PowerToSpeed's
            // per-iteration logging shows them.
            PowerToSpeed powerToSpeed = PowerToSpeed.getInstance();
            PowerToSpeed.setVelocity_last(0d);
            PowerToSpeed.setPower_last(0d);
            powerToSpeed.calculate_speed(12, -5);
            PowerToSpeed.setVelocity_last(0d);
            PowerToSpeed.setPower_last(0d);
            powerToSpeed.calculate_speed(50, -5);
            PowerToSpeed.setVelocity_last(0d);
            PowerToSpeed.setPower_last(0d);
            powerToSpeed.calculate_speed(100, -5);
            PowerToSpeed.setVelocity_last(0d);
            PowerToSpeed.setPower_last(0d);
            powerToSpeed.calculate_speed(200, -5);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the fragment to be hosted by MainActivity. Registering on every
        // onStart makes this fragment the back-key target whenever it becomes visible again.
        MainActivity activity = (MainActivity)getActivity();
        activity.setBackKeyDownEventCall(this);
    }

    @Override
    public boolean backKeyDownEvent() {
        // Back on this screen closes the host activity instead of navigating; true is handed back
        // to MainActivity as the result.
        getActivity().finish();
        return true;
    }

    private void checkClientVersion() {
        long prefLastCheckVersionTime = SaveSharedPreference.getPrefLastCheckVersionTime(activity);
        long currentTime = System.currentTimeMillis();
        // Example: a check 25 hours ago gives 90,000,000 > 86,400,000, so a new check runs.
        if ((currentTime - prefLastCheckVersionTime) > CheckVersionInterval) {
            //超过一天未检测的情况
            SaveSharedPreference.setPrefLastCheckVersionTime(activity,currentTime);
            checkVersion();
        }
    }

    private void checkVersion() {

        String appVersionName = ((MainActivity)activity).getVersionName();
        String targetUrl = Constants.serverUrl + "/api/checkVersion?" + "clientType=android" + "&v=" + appVersionName + "&macAddress=" + SaveSharedPreference.getPrefMac(mApplication.getContext());

        // getJSON runs on a new worker thread, off the main thread.
        new Thread(() -> {
            String result = URLHelper.getJSON(targetUrl);
            LogUtil.d(TAG,"getJSON " + result);
            try {
                // Unparseable JSON or any missing key ends in the empty catch, so no update prompt
                // appears.
                JSONObject resultJSON = new JSONObject(result);
                String currentVersionString = resultJSON.getString("currentVersionString"); //更新版本号
                String downloadUrl = resultJSON.getString("downloadUrl"); //更新版本下载链接
                String newFeature = resultJSON.getString("newFeature");
                int ref = resultJSON.getInt("ref");
                //回到主线程更新UI
                uiHandler.post(() -> {
                    // Only ref 2 starts the update flow; every other value just logs that the app
                    // is up to date.
                    if (ref == 2) {
                        UpdateManager updateManager = new UpdateManager(getActivity(), downloadUrl, ref, currentVersionString, appVersionName, newFeature);
                        ((MainActivity)getActivity()).setInstallPermissionCallback(updateManager);
                        updateManager.checkUpdate();
                    }else{
                        LogUtil.d(TAG, "当前版本: "+appVersionName+"已是最新版本");
                    }
                });
            }catch (Exception e){

            }
        }).start();
    }

    /**
     * Only post() is used on this handler; handleMessage adds nothing to the default, and the weak
     * reference keeps the handler from holding the fragment alive.
     */
    private static class UiHandler extends Handler {
        private WeakReference<FragmentHomepage> weakReference;
        private UiHandler(FragmentHomepage fragment){
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
