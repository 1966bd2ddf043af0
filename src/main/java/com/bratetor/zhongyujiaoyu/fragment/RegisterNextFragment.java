/*
 * Runs the second registration step: it collects a display name, gender, age and an optional
 * cropped avatar, then registers the user through a chain of async calls. The finish button starts
 * the chain: community SDK login with the phone number, then the age update via ApiClient, then
 * the profile update, then the portrait upload only if an avatar was cropped. Each step starts the
 * next one only from its success callback, and any failure hides the loading view and shows a
 * toast. The avatar comes from the gallery or the camera, always passes through the system crop
 * activity, and is read back from a file in the cache directory.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.DocRegisterActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.InstallationId;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.model.ChangeResult;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.widget.CircleImageView;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.bratetor.zhongyujiaoyu.widget.WheelView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class RegisterNextFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the phone number; initViews reads it back.
     */
    public static final String USER_PHONE_ARG = "user_phone";

    private EditText nameInput;
    private TextView sexView, ageView;
    private CircleImageView avatarView;
    private Button lastButton, finishButton;
    private Bitmap avatarBitmap;
    private String base64Avatar = "";
    /**
     * Set to true once a crop result arrives; updateProfile uses it to decide whether a portrait
     * upload is needed before leaving the screen.
     */
    private Boolean fromCrop = false;
    private LoadingView loadingView;
    private RelativeLayout mainLayout;

    private String phone;

    private CacheStore sharedPrefs;

    /**
     * Index into genderOptions, where 0 is male and 1 is female; it stays 0 (male) if the picker
     * is never confirmed.
     */
    private int selectedGender = 0;
    /**
     * Index into ageOptions; because entry i is labelled with i years, the index is also the age
     * sent to the server.
     */
    private int selectedAge = 0;

    /**
     * Server error text set by errorListener; while it is non-empty, volleyErrorListener skips its
     * generic error toast.
     */
    private String errorMessage = "";

    /**
     * Static, so all instances share it; onCreateView refills it from string resources on each
     * inflate.
     */
    private static final String[] genderOptions = new String[2];
    /**
     * 150 entries covering ages 0 to 149, filled in onCreateView.
     */
    private static final String[] ageOptions = new String[150];
    /**
     * Kept in a field because the camera writes to the EXTRA_OUTPUT file, and onActivityResult
     * needs this URI to start the crop.
     */
    private Uri cameraOutputUri;
    /**
     * File URI the crop activity writes to; loadCroppedAvatar decodes from this path, not from the
     * result intent.
     */
    private Uri cropOutputUri;

    private static final int REQUEST_PICK_IMAGE = 0;
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CROP_IMAGE = 2;

    /**
     * Creates the fragment with the phone number in its arguments, which initViews requires:
     * getArguments() would be null without them.
     */
    public static RegisterNextFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString(USER_PHONE_ARG, phone);
        RegisterNextFragment fragment = new RegisterNextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_two, container, false);
        initViews(rootView);
        // The shared store is fetched after initViews but before any callback that writes to it
        // can run.
        sharedPrefs = CacheStore.getInstance();
        bindClickListeners();

        genderOptions[0] = getString(R.string.male);
        genderOptions[1] = getString(R.string.female);

        // Builds labels such as "25" followed by the year suffix at index 25, so a label's index
        // equals its age.
        for (int i = 0; i < ageOptions.length; i++) {
            ageOptions[i] = String.valueOf(i) + getString(R.string.year);
        }

        return rootView;
    }

    /**
     * Looks up all views and creates the loading overlay hidden; it also reads the phone argument,
     * so onCreateView must call it before anything uses phone.
     */
    private void initViews(View rootView) {
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rr_main);
        //加载loading控件
        loadingView = new LoadingView(mainLayout, getActivity(), getString(R.string.dialog_wait), false);
        loadingView.hide();
        nameInput = (EditText) rootView.findViewById(R.id.name);
        sexView = (TextView) rootView.findViewById(R.id.ed_sex);
        ageView = (TextView) rootView.findViewById(R.id.ed_age);
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv);
        lastButton = (Button) rootView.findViewById(R.id.btn_last);
        finishButton = (Button) rootView.findViewById(R.id.btn_finish);

        phone = getArguments().getString(USER_PHONE_ARG);
    }

    private void bindClickListeners() {
        sexView.setOnClickListener(new ButtonClickListener());
        ageView.setOnClickListener(new ButtonClickListener());
        avatarView.setOnClickListener(new ButtonClickListener());
        lastButton.setOnClickListener(new ButtonClickListener());
        finishButton.setOnClickListener(new ButtonClickListener());
    }

    /**
     * Shows the loading view and logs into the community SDK using the phone number as both name
     * and id; only a status code of 0 continues to updateAge.
     */
    private void loginToUmengServer() {
        loadingView.show();

        CommUser user = new CommUser();
        user.name = phone;
        user.id = phone;
        WhiteDoc.getInstance().getCommunitySDK().loginToUmengServerBySelfAccount(getActivity(), user, new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int stCode, CommUser commUser) {
                if (stCode == 0) {
                    Log.e("register_login", "suc");
                    updateAge(commUser);
                } else {
                    loadingView.hide();
                    Log.e("register_login", "error");
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                }
            }
        });
    }

    /**
     * Sends selectedAge through ApiClient; on success it passes the logged-in user on to
     * updateProfile. Failures go to volleyErrorListener or errorListener, which hide the loading
     * view.
     */
    private void updateAge(final CommUser user) {
        com.android.volley.Response.Listener<ChangeResult> resultListener
                = new com.android.volley.Response.Listener<ChangeResult>() {
            @Override
            public void onResponse(ChangeResult response) {
                Log.e("register_updateage", "suc");
                updateProfile(user);
            }
        };
        ApiClient.getInstance().getApi().updateAge(selectedAge, resultListener, volleyErrorListener, errorListener);
    }

    /**
     * Uploads avatarBitmap as the user's portrait; this is the last step of the chain when an
     * avatar was cropped.
     */
    private void updatePortrait() {
        WhiteDoc.getInstance().getCommunitySDK().updateUserProtrait(avatarBitmap, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
            @Override
            public void onComplete(PortraitUploadResponse response) {
                if (response != null && response.errCode == 0) {
                    Log.e("update", "suc");
                    ToastUtil.showText(getActivity(), getString(R.string.update_suc));
                    // On success it writes "0" under "login_id" and opens LoginMyActivity in a new
                    // task, clearing every activity below it.
                    sharedPrefs.saveString("login_id", "0");
                    Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Log.e("error", "error");
                    loadingView.hide();
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                }
            }
        });
    }

    /**
     * Fills gender, name and age on the SDK user and saves the profile; on success it also caches
     * a copy locally.
     */
    private void updateProfile(final CommUser user) {
        // Any index other than 0 or 1 leaves the user's gender unchanged.
        switch (selectedGender) {
            case 0:
                user.gender = CommUser.Gender.convertToEnum("male");
                break;
            case 1:
                user.gender = CommUser.Gender.convertToEnum("female");
                break;
            default:
                break;
        }
        String name = nameInput.getText().toString();
        ChatHelper.getInstance();
        // The stored name is the typed name with ChatHelper.encodeBase62 of AppConfig.authToken
        // appended, and the cached copy below stores this combined value.
        user.name = name + ChatHelper.encodeBase62(AppConfig.authToken);
        user.age = selectedAge;
        WhiteDoc.getInstance().getCommunitySDK().updateUserProfile(user, new Listeners.CommListener<Response>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Response response) {
                if (response.errCode == 0) {
                    Log.e("update_users", "suc");
                    MyCommUser my = new MyCommUser();
                    my.setName(user.name);
                    my.setAge(user.age);
                    my.setGender(user.gender);
                    my.setIconUrl(user.iconUrl);
                    // Caches the updated profile under "cm_userinfo" before navigating, so the
                    // next screen can read it.
                    sharedPrefs.saveObject(getActivity(), "cm_userinfo", my);
                    // With a cropped avatar, navigation waits for updatePortrait; without one, it
                    // goes straight to DocRegisterActivity and this activity finishes.
                    if (fromCrop) {
                        updatePortrait();
                    } else {
                        ToastUtil.showText(getActivity(), getString(R.string.update_suc));
                        Intent intent = new Intent(getActivity(), DocRegisterActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    Log.e("update_users", "error");
                    loadingView.hide();
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                }
            }
        });
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // One listener class serves all five clickable views by switching on the view id;
            // "last" just finishes the host activity.
            switch (view.getId()) {
                case R.id.btn_finish:
                    loginToUmengServer();
                    break;
                case R.id.btn_last:
                    getActivity().finish();
                    break;
                case R.id.ed_sex:
                    showGenderPicker();
                    break;
                case R.id.ed_age:
                    showAgePicker();
                    break;
                case R.id.iv:
                    showAvatarSourceDialog();
                    break;
            }
        }
    }

    private void showGenderPicker() {
        View sex = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
        final WheelView wheelView = (WheelView) sex.findViewById(R.id.wheel_view_wv);
        // The wheel is preset to the current choice, so reopening the picker shows the last
        // confirmed value.
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(genderOptions));
        wheelView.setSelection(selectedGender);

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.msex)
                .setView(sex)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sexView.setText(wheelView.getSelectedItem());
                        // Maps the chosen label back to its index; for example, picking the female
                        // label gives 1.
                        selectedGender = Arrays.asList(genderOptions).indexOf(wheelView.getSelectedItem());
                    }
                })
                .show();
    }

    private void showAgePicker() {
        View age = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
        final WheelView wheelView = (WheelView) age.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(ageOptions));
        wheelView.setSelection(selectedAge);

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mage)
                .setView(age)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ageView.setText(wheelView.getSelectedItem());
                        // For example, picking the label for 30 years gives index 30, which
                        // becomes the age sent in updateAge.
                        selectedAge = Arrays.asList(ageOptions).indexOf(wheelView.getSelectedItem());
                    }
                })
                .show();
    }

    /**
     * List entry 0 picks from the gallery and entry 1 uses the camera; any other index does
     * nothing.
     */
    private void showAvatarSourceDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_avatar)
                .setItems(R.array.avatar_source, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                Intent pickImage = new Intent(Intent.ACTION_PICK, null);
                                pickImage.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(pickImage, REQUEST_PICK_IMAGE);
                                break;
                            case 1:
                                // From API level 23 the camera permission must be granted at
                                // runtime, so those versions check it first.
                                if (Build.VERSION.SDK_INT >= 23){
                                    checkCameraPermission();
                                } else {
                                    openCamera();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /*获取图片返回结果*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for all three requests; gallery and camera results both
        // lead into cropImage.
        if (resultCode != Activity.RESULT_CANCELED){
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    Uri inputUri = data.getData();
                    cropImage(inputUri);
                    break;
                case REQUEST_CAPTURE_IMAGE:
                    // The camera returns the photo in the file given as EXTRA_OUTPUT, so the saved
                    // URI is cropped instead of the result intent.
                    cropImage(cameraOutputUri);
                    break;
                // A null intent from the crop leaves fromCrop and the current avatar as they were.
                case REQUEST_CROP_IMAGE:
                    if (data != null) {
                        fromCrop = true;
                        loadCroppedAvatar(data);
                    }
                    break;
                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片，结果写入缓存目录下的 Avatar.jpg
     *
     * @param inputUri
     */
    public void cropImage(Uri inputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        // With return-data false the crop result is not carried in the intent; it is written to
        // the EXTRA_OUTPUT file, which is why cropOutputUri is kept.
        intent.putExtra("return-data", false);

        File outputFile = new File(InstallationId.getCacheDir(getActivity()),
                "Avatar.jpg");

        // The output path is fixed, so each crop overwrites the previous Avatar.jpg.
        cropOutputUri = Uri.fromFile(outputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * Decodes the cropped file, shows it in the round avatar view and keeps a Base64 copy; if the
     * file is missing, the stack trace is printed and the current bitmap is kept.
     */
    private void loadCroppedAvatar(Intent data) {
        try {
            avatarBitmap = BitmapFactory.decodeStream(
                    new FileInputStream(cropOutputUri.getPath()));
            avatarView.setImageBitmap(avatarBitmap);
            base64Avatar = encodeBitmapToBase64(avatarBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes; a null bitmap
     * returns null.
     */
    private String encodeBitmapToBase64(final Bitmap bitmap) {
        String base64 = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks in long output, so the string contains
                // newlines.
                base64 = Base64.encodeToString(bitmapBytes,
                        Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /*拍照权限*/
    private void checkCameraPermission() {
        Log.d("RegisterNextFragment", "checkPermission");

        // If the permission is already granted, the camera opens at once; otherwise the request
        // uses code 11, which onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA")
                != PackageManager.PERMISSION_GRANTED) {
            // If the user denied before, an explanation is shown first; OK then requests the
            // permission, and cancel does nothing.
            if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {

                new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(getString(R.string.phone_state_permission_not_camera)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(new String[]{"android.permission.CAMERA"}, 11);
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{"android.permission.CAMERA"}, 11);
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("RegisterNextFragment2", "onRequestPermissioinResult2");

        switch (requestCode) {
            case 11:
                // Only an explicit denial shows the message; an empty grantResults array falls to
                // the else branch and opens the camera.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(getString(R.string.phone_state_permission_not_camera)).show();
                } else {
                    openCamera();
                }
            default:
                break;
        }
    }

    /*打开相机，照片写入缓存目录下的 Photo.jpg*/
    private void openCamera() {
        File outputFile = new File(InstallationId.getCacheDir(getActivity()),
                "Photo.jpg");

        // The camera saves its photo to Photo.jpg in the cache directory, overwriting earlier
        // captures.
        cameraOutputUri = Uri.fromFile(outputFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Carries errorListener's result to the thread this handler was created on, where it hides the
     * loading view and toasts errorMessage for message 1.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingView.hide();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

    /**
     * Handles error messages from the server: it stores the text in errorMessage and lets
     * messageHandler show it.
     */
    private ApiCallbacks.PasswordErrorListener errorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String message) {
            Log.e("pwderror", message);
            errorMessage = message;
            messageHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Handles transport errors for the age update. It touches the UI only while the fragment is
     * attached, and it shows the generic error only when no server message has been recorded.
     */
    private com.android.volley.Response.ErrorListener volleyErrorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && isAdded()) {
                loadingView.hide();
                if (errorMessage.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                    Log.e("volley", error.toString());
                }
            }
        }


    };
}
