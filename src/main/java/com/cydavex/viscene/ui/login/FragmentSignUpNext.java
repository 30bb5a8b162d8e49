/*
 * Handles the second sign-up step. It takes the userId, verifyCode and password from the fragment
 * arguments, lets the user pick a square portrait, checks the nickname, age and weight, and then
 * registers with the server. Picking a portrait goes through a permission check and then
 * PictureSelector with a UCrop square crop; the picked bitmap is written to a cache file whose
 * path is kept in newPortraitFile. On finish, a picked portrait is uploaded first and toRegister
 * runs from the upload callback; with no portrait picked, the default URL is used and toRegister
 * runs at once. toRegister sends a GET on a background thread, and checkUser parses the reply; on
 * success it saves the user and navigates home.
 */
package com.cydavex.viscene.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentSignUp2Binding;
import com.cydavex.viscene.logic.model.record.User;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.NetworkHelper;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.GlideEngine;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.RealPathFromUriUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.mainViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 注册界面填写基本信息
 */
public class FragmentSignUpNext extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "FragmentSignUpNext";

    private static final String IMAGE_FILE_NAME = "icon.jpg";

    private static final int REQUEST_IMAGE_GET = 0;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code for the system crop activity started by startSmallPhotoZoom; onActivityResult
     * then reads the cropped image from mImageUri.
     */
    private static final int REQUEST_SMALL_IMAGE_CUTTING = 2;
    private static final int REQUEST_BIG_IMAGE_CUTTING = 3;
    /**
     * Request code used by getImage; its result hands the picked URI on to startSmallPhotoZoom.
     */
    public static final int REQUEST_PICK_IMAGE = 11101;
    private FragmentSignUp2Binding binding;

    /**
     * Local file sent as the portrait upload. It is set by the PictureSelector result (a cache
     * copy) or by the system crop path, and Finish reads it only when isNeedUploadPortrait is
     * true.
     */
    private String newPortraitFile = null;
    /**
     * Sent as the portrait when no image was picked, so the register request always carries a
     * portrait value.
     */
    private final String DEFAULT_PORTRAIT_URL = Constants.serverUrl + "/static/default_portrait.png";
    /**
     * Scoped to the activity through requireActivity(), so it supplies the same NavController used
     * for going back and for going home after success.
     */
    mainViewModel viewModel;

    String status = null;

    /**
     * Built from the arguments in onViewCreated and filled in by Finish and the upload callback;
     * it is both the data sent to the server and the record saved on success.
     */
    User user;

    /**
     * Destination of the system crop output; startSmallPhotoZoom only assigns it when external
     * storage is mounted.
     */
    private Uri mImageUri;
    File file;
    /**
     * Set once an image has been picked; tells Finish to upload before registering instead of
     * using the default portrait.
     */
    private boolean isNeedUploadPortrait = false;
    /**
     * Carried over from the previous sign-up step and sent with the register request.
     */
    String verifyCode;

    public FragmentSignUpNext() {
        super(R.layout.fragment_sign_up2);
    }

    FragmentActivity activity;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding root is what gets returned, so the views held by the binding are the ones on
        // screen.
        binding = FragmentSignUp2Binding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        this.activity = requireActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments come from the previous sign-up step; when they are absent, user stays
        // null, and Finish depends on it being set.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String userId = arguments.getString("userId");
            this.verifyCode = arguments.getString("verifyCode");
            String password = arguments.getString("password");
            user = new User(userId);
            user.setPassword(password);
        }

        binding.finish.setOnClickListener(this);
        binding.selectPhoto.setOnClickListener(this);

        // genderCodes is indexed by spinner position, so the R.array.genderCode entries must be in
        // the same order as the spinner's items.
        genderCodes = getResources().getStringArray(R.array.genderCode);
        binding.gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // genderCode stays null until the spinner reports a selection; Finish copies
                // whatever value it holds at that moment.
                genderCode = genderCodes[i];
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen off the navigation stack and returns to the previous sign-up
                // step.
                viewModel.getNavController().popBackStack();
            }
        });
    }

    String genderCode;
    String[] genderCodes;

    @Override
    public void onClick(View view) {
        // Routes clicks either to registration or to the portrait picker.
        switch (view.getId()) {
            case R.id.finish:
                Finish();
                break;
            case R.id.photo:
            case R.id.selectPhoto:
                checkPermissions();
                break;
        }
    }

    /**
     * When all three permissions are already granted, the picker opens at once. Otherwise a
     * confirm dialog explains why they are needed, and only its positive button goes on to the
     * runtime request in toSelectPhoto.
     */
    public void checkPermissions() {
        if (hasPermissions()) {
            getImageNew();
        } else {
            PublicUtils.showSimpleConfirmDialog(getContext(),
                    "", "设置", "取消", "上传头像需要授权访问存储以及相机权限,去开启权限?", (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            toSelectPhoto();
                        }
                    });
        }
    }

    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Requests all of mPermissionList together. RxPermissions' request emits one boolean that is
     * true only when every permission was granted, so a single refusal shows the alert instead of
     * the picker.
     */
    public void toSelectPhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissionList).subscribe(granted -> {
            if (!granted) {
                PublicUtils.showSimpleAlertDialog(getActivity(), "", "上传头像需要授权访问存储以及相机权限，请在手机设置中开启此权限");
            } else {
                getImageNew();
            }
        });
    }

    /**
     * Checks the same three permissions as mPermissionList without prompting; the picker is opened
     * directly only if all are granted.
     */
    private boolean hasPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        return rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * Opens PictureSelector for one image. The sandbox engine copies the picked file into
     * app-private storage, the crop engine forces a 1:1 UCrop crop capped at 400x400, and the
     * result callback turns the output path into a bitmap that is shown and saved for upload.
     */
    public void getImageNew() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(LanguageConfig.SYSTEM_LANGUAGE)
                .setImageEngine(new GlideEngine())
                .setSandboxFileEngine(new UriToFileTransformEngine() {
                    @Override
                    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType,
                                                          OnKeyValueResultCallbackListener call) {
                        // The callback is keyed by the source path, so the selector can match the
                        // sandbox copy to the original file.
                        if (call != null) {
                            call.onCallback(srcPath, SandboxTransformUtils
                                    .copyPathToSandbox(context, srcPath, mineType));
                        }
                    }
                })
                .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                                            ArrayList<String> dataSource, int requestCode) {
                        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
                        // A square aspect plus the 400x400 cap means the uploaded portrait is at
                        // most 400 pixels on each side.
                        uCrop.withAspectRatio(1, 1);
                        uCrop.withMaxResultSize(400, 400);
                        // UCrop draws its images through this engine, so both loaders go through
                        // Glide.
                        uCrop.setImageEngine(new UCropImageEngine() {
                            @Override
                            public void loadImage(Context context, String url, ImageView imageView) {
                                Glide.with(context).load(url).override(400, 400).into(imageView);
                            }

                            @Override
                            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight,
                                                  UCropImageEngine.OnCallbackListener<Bitmap> call) {
                                // Loads into a CustomTarget so the decoded bitmap is handed to
                                // UCrop's callback; when Glide clears the target, null is passed
                                // on instead.
                                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (call != null) {
                                            call.onCall(resource);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        if (call != null) {
                                            call.onCall(null);
                                        }
                                    }
                                });
                            }
                        });
                        // Started from the fragment with the selector's request code, so the crop
                        // result comes back to this fragment under that code.
                        uCrop.start(fragment.requireActivity(), fragment, requestCode);
                    }
                })
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // In single-selection mode only the first entry matters; an empty list
                        // leaves the current portrait unchanged.
                        if (result.size() > 0) {
                            LocalMedia media = result.get(0);
                            String currentPath;
                            // A compressed path takes priority; otherwise the crop output path is
                            // used.
                            if (media.isCompressed()) {
                                currentPath = media.getCompressPath();
                            } else {
                                currentPath = media.getCutPath();
                            }
                            Uri uri;
                            if (currentPath != null && PictureMimeType.isContent(currentPath)) {
                                uri = Uri.parse(currentPath);
                            } else {
                                uri = Uri.fromFile(new File(currentPath));
                            }

                            Bitmap bitmap;
                            // From Android Q on, the bitmap is read through
                            // PublicUtils.getBitmapFromUri; older versions decode it straight from
                            // the file path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                bitmap = PublicUtils.getBitmapFromUri(mApplication.getContext(), uri);
                                LogUtil.d(TAG, "get bitmap from parcelFileDescriptor");
                            } else {
                                bitmap = BitmapFactory.decodeFile(uri.getEncodedPath());
                            }

                            // If decoding fails, the preview, newPortraitFile and the upload flag
                            // all keep their previous values.
                            if (bitmap != null) {
                                // The bitmap is written to its own cache file so the upload can
                                // read it from a plain path.
                                newPortraitFile = saveTempImage(bitmap);
                                isNeedUploadPortrait = true;
                                binding.photo.setImageBitmap(bitmap);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * Writes the bitmap under temp-images in the external cache when storage is mounted, otherwise
     * in the internal cache. The file name is the current time in milliseconds plus .png. Returns
     * the path, or null if an IOException occurs.
     */
    private String saveTempImage(Bitmap bitmap) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = getActivity().getExternalCacheDir().getPath();
        } else {
            path = getActivity().getCacheDir().getPath();
        }
        File appDir = new File(path + "/temp-images");

        // A failed mkdirs is only logged; the file creation below then throws, and the method
        // returns null.
        if (!appDir.exists()) {
            boolean result = appDir.mkdirs();
            if (!result) {
                Log.e(TAG, "文件夹创建失败");
            } else {
                Log.e(TAG, "文件夹创建成功");
            }
        }

        File file = new File(appDir, System.currentTimeMillis() + ".png");
        String absolutePath = file.getPath();

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 gives the least lossy JPEG encoding of the bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException ioException) {
            Log.e(TAG, "saveBitmap: " + ioException.getMessage());
            return null;
        }
        return absolutePath;

    }

    /**
     * Opens the system picker for any image type; its result arrives in onActivityResult under
     * REQUEST_PICK_IMAGE.
     */
    private void getImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SMALL_IMAGE_CUTTING:
                // The crop activity wrote its output to mImageUri. The bitmap is decoded from
                // there for the preview, and the resolved real path is kept as the file to upload.
                Bitmap bitmap = BitmapFactory.decodeFile(mImageUri.getEncodedPath());
                String path = RealPathFromUriUtils.getRealPathFromUri(mApplication.getContext(), mImageUri);
                file = new File(path);
                if (file != null) {
                    isNeedUploadPortrait = true;
                    newPortraitFile = path;
                    binding.photo.setImageBitmap(bitmap);
                }
                break;
            case REQUEST_PICK_IMAGE:
                // A null intent means no image came back, so a bad-image toast is shown instead of
                // starting the crop.
                if (data != null) {
                    try {
                        LogUtil.d(TAG, "startSmallPhotoZoom");
                        LogUtil.d("cutphoto", "startSmallPhotoZoom");
                        startSmallPhotoZoom(data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mApplication.getContext(), R.string.badImage, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the system crop intent on the picked URI with a 1:1 aspect and 600x600 output.
     * Because return-data is false, the result is written to the file given by EXTRA_OUTPUT, not
     * returned in the intent.
     */
    private void startSmallPhotoZoom(Uri uri) {
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted, mImageUri keeps its previous value and the crop
        // output goes there.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String storageDir = Environment.getExternalStorageDirectory().getPath();
            File appDir = new File(storageDir + "/bigIcon");
            if (!appDir.exists()) {
                if (!appDir.mkdirs()) {
                    Log.e("TAG", "文件夹创建失败");
                } else {
                    Log.e("TAG", "文件夹创建成功");
                }
            }

            File file = new File(appDir, System.currentTimeMillis() + ".jpg");
            mImageUri = Uri.fromFile(file);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_SMALL_IMAGE_CUTTING);
    }


    /**
     * Validates network access, nickname, age and weight in that order, stopping at the first
     * failure with a toast. It then either uploads the portrait, leaving registration to
     * uploadPortraitCallback, or sets the default portrait and registers at once.
     */
    private void Finish() {
        boolean isNetworkConnected = NetworkHelper.isNetworkConnected(mApplication.getContext());
        if (!isNetworkConnected) {
            Toast.makeText(mApplication.getContext(), "无法访问网络", Toast.LENGTH_SHORT).show();
            return;
        }

        String nickname = binding.nickname.getText().toString().trim();
        String weight = binding.weight.getText().toString().trim();
        String signature = "";
        String age = binding.age.getText().toString().trim();
        String gender = this.genderCode;

        LogUtil.d("info", nickname);
        LogUtil.d("info", weight);
        LogUtil.d("info", signature);
        LogUtil.d("info", age);
        LogUtil.d("info", gender);

        // Gender is copied before any check, taking whatever value the spinner last reported.
        user.setGender(gender);


        // Length counts the characters of the trimmed text, so 1 to 16 characters are accepted and
        // a blank entry is rejected.
        if (nickname.length() <= 0) {
            Toast.makeText(mApplication.getContext(), "昵称需要填写", Toast.LENGTH_SHORT).show();
            return;
        }
        if (nickname.length() > 16) {
            Toast.makeText(mApplication.getContext(), "昵称太长了，不要超过16个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        user.setNickname(nickname);
        user.setSignature(signature);


        // Empty or non-numeric input leaves 0, which then fails the range check. For example "abc"
        // gives 0 and the 12-80 toast, while "25" passes.
        Integer intAge = 0;
        try {
            intAge = Integer.parseInt(age);
        } catch (Exception ignored) {

        }

        // Both bounds are inclusive, so 12 and 80 are accepted while 11 and 81 are rejected.
        if (intAge < 12 || intAge > 80) {
            Toast.makeText(mApplication.getContext(), "年龄只能设置为12-80岁之间", Toast.LENGTH_SHORT).show();
            return;
        }
        user.setAge(intAge);


        // Same parse-or-zero rule as age; the range is 30 to 120 inclusive, so "29" is rejected
        // and "120" is accepted.
        Integer intWeight = 0;
        try {
            intWeight = Integer.parseInt(weight);
        } catch (Exception ignored) {

        }
        if (intWeight < 30 || intWeight > 120) {
            Toast.makeText(mApplication.getContext(), "体重只能设置为30-120KG之间", Toast.LENGTH_SHORT).show();
            return;
        }
        user.setWeight(intWeight);

        if (isNeedUploadPortrait) {
            file = new File(newPortraitFile);
            // The loading dialog stays open until the upload callback closes it on either success
            // or failure.
            showLoadingDialog("上传头像...");
            URLHelper.uploadPortrait(file, Constants.serverUrl + "/api/user/uploadPortrait", uploadPortraitCallback);
        } else {
            user.setPortrait(DEFAULT_PORTRAIT_URL);
            toRegister();
        }
    }

    /**
     * Builds a GET URL carrying every field as query parameters and sends it on a new thread,
     * since network I/O cannot run on the main thread. The reply is passed to checkUser on that
     * same thread.
     */
    private void toRegister() {
        String prefMac = SaveSharedPreference.getPrefMac(mApplication.getContext());
        String nickName = user.getNickname();
        try {
            // URLEncoder turns spaces into '+', unlike the Uri.encode used for the other fields,
            // so "A B" is sent as "A+B". If encoding throws, the raw nickname is sent.
            nickName = URLEncoder.encode(user.getNickname(), "UTF-8");
        } catch (Exception ignored) {
        }

        Toast.makeText(mApplication.getContext(), "正在注册...", Toast.LENGTH_SHORT).show();
        String url = Constants.serverUrl + "/api/user/register?";
        url += "clientType=android";
        url += "&userId=" + Uri.encode(user.getUserId());
        url += "&verifyCode=" + Uri.encode(verifyCode);
        url += "&password=" + Uri.encode(user.getPassword());
        url += "&nickname=" + nickName;
        url += "&portrait=" + Uri.encode(user.getPortrait());
        // The remaining fields are appended without encoding; age and weight are the already
        // checked integers.
        url += "&gender=" + user.getGender();
        url += "&age=" + user.getAge();
        url += "&weight=" + user.getWeight();
        url += "&macAddress=" + prefMac;
        url += "&signature=" + user.getSignature();

        // password and verification code are masked in the log
        LogUtil.d(TAG, "url:" + url
                .replace("&password=" + Uri.encode(user.getPassword()), "&password=***")
                .replace("&verifyCode=" + Uri.encode(verifyCode), "&verifyCode=***"));

        // Copied into a final local so the lambda can capture it.
        String finalUrl = url;
        new Thread(() -> {
            String result = URLHelper.getJSON(finalUrl);
            if (result != null) {
                checkUser(result);
            } else {
                // getActivity returns null once the fragment is detached; in that case the error
                // toast is skipped.
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> Toast.makeText(mApplication.getContext(), "网络访问错误", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Only replies whose funcName is register are handled. With status ok, userInfo is merged into
     * user, saved to shared preferences, and the screen navigates home, all on the UI thread. Any
     * other status shows a failure toast, and JSON parsing errors end silently.
     */
    private void checkUser(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String funcName = json.getString("funcName");
            if (funcName.equals("register")) {
                String info = json.getString("status");
                Activity activity = getActivity();
                if (activity == null) return;
                if (info.equals("ok")) {
                    JSONObject jsonObject = json.getJSONObject("userInfo");
                    // The JSON object is read on the background thread, but the user update, the
                    // save and the navigation run on the UI thread.
                    activity.runOnUiThread(() -> {
                        user.updateInfoFromJson(jsonObject);
                        SaveSharedPreference.saveUserInfo(mApplication.getContext(), user);
                        Toast.makeText(mApplication.getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                        onRegisterSuccess();
                    });
                } else {
                    activity.runOnUiThread(() -> Toast.makeText(mApplication.getContext(), "注册失败", Toast.LENGTH_SHORT).show());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void onRegisterSuccess() {
        // Moves from this sign-up screen to the homepage through the shared NavController.
        viewModel.getNavController().navigate(R.id.action_fragment_sign_up2_to_fragment_homepage);
    }

    /**
     * OkHttp callback for the portrait upload; both paths close the loading dialog first.
     */
    private final Callback uploadPortraitCallback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            closeLoadingDialog();
            Log.e(TAG, "uploadPortrait error" + e.getMessage());
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            closeLoadingDialog();
            if (response.isSuccessful()) {
                // The body is read as a string once; getData then splits it into parts.
                String result = Objects.requireNonNull(response.body()).string();
                // The third entry of the returned array is taken as the uploaded portrait URL; a
                // null array stops registration with only a log line.
                String[] params = URLHelper.getData(result);
                if (params != null) {
                    Activity activity = getActivity();
                    if (activity == null) return;
                    // toRegister is called on the UI thread here and starts its own thread for the
                    // request.
                    activity.runOnUiThread(() -> {
                        String urlString = params[2];
                        user.setPortrait(urlString);
                        toRegister();
                    });
                } else {
                    Log.e(TAG, "error");
                }
            } else {
                // A non-successful HTTP status is only logged, and registration does not go ahead.
                LogUtil.d("cutphoto", "onResponse: " + response.message());
            }
        }
    };

}
