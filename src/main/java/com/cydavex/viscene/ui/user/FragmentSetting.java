/*
 * Settings screen with two tabs. The base tab offers a version check, agreement pages, a payment
 * contact dialog, a filing site link, feedback and account cancellation; the video tab lists
 * tracks from TrackManager with a delete button on each item. The version check and the
 * cancellation request run on background threads and post their results to the main thread through
 * uiHandler. Cancellation sends a fixed topic and text to the same addFeedback endpoint the
 * feedback screen uses. After each deletion, the video list is reloaded from TrackManager and
 * given to the adapter again.
 */
package com.cydavex.viscene.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.MainActivity;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.SettingBinding;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.mainViewModel;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetting extends BaseFragment {

    private SettingBinding binding;
    private mainViewModel viewModel;
    private UiHandler uiHandler;
    final private static String TAG = "FragmentSetting";
    /**
     * A snapshot from TrackManager shared with the adapter. Item positions index into it, and it
     * is replaced after each delete.
     */
    List<Track> trackListAll;
    private VideoListAdapter videoListAdapter;

    public FragmentSetting() {
        // The layout id goes to BaseFragment, but onCreateView returns the view-binding root.
        super(R.layout.setting);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        binding = SettingBinding.inflate(getLayoutInflater());

        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        uiHandler = new UiHandler(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be MainActivity, which provides the version name
        // shown here and sent by checkVersion.
        String nowVersion = ((MainActivity) getActivity()).getVersionName();
        binding.version.setText("Version " + nowVersion);
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back through an explicit action to the homepage instead of popping the back
                // stack.
                viewModel.getNavController().navigate(R.id.action_fragment_setting_to_fragment_homepage);
            }
        });
        binding.setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab switch: INVISIBLE hides the other panel but keeps its space, and the active
                // tab's button turns green. The video handler below is the mirror image.
                binding.baseSettingLayout.setVisibility(View.VISIBLE);
                binding.videoSettingLayout.setVisibility(View.INVISIBLE);
                binding.baseSettingButtonLayout.setBackgroundColor(getResources().getColor(R.color.visGreen));
                binding.videoSettingButtonLayout.setBackgroundColor(getResources().getColor(R.color.cardBackground));
            }
        });
        binding.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.baseSettingLayout.setVisibility(View.INVISIBLE);
                binding.videoSettingLayout.setVisibility(View.VISIBLE);
                binding.baseSettingButtonLayout.setBackgroundColor(getResources().getColor(R.color.cardBackground));
                binding.videoSettingButtonLayout.setBackgroundColor(getResources().getColor(R.color.visGreen));
            }
        });
        binding.versionUpdate.setOnClickListener((view1) -> {
            checkVersion();
        });
        binding.privacyAgreement.setOnClickListener((view1) -> {
            toPrivacyPage(view);
        });
        binding.serviceAgreement.setOnClickListener((view1) -> {
            toUserAgreementPage(view);
        });
        binding.paymentService.setOnClickListener((view1) -> {
            showServiceDialog();
        });
        binding.filings.setOnClickListener((view1) -> {
            toFillings(view);
        });

        // Loaded once when the view is created; the adapter gets the same list instance.
        trackListAll = TrackManager.getInstance().getAllTracks(true);
        videoListAdapter = new VideoListAdapter(getContext(), trackListAll);
        videoListAdapter.setItemButtonClickListener(itemButtonClickListener);
        binding.videoList.setAdapter(videoListAdapter);
        binding.help.setOnClickListener((view1) -> {
            // Help opens the feedback screen by destination id.
            Navigation.findNavController(view).navigate(R.id.fragment_feedback);
        });

        binding.writeOff.setOnClickListener((view1) -> {
            sendWriteOffRequest();
        });
    }

    /**
     * Sends the installed version name to the server's checkVersion endpoint on a background
     * thread, then on the main thread either starts the update flow or says the app is current.
     */
    private void checkVersion() {
        String nowVersion = ((MainActivity) getActivity()).getVersionName();
        String requestUrl = Constants.serverUrl + "/api/checkVersion" + "?clientType=android&v=" + nowVersion;
        new Thread(() -> {
            String json = URLHelper.getJSON(requestUrl);
            LogUtil.d(TAG, "getJSON " + json);
            // Any network, parse or missing-key failure ends in the empty catch, and no dialog is
            // shown.
            try {
                JSONObject data = new JSONObject(json);
                String version = data.getString("currentVersionString");
                String downloadUrl = data.getString("downloadUrl");
                String newFeature = data.getString("newFeature");
                // Only ref == 2 leads to the update path; any other value is reported as already
                // being the latest version.
                int ref = data.getInt("ref");
                uiHandler.post(() -> {
                    // The fragment may be detached by the time the response arrives; with no
                    // activity, the result is dropped.
                    Activity activity = getActivity();
                    if (activity == null) return;
                    if (ref == 2) {
                        UpdateManager updateManager = new UpdateManager(activity, downloadUrl, ref, version, nowVersion, newFeature);
                        ((MainActivity) activity).setInstallPermissionCallback(updateManager);
                        // Inside this lambda, this is the fragment, so RxPermissions is bound to
                        // the fragment.
                        RxPermissions rxPermission = new RxPermissions(this);
                        rxPermission
                                .request(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                                .subscribe((granted) -> {
                                    if (!granted) {
                                        PublicUtils.showSimpleAlertDialog(activity, "",
                                                "需要授权应用安装权限，请在手机设置中开启此权限");
                                    } else {
                                        updateManager.checkUpdate();
                                    }
                                });

                    } else {
                        PublicUtils.showSimpleAlertDialog(activity, "当前版本: " + nowVersion, "已是最新版本");
                    }
                });
            } catch (Exception e) {
            }
        }).start();
    }

    private void showServiceDialog() {
        PublicUtils.showSimpleAlertDialog(getActivity(), "付费问题反馈",
                "请发送邮件至 service@app.example 或至客服助手处与我们联系。");
    }

    private void toFillings(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://beian.miit.gov.cn"));
        startActivity(intent);
    }

    /**
     * Opens the in-app web view destination with a title and URL in its arguments;
     * toUserAgreementPage does the same for the service policy.
     */
    private void toPrivacyPage(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐私政策");
        bundle.putString("url", Constants.serverUrl + "/PrivacyPolicies.jsp");
        Navigation.findNavController(view).navigate(R.id.fragment_webview, bundle);
    }

    private void toUserAgreementPage(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "服务协议");
        bundle.putString("url", Constants.serverUrl + "/servicePolicy.jsp");
        Navigation.findNavController(view).navigate(R.id.fragment_webview, bundle);
    }

    /**
     * Confirms before deleting a track's video, then reloads the whole list and redraws the
     * adapter.
     */
    VideoListAdapter.ItemButtonClickListener itemButtonClickListener = new VideoListAdapter.ItemButtonClickListener() {
        @Override
        public void onDeleteButtonClick(int position) {
            // The adapter position indexes trackListAll, which stays in step with the adapter's
            // list because both are replaced together on delete.
            LogUtil.d(TAG, "onDeleteBtnClick:" + position + "," + trackListAll.get(position).getTrackName()
                    + "," + trackListAll.get(position).getTrackVideoPath());
            PublicUtils.showSimpleConfirmDialog(getActivity(), "", "删除", "取消",
                    "要删除-" + trackListAll.get(position).getTrackName() + "-视频吗？删除后不可恢复，以后如果使用，只能再次下载，请确认！", (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoadingDialog("正在删除");
                            TrackManager.getInstance().deleteTrackVideo(trackListAll.get(position).getTrackId());
                            // The list is reloaded after the delete call and handed to the adapter
                            // before notifyDataSetChanged redraws it.
                            trackListAll = TrackManager.getInstance().getAllTracks(true);
                            videoListAdapter.setmVideoList(trackListAll);
                            closeLoadingDialog();
                            videoListAdapter.notifyDataSetChanged();
                        }
                    });
        }
    };

    /**
     * Two steps: only the positive button of the confirm dialog shows the loading dialog and sends
     * the request.
     */
    private void sendWriteOffRequest() {
        PublicUtils.showSimpleConfirmDialog(getActivity(), "", "我确认申请注销", "取消",
                "要申请注销此账号吗？申请提交后，一旦注销后，将不可恢复，请确认！", (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // sendWriteOffRequestSend closes this dialog from its background thread
                        // once the request returns.
                        showLoadingDialog("正在申请");
                        sendWriteOffRequestSend();
                    }
                });
    }

    /**
     * Reuses the addFeedback endpoint with a fixed topic and text and an empty feedbackImages
     * value. Success needs status "ok" and func "addFeedback", the same test used by the feedback
     * screen.
     */
    private void sendWriteOffRequestSend() {
        String userId = SaveSharedPreference.getUserId(mApplication.getContext());
        String topic = "";
        String encodeFeedbackBody = "";
        try {
            // If encoding failed, topic and text would stay empty strings; UTF-8 is always
            // available, so in practice they are encoded.
            topic = URLEncoder.encode("账号问题", "UTF-8");
            encodeFeedbackBody = URLEncoder.encode("申请注销账号", "UTF-8");
        } catch (Exception ignored) {
        }
        String requestUrl = Constants.serverUrl + "/api/addFeedback" +
                "?userId=" + userId + "&topic=" + topic + "&feedback=" + encodeFeedbackBody + "&feedbackImages=";
        new Thread(() -> {
            String json = URLHelper.getJSON(requestUrl);
            closeLoadingDialog();
            boolean success = false;
            try {
                JSONObject data = new JSONObject(json);
                if (data.getString("status").equals("ok")) {
                    if (data.getString("func").equals("addFeedback")) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "addFeedback error" + e.getMessage());
            }
            boolean finalSuccess = success;
            uiHandler.post(() -> {
                if (finalSuccess) {
                    Toast.makeText(mApplication.getContext(), "提交注销申请成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mApplication.getContext(), "提交注销申请出错了，请稍后尝试", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }


    /**
     * Same pattern as the feedback screen: bound to the main looper and used only through post.
     */
    private static class UiHandler extends Handler {
        private WeakReference<FragmentSetting> weakReference;

        private UiHandler(FragmentSetting fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
