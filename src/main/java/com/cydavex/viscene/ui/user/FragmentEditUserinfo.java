/*
 * Lets the signed-in user edit nickname, age, gender, weight and portrait, starting from values
 * held in SaveSharedPreference. A new portrait comes either from the PictureSelector gallery with
 * a square uCrop step, or from the system picker and crop activity through onActivityResult.
 * Either way the bitmap is written to a cache file, and isNeedUploadPortrait is set. On save the
 * form is validated, and any new portrait is uploaded first. Its callback stores the returned
 * portrait path and then calls toUpdateUserInfo, which sends everything in one GET request on a
 * worker thread. checkUser writes the server's reply back to preferences and navigates to the user
 * screen.
 */
package com.cydavex.viscene.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import com.cydavex.viscene.databinding.FragmentEditUserinfoBinding;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.GlideEngine;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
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
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fragment behind fragment_edit_userinfo; the old* fields keep the values shown at start so
 * hasUserInfoChanged can tell whether the form was edited.
 */
public class FragmentEditUserinfo extends BaseFragment{
    private static final String TAG = FragmentEditUserinfo.class.getSimpleName();
    private static final int REQUEST_IMAGE_GET = 0;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Result code for the system crop activity started in startSmallPhotoZoom; onActivityResult
     * then reads the cropped picture from mImageUri.
     */
    private static final int REQUEST_SMALL_IMAGE_CUTTING = 2;
    private static final int REQUEST_BIG_IMAGE_CUTTING = 3;

    private static final String IMAGE_FILE_NAME = "icon.jpg";
    private FragmentEditUserinfoBinding binding;
    private mainViewModel viewModel;
    /**
     * Set only after a new portrait bitmap has been saved to newPortraitFile; it makes the save
     * path upload the portrait first and counts as a change on its own.
     */
    private boolean isNeedUploadPortrait = false;
    /**
     * Output target of the system crop intent; it is only assigned when external storage is
     * mounted.
     */
    private Uri mImageUri;
    /**
     * Path returned by saveTempImage, which is null if writing the file failed.
     */
    private String newPortraitFile;
    FragmentActivity activity;
    File file;
    Uri url;
    /**
     * genderCode is assigned only by the gender spinner's selection listener, from the genderCode
     * string array.
     */
    String oldAge, oldGender, oldWeight, oldNickname, oldPortrait, genderCode, region;

