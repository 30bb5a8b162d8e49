/*
 * Collects a feedback topic, up to 200 characters of text and an optional picture, then sends them
 * to the server's addFeedback endpoint. Choosing a picture first checks the storage and camera
 * permissions and then opens the system image picker. The chosen image is saved again as a smaller
 * JPEG in the app's external pics folder, and that path is kept in feedbackImagePath. If a picture
 * has been picked but not yet uploaded, submitting uploads it first; the upload callback stores
 * the returned URL and calls submitFeedback again, and that second call sends the feedback.
 * Network work runs off the main thread, and results reach the UI through uiHandler.
 */
package com.cydavex.viscene.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentFeedbackBinding;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.RealPathFromUriUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.mainViewModel;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FragmentFeedback extends BaseFragment {

    /**
     * Created in onCreateView and used by every click listener and by onActivityResult to show the
     * chosen picture.
     */
    private FragmentFeedbackBinding binding;
    /**
     * Shared with the host activity; its nav controller closes this screen after a successful
     * submit.
     */
    private mainViewModel viewModel;
    /**
     * Built in onCreateView, which runs on the main thread. Background threads and the OkHttp
     * callback post their toasts and navigation through it.
     */
    private UiHandler uiHandler;
    final private static String TAG = "FragmentFeedback";
    /**
     * onActivityResult uses this code to pick out results that come from the image picker started
     * in getImage.
     */
    public final static int REQUEST_PICK_IMAGE = 11101;
    /**
     * Loaded from resources in onCreateView; spinner positions index straight into it.
     */
    String[] topicArray;
    String topic;
    /**
     * Together these decide what submitFeedback does: a path with no URL means the picture must be
     * uploaded first, and once the upload callback sets the URL the feedback request itself is
     * sent.
     */
    String feedbackImagePath, feedbackImageUrl;

    /**
     * Requested as one group when the user accepts the dialog in toSelectPhoto; the three
     * isGranted checks there cover the same permissions.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    public FragmentFeedback() {
        // Passes the layout id to BaseFragment, but onCreateView returns the view-binding root, so
        // that is the view actually shown.
        super(R.layout.fragment_feedback);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        binding = FragmentFeedbackBinding.inflate(getLayoutInflater());

        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        uiHandler = new UiHandler(this);
        // Loaded here so that onViewCreated can take the first entry as the default topic.
        topicArray = getActivity().getResources().getStringArray(R.array.feedbackTopic);
        binding.feedbackImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Navigation.findNavController(view).popBackStack();
            }
        });

        // Default used when the spinner is never touched; this assumes the topic array is not
        // empty.
        topic = topicArray[0];
        binding.feedbackTopicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used as an index into topicArray, so the spinner entries must be
                // in the same order as the array.
                topic = topicArray[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        binding.feedbackImage.setOnClickListener((view1) -> {
            toSelectPhoto();
        });

        binding.submit.setOnClickListener((view1) -> {
            submitFeedback();
        });
    }

    /**
     * Validates the text, uploads a pending picture first if there is one, and otherwise builds a
     * GET request carrying the user id, topic, text and picture URL, then reports the result with
     * a toast.
     */
    private void submitFeedback() {
        String feedbackBody = binding.feedbackBody.getText().toString();
        // Null or empty input becomes "", so the length check and URL encoding always get a
        // string.
        if (PublicUtils.isEmpty(feedbackBody)) {
            feedbackBody = "";
        }
        // The limit counts Java chars, so 200 Chinese characters pass and 201 are rejected before
        // any network call.
        if (feedbackBody.length() > 200) {
            Toast.makeText(mApplication.getContext(), "反馈内容需在200字以内", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first pass after picking a picture gets here. The method returns, and
        // uploadCallback calls it again once feedbackImageUrl is set.
        if (!PublicUtils.isEmpty(feedbackImagePath) && PublicUtils.isEmpty(feedbackImageUrl)) {
            //上传图片
            File feedbackImageFile = new File(feedbackImagePath);
            // The upload callback closes this dialog whether the upload succeeds or fails.
            showLoadingDialog("上传图片...");
            URLHelper.uploadFile(feedbackImageFile, Constants.serverUrl + "/api/user/uploadPic", "picFile", uploadCallback);
            return;
        }


        String userId = SaveSharedPreference.getUserId(mApplication.getContext());
        String encodeTopic = topic;
        String encodeFeedbackBody = feedbackBody;
        // UTF-8 is always available, so the catch only keeps the raw, unencoded values as a
        // fallback.
        try {
            encodeTopic = URLEncoder.encode(topic, "UTF-8");
            encodeFeedbackBody = URLEncoder.encode(feedbackBody, "UTF-8");
        } catch (Exception ignored) {
        }
        // The topic and text are URL-encoded; feedbackImageUrl is appended exactly as the upload
        // returned it.
        String requestUrl = Constants.serverUrl + "/api/addFeedback" +
                "?userId=" + userId + "&topic=" + encodeTopic + "&feedback=" + encodeFeedbackBody + "&feedbackImages=" + feedbackImageUrl;
        // Runs the blocking request off the main thread. Success needs both status "ok" and func
        // "addFeedback"; a parse error, a missing key or another value all count as failure.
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
            // Copied into an effectively final local so the posted lambda can capture it.
            boolean finalSuccess = success;
            uiHandler.post(() -> {
                if (finalSuccess) {
                    Toast.makeText(mApplication.getContext(), "提交反馈成功", Toast.LENGTH_SHORT).show();
                    // On success, leaves the screen through the activity-wide nav controller.
                    viewModel.getNavController().popBackStack();
                } else {
                    Toast.makeText(mApplication.getContext(), "提交反馈出错了，请稍后尝试", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Goes straight to the picker when all three permissions are already held; otherwise asks
     * through a confirm dialog and requests them only if the user taps the positive button.
     */
    private void toSelectPhoto() {
        RxPermissions rxPermission = new RxPermissions(this);
        // All three must already be granted to skip the dialog; if any one is missing, the user is
        // asked.
        boolean granted = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                rxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                rxPermission.isGranted(Manifest.permission.CAMERA);
        if (!granted) {
            PublicUtils.showSimpleConfirmDialog(getActivity(), "", "设置", "取消",
                    "上传图片需要授权访问存储以及相机权限,去开启权限?", (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // RxPermissions emits one combined boolean for the whole array, true
                            // only if every permission was granted.
                            rxPermission.request(mPermissionList).subscribe((granted2) -> {
                                if (!granted2) {
                                    PublicUtils.showSimpleAlertDialog(getActivity(), "",
                                            "上传图片需要授权访问存储以及相机权限，请在手机设置中开启此权限");
                                } else {
                                    getImage();
                                }
                            });
                        }
                    });
        } else {
            getImage();
        }
    }

    private void getImage() {
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
        // ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(
                    intent, REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // CATEGORY_OPENABLE limits the results to URIs that can be opened as streams.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, and the previous picture and path
        // stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null) {
                    try {
                        Uri imageUrl = data.getData();
                        // Turns the content URI into a file path so that the file size and
                        // BitmapFactory.decodeFile can be used on it.
                        String realPath = RealPathFromUriUtils.getRealPathFromUri(mApplication.getContext(), imageUrl);
                        File sourceFile = new File(realPath);
                        Bitmap image = BitmapFactory.decodeFile(realPath);
                        String pathStr = mApplication.getContext().getExternalFilesDir("pics").getPath();
                        // A millisecond timestamp gives each pick its own file name in the
                        // app-specific pics folder.
                        String filePath = pathStr + File.separator + "pic_" + System.currentTimeMillis() + ".jpg";
                        // Lower the JPEG quality for files above 100 KB, but never below 10
                        int quality = 100;
                        if (sourceFile.length() > 100 * 1024) {
                            // Worked example: a 400 KB source gives 102400 / 409600 * 100 = 25; a
                            // 2 MB source gives 4.88, which becomes 4 and is then raised to 10 by
                            // the next line.
                            quality = (int) (100 * 1024.0 / sourceFile.length() * 100);
                        }
                        if (quality < 10) quality = 10;
                        File compressedFile = compressPic(image, filePath, quality);
                        if (compressedFile != null) {
                            // The preview is decoded from the compressed file, so what the user
                            // sees matches what will be uploaded.
                            Bitmap compressedImage = BitmapFactory.decodeFile(filePath);
                            binding.feedbackImage.setImageBitmap(compressedImage);
                            feedbackImagePath = filePath;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mApplication.getContext(), R.string.badImage, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at the given quality (0 to 100) to path and returns the file, or
     * null if creating or writing the file throws an IOException.
     */
    private File compressPic(Bitmap image, String path, int quality) {
        File outPutFile = new File(path);
        try {
            outPutFile.createNewFile();
            OutputStream outputStream = new FileOutputStream(outPutFile);
            image.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            return outPutFile;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * OkHttp runs these methods on its own thread, so toasts go through uiHandler. On success the
     * returned picture URL feeds the second submitFeedback pass.
     */
    private final okhttp3.Callback uploadCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            closeLoadingDialog();
            Log.e(TAG, "uploadPic error" + e.getMessage());
            uiHandler.post(() -> Toast.makeText(mApplication.getContext(), "提交反馈出错了，请稍后尝试", Toast.LENGTH_SHORT).show());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Closes the dialog shown in submitFeedback before the upload started.
            closeLoadingDialog();
            if (response.isSuccessful()) {
                try {
                    JSONObject data = new JSONObject(response.body().string());
                    if (data.getString("status").equals("ok")) {
                        if (data.getString("funcName").equals("uploadPic")) {
                            // The server returns the uploaded picture's URL under "pic". Setting
                            // it before calling submitFeedback makes that call skip the upload
                            // branch and send the feedback.
                            feedbackImageUrl = data.getString("pic");
                            submitFeedback();
                        }
                    } else {
                        Log.e(TAG, "error");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error");
                }
            } else {
                // For a non-2xx response, the body is only logged and the user sees no message.
                LogUtil.d(TAG, "onResponse: " + response.body().string());
            }
        }
    };

    /**
     * Built without a Looper argument on the main thread, so it is bound to the main looper. Only
     * post is used on it; handleMessage adds nothing to the base behaviour.
     */
    private static class UiHandler extends Handler {
        private WeakReference<FragmentFeedback> weakReference;

        private UiHandler(FragmentFeedback fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