    /**
     * The three permissions requested together in toSelectPhoto; hasPermissions checks the same
     * three.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};



    /**
     * Passes the layout id to BaseFragment, but onCreateView below returns the binding's own root
     * as the fragment view.
     */
    public FragmentEditUserinfo() {
        super(R.layout.fragment_edit_userinfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container, so the root gets no parent layout params from it; the
        // binding is kept for every later view access.
        binding = FragmentEditUserinfoBinding.inflate(getLayoutInflater());
        // Scoped to the activity, so this is the activity's shared instance; here it is used only
        // for its NavController.
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        //设置图片X Y方向都填满
        binding.editImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化
        oldNickname = SaveSharedPreference.getUserNickname(mApplication.getContext());
        // Age and weight are turned into strings so they can be compared with the EditText text
        // later; a stored 25 becomes "25".
        oldAge = "" + SaveSharedPreference.getUserAge(mApplication.getContext());
        oldGender = SaveSharedPreference.getUserGender(mApplication.getContext());
        oldWeight = "" + SaveSharedPreference.getUserWeight(mApplication.getContext());
        oldPortrait = SaveSharedPreference.getUserPortrait(mApplication.getContext());

        binding.editUserAge.setText(oldAge);

        String[] genderOptions = getResources().getStringArray(R.array.gender);
        // "m" or "男", in any letter case, selects the first spinner entry; any other stored value
        // selects the second.
        if (oldGender.equalsIgnoreCase("m") || oldGender.equalsIgnoreCase("男")) {
            binding.editUserGender.setSelection(0);
        } else {
            binding.editUserGender.setSelection(1);
        }
        // Spinner positions index this array, so its order has to follow the spinner's entries.
        String[] arrayGenderCode = getResources().getStringArray(R.array.genderCode);

        binding.editUserGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                genderCode = arrayGenderCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        binding.editUserWeight.setText(oldWeight);
        binding.editNickname.setText(oldNickname);

        // An empty stored portrait means there is nothing to load, so Picasso is skipped and the
        // view keeps its layout image.
        oldPortrait = SaveSharedPreference.getUserPortrait(mApplication.getContext());
        LogUtil.d("result",oldPortrait);
        if(!oldPortrait.equals(""))
            Picasso.get().load(oldPortrait).into(binding.editImageView);
        //选图点击事件
        binding.selectImage.setOnClickListener(view1 -> {
            LogUtil.d("cutphoto","toSelectPhoto");
            checkPermissions();
        });
        binding.editImageView.setOnClickListener(view1 -> checkPermissions());

        //保存
        binding.editInfo.setOnClickListener(view1 -> checkAndUpdateUserInfo());
        // With unsaved edits a dialog offers to save. Saving navigates back only when the server
        // answers ok in checkUser, while declining navigates back at once.
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasUserInfoChanged()) {
                    PublicUtils.showSimpleConfirmDialog(getContext(), "", "保存修改", "放弃", "修改的信息尚未保存，需要保存吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == DialogInterface.BUTTON_POSITIVE) {
                                checkAndUpdateUserInfo();
                            } else
                                viewModel.getNavController().navigate(R.id.action_fragment_edit_userinfo_to_fragment_user);
                        }
                    });
                } else
                    viewModel.getNavController().navigate(R.id.action_fragment_edit_userinfo_to_fragment_user);
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 needs at least two results, and only the first two are checked for a grant
        // before the system picker is opened.
        if (requestCode == 100) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getImage();
            } else {
                // 未获得权限，提示去开启
                Toast.makeText(mApplication.getContext(), R.string.setPermiss, Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so earlier portrait state stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The cropped file is decoded from mImageUri, through PublicUtils.getBitmapFromUri
                // on Android Q and later and from the file path before that. A null bitmap returns
                // without setting the upload flag.
                case REQUEST_SMALL_IMAGE_CUTTING:
                    LogUtil.d(TAG, "" + mImageUri.toString());
                    Bitmap bitmap;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bitmap = PublicUtils.getBitmapFromUri(mApplication.getContext(),mImageUri);
                        LogUtil.d(TAG,"get bitmap from parcelFileDescriptor");
                    }

                    else
                        bitmap = BitmapFactory.decodeFile(mImageUri.getEncodedPath());
                    if(bitmap == null) return;
                    // The saved cache copy, not the crop output, is what checkAndUpdateUserInfo
                    // uploads.
                    newPortraitFile = saveTempImage(bitmap);

                    isNeedUploadPortrait = true;
                    binding.editImageView.setImageBitmap(bitmap);
                    break;
                //请求相册
                case REQUEST_PICK_IMAGE:
                    if(data!=null){
                        LogUtil.d("cutphoto","startSmallPhotoZoom");
                        try {
                            LogUtil.d("cutphoto","startSmallPhotoZoom");
                            startSmallPhotoZoom(data.getData());
                        } catch (NullPointerException e) {
                            e.printStackTrace();/*捕获相册选择返回的异常，防止APP崩溃*/
                        }
                    } else
                        Toast.makeText(mApplication.getContext(), R.string.badImage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compares the current form with the snapshots taken in onViewCreated. For example, weight
     * edited from "60" to "61" returns true, and so does a pending portrait even when every field
     * is unchanged.
     */
    private boolean hasUserInfoChanged(){
        String nickname = String.valueOf(binding.editNickname.getText());
        String gender = genderCode;
        String age = String.valueOf(binding.editUserAge.getText());
        String weight = String.valueOf(binding.editUserWeight.getText());

        if(isNeedUploadPortrait || !nickname.equals(oldNickname)  || !gender.equals(oldGender)  || !age.equals(oldAge) || !weight.equals(oldWeight))
            return true;
        return false;
    }
    /**
     * 本地检查用户输入项，通过则调用接口提交给服务器，得到反馈后结束
     */
    private void checkAndUpdateUserInfo() {
        String nickname = String.valueOf(binding.editNickname.getText());
        if (nickname.length() > 16) {
            Toast.makeText(mApplication.getContext(), "昵称太长了，不要超过16个字符", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        Integer age = 0;
        String ageString = String.valueOf(binding.editUserAge.getText());
        try {
            age = Integer.parseInt(ageString);
        } catch (Exception e) {
        }
        if (age < 12 || age > 80) {
            Toast.makeText(mApplication.getContext(), "年龄只能设置为12-80岁之间",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Integer weight = 0;
        String weightString = String.valueOf(binding.editUserWeight.getText());
        try {
            weight = Integer.parseInt(weightString);
        }catch (Exception e) {
        }
        if (weight < 30 || weight > 120) {
            Toast.makeText(mApplication.getContext(), "体重只能设置为30-120KG之间",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 是否修改了头像；是，先调用头像提交接口，得到新的url再提交其他信息；否，直接提交用户信息
        if(isNeedUploadPortrait) {
            file = new File(newPortraitFile);
            showLoadingDialog("更新头像...");
            URLHelper.uploadPortrait(file,Constants.serverUrl + "/api/user/uploadPortrait",uploadPortraitCallback);
        } else {
            if(hasUserInfoChanged()) {
                toUpdateUserInfo();
            }
        }
    }

    /**
     * 把表单上的用户信息提交给服务器修改，并根据返回的结果处理
     */
    private void toUpdateUserInfo(){
        // Both callers run this on the main thread: the click listener, and runOnUiThread from the
        // upload callback.
        showLoadingDialog("更新用户资料...");
        String nickname = String.valueOf(binding.editNickname.getText());
        String gender = genderCode;
        String age = String.valueOf(binding.editUserAge.getText());
        String weight = String.valueOf(binding.editUserWeight.getText());
        String uid = SaveSharedPreference.getUserId(mApplication.getContext());
        String uuid = SaveSharedPreference.getPrefMac(mApplication.getContext());

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Read after the pause, so the path the upload callback has just stored is the one sent.
        String portrait = SaveSharedPreference.getUserPortrait(mApplication.getContext());
        LogUtil.d("cutphoto","portrait info"+portrait);

        // UTF-8 form encoding: "小明" becomes "%E5%B0%8F%E6%98%8E" and a space becomes "+". If
        // encoding throws, the raw nickname is used.
        String nicknameEncoded = null;
        try {
             nicknameEncoded = URLEncoder.encode(nickname, "UTF-8");
        } catch (Exception e) {
             nicknameEncoded = nickname;
        }
        LogUtil.d(TAG,uid+nickname+portrait+gender+age+weight+uuid);

        // Every value goes into the query string with the same UTF-8 form encoding as the
        // nickname.
        final String url = Constants.serverUrl + "/api/user/updateUserInfo" +
                "?userId=" + encodeQueryValue(uid) +
                "&nickname=" + nicknameEncoded +
                "&portrait=" + encodeQueryValue(portrait) +
                "&gender=" + encodeQueryValue(gender) +
                "&age=" + encodeQueryValue(age) +
                "&weight=" + encodeQueryValue(weight) +
                "&uuid=" + encodeQueryValue(uuid);

        // The blocking request runs off the main thread. URLHelper.getData yields null on failure,
        // which shows a toast only while the fragment still has an activity.
        new Thread(()-> {

            String JSONData = URLHelper.getJSON(url);
            closeLoadingDialog();
            LogUtil.d("cutphoto","getJSON"+JSONData);
            final String[] data = URLHelper.getData(JSONData);
            LogUtil.d("cutphoto","getData"+data);
            if (data != null) {
                checkUser(data);
            } else{
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(()-> Toast.makeText(mApplication.getContext(), "网络访问错误", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * URLEncoder form encoding of one query value. If encode throws, for instance on a null value,
     * the value is returned as is, and a null then appears as the text null in the URL.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Runs on the request thread. On "ok" at index 1, indexes 3–7 and 10 carry nickname, portrait,
     * gender, age, weight and region, which are stored. Otherwise index 2 is shown as the message,
     * and UI work goes through runOnUiThread only while the fragment is attached.
     */
    private void checkUser(String[] data) {
    //根据code反馈结果
        if (data[1].equals("ok")) {
            LogUtil.d("cutphoto","ok");
            SaveSharedPreference.setUserNickname(mApplication.getContext(), data[3]);
            SaveSharedPreference.setUserGender(mApplication.getContext(), data[5]);
            SaveSharedPreference.setUserAge(mApplication.getContext(), Integer.parseInt(data[6]));
            SaveSharedPreference.setUserWeight(mApplication.getContext(), Integer.parseInt(data[7]));
            SaveSharedPreference.setUserRegion(mApplication.getContext(), data[10]);
            //portrait更新必须是服务器返回的路径地址
            SaveSharedPreference.setUserPortrait(mApplication.getContext(), data[4]);
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mApplication.getContext(), "更新成功！", Toast.LENGTH_SHORT).show();
                    viewModel.getNavController().navigate(R.id.action_fragment_edit_userinfo_to_fragment_user);
                }
            });
        } else {
            String res = data[2];
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> Toast.makeText(mApplication.getContext(), res, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 检查权限，未授权时询问是否去开启
     */
    public void checkPermissions(){
        if (hasPermissions()) {
            getImageNew();
        } else {
            PublicUtils.showSimpleConfirmDialog(getContext(),"","设置","取消", "上传头像需要授权访问存储以及相机权限,去开启权限?",(dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    toSelectPhoto();
                }
            });
        }
    }
    /**
     * RxPermissions.request emits one boolean for the whole list, true only if every permission
     * was granted; a refusal shows a dialog pointing to system settings.
     */
    private void toSelectPhoto(){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissionList)
                .subscribe(grant -> {
                    if (!grant) {
                        PublicUtils.showSimpleAlertDialog(getActivity(),"","上传头像需要授权访问存储以及相机权限，请在手机设置中开启此权限");
                    } else {

                        getImageNew();
                    }
                });
    }

    /**
     * Single-image gallery picker with Glide thumbnails. Files are copied into the app sandbox,
     * and a square uCrop step is shown. The result is decoded and saved the same way as in the
     * crop branch of onActivityResult.
     */
    public void getImageNew(){
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setLanguage(LanguageConfig.SYSTEM_LANGUAGE)
                .setImageEngine(new GlideEngine())
                .setSandboxFileEngine(new UriToFileTransformEngine() {
                    @Override
                    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
                        if (call != null) {
                            // Reports the copied sandbox path keyed by the original path, which is
                            // how the selector pairs them.
                            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
                        }
                    }
                })
                .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                        // Forces a 1:1 crop and limits the output to at most 400×400 pixels.
                        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource).withAspectRatio(1.0F, 1.0F).withMaxResultSize(400, 400);
                        uCrop.setImageEngine(new UCropImageEngine() {
                            @Override
                            public void loadImage(Context context, String url, ImageView imageView) {
                                // Preview images in the crop screen are also loaded at 400×400.
                                Glide.with(context).load(url).override(400, 400).into(imageView);
                            }

                            @Override
                            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                                // Hands the loaded bitmap to uCrop; if Glide clears the target,
                                // uCrop receives null.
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
                        // Starting it with the fragment sends the crop result back to the fragment
                        // under the selector's request code.
                        uCrop.start(fragment.requireActivity(), fragment, requestCode);
                    }
                })
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // An empty result list changes nothing; with SINGLE mode only the first
                        // entry is used.
                        if (result.size() > 0) {
                            LocalMedia media = result.get(0);
                            String path;
                            // A compressed path is preferred; otherwise the crop output path is
                            // used.
                            if (media.isCompressed()) {
                                path = media.getCompressPath();
                            } else {
                                path = media.getCutPath();
                            }
                            Uri uri;
                            if (PictureMimeType.isContent(path)) {
                                uri = Uri.parse(path);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }

                            // Shows the picked image right away; it is replaced by the decoded
                            // bitmap below once decoding succeeds.
                            binding.editImageView.setImageURI(uri);
                            Bitmap bitmap;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                bitmap = PublicUtils.getBitmapFromUri(mApplication.getContext(), uri);
                                LogUtil.d(TAG,"get bitmap from parcelFileDescriptor");
                            } else
                                bitmap = BitmapFactory.decodeFile(uri.getEncodedPath());
                            if(bitmap == null) return;
                            newPortraitFile = saveTempImage(bitmap);

                            isNeedUploadPortrait = true;
                            binding.editImageView.setImageBitmap(bitmap);

                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * True only when all three permissions are granted; a fresh RxPermissions instance is enough
     * for this check.
     */
    private boolean hasPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
       return rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                rxPermissions.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * 从本地库获取图片
     */
    private  void getImage() {
        // Before KitKat the generic GET_CONTENT picker is used, and from KitKat on OPEN_DOCUMENT
        // limited to openable images. Both report under REQUEST_PICK_IMAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");//相片类型
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");//相片类型
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    /**
     * 根据文件路径获取图片的content Uri，媒体库中没有记录时插入一条。
     */
    public static  Uri getImageContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no row but an existing file, a new MediaStore row is inserted and its Uri
            // returned; a missing file gives null.
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 将剪切出的图保存到本地并返回文件路径String
     */
    private String saveTempImage(Bitmap bitmap) {
        // Uses the external cache when storage is mounted and the internal cache otherwise, in a
        // temp-images subfolder. Each call writes a new file named with the current millisecond
        // count, and the bitmap is written as JPEG at quality 100. It returns the path, or null on
        // IOException.
        String savePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = getActivity().getExternalCacheDir().getPath();
        } else {
            savePath = getActivity().getCacheDir().getPath();
        }
        File file = new File(savePath + "/temp-images");
        //如果文件夹不存在则创建
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(TAG, "文件夹创建失败");
            } else {
                Log.e(TAG, "文件夹创建成功");
            }
        }

        File image = new File(file, System.currentTimeMillis()+".png");
        String path = image.getPath();
        try {
            image.createNewFile();
            FileOutputStream fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return path;

        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: "+e.getMessage());
        }
        return null;
    }

    /**
     * OkHttp calls this on its own thread. A failure only closes the dialog and logs, so the
     * upload flag stays set and a later save uploads again. A successful reply with data stores
     * index 2 as the portrait, then runs toUpdateUserInfo on the main thread.
     */
    private final Callback uploadPortraitCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            closeLoadingDialog();
            Log.e(TAG, "uploadPortrait error" + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            closeLoadingDialog();
            if(response.isSuccessful()) {
                // The body is read once here; parsing is left to URLHelper.getData, which gives
                // null on a reply it cannot use.
                String[] data = URLHelper.getData(response.body().string());
                Activity activity = getActivity();
                if (activity == null) return;
                if(data != null)
                    activity.runOnUiThread(()->{
                        SaveSharedPreference.setUserPortrait(mApplication.getContext(), data[2]);
                        toUpdateUserInfo();
                    });
                else
                    Log.e(TAG,"error");
            } else {
                LogUtil.d("cutphoto", "onResponse: "+response.message());
            }
        }
    };


    /**
     * Starts the system crop activity at a 1:1 ratio and 600×600 output. It writes a PNG to a new
     * file in the external cache's temp-images folder. If storage is not mounted, mImageUri is not
     * reassigned. The result comes back under REQUEST_SMALL_IMAGE_CUTTING.
     */
    private void startSmallPhotoZoom(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String cachePath = getActivity().getExternalCacheDir().getPath();
            File file = new File(cachePath + "/temp-images");
            //如果文件夹不存在则创建
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.e("TAG", "文件夹创建失败");
                } else {
                    Log.e("TAG", "文件夹创建成功");
                }
            }
            mImageUri = Uri.fromFile(new File(file, System.currentTimeMillis()+".png"));
        }

        //构建系统裁剪Intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //授予读取Uri的权限
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        //裁剪框比例1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        // The crop activity writes to EXTRA_OUTPUT instead of returning bitmap data in the result
        // Intent, so onActivityResult reads mImageUri.
        intent.putExtra("return-data", false); //设置为不返回数据
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        //设置输出的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //启动Intent
        startActivityForResult(intent, REQUEST_SMALL_IMAGE_CUTTING);
    }
    /**
     * Shared by getImage and the matching branch of onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 11101;
    public static final int PICK_PHOTO = 102;
}
