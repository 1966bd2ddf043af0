/*
 * Runs the second doctor-registration step: the user adds an ID photo and a certificate photo, and
 * both are sent with the DocInfo from the first step. Tapping one of the two front image views
 * opens a source chooser and records the target slot in pendingImageSlot. A gallery pick or camera
 * capture is passed to a system crop activity that writes a fixed cache file. onActivityResult
 * sends the crop result to handleCropResult, which decodes the file, shows it and stores its
 * Base64 JPEG for that slot. The improve button submits only when both Base64 strings are
 * non-empty, and server error messages reach the user as a toast through uiHandler.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.model.DocInfo;
import com.bratetor.zhongyujiaoyu.model.ImageResult;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.InstallationId;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 医生注册第二步（上传证件照片）
 */
public class DocRegisterNextFramgent extends Fragment {
    /**
     * 相册
     */
    private static final int REQUEST_PICK = 0;
    /**
     * 拍照
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * 裁剪图片
     */
    private static final int REQUEST_CROP = 2;

    private Button lastButton;
    private Button improveButton;
    /**
     * Which slot the next crop result fills: 1 for the ID photo, 2 for the certificate; it is set
     * before each gallery or camera launch and read in handleCropResult.
     */
    private int pendingImageSlot;
    /**
     * File the camera writes to; launchCamera sets it, and onActivityResult hands it to startCrop
     * when the camera returns.
     */
    private Uri photoUri;
    /**
     * Output file of the crop activity, a fixed Avatar.jpg in the cache directory, so each crop
     * overwrites the previous one and only the latest is read back.
     */
    private Uri avatarUri;

    private Bitmap idBitmap;
    private Bitmap certBitmap;

    private ImageView idPhotoView;
    private ImageView idBackView;
    public static final String DOC_INFO_KEY = "docinfo";
    /**
     * Base64 JPEG of the cropped ID image; the empty string means nothing has been added yet,
     * which the improve button checks before submitting.
     */
    private String idImageBase64 = "";
    /**
     * Base64 JPEG of the cropped certificate image, with the same empty-string meaning as
     * idImageBase64.
     */
    private String certImageBase64 = "";
    private CacheStore cacheStore;
    private ImageView certPhotoView;
    private DocInfo docInfo;
    /**
     * Side length in pixels of each square preview; bindViews sets it to a third of the screen
     * width.
     */
    private int imageWidth;
    private int imageHeight;
    private ImageView certBackView;

    /**
     * Puts the first-step DocInfo into the arguments Bundle under DOC_INFO_KEY, which bindViews
     * reads back; putSerializable requires DocInfo to be Serializable.
     */
    public static DocRegisterNextFramgent newInstance(DocInfo docInfo) {
        Bundle args = new Bundle();
        args.putSerializable(DOC_INFO_KEY, docInfo);

        DocRegisterNextFramgent fragment = new DocRegisterNextFramgent();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_docregisternext, container, false);

        cacheStore = CacheStore.getInstance();
        // bindViews must run first because bindClickListeners attaches listeners to the views it
        // looks up.
        bindViews(view);
        bindClickListeners();
        return view;
    }

    /**
     * 绑定view
     */
    private void bindViews(View view) {
        idPhotoView = (ImageView) view.findViewById(R.id.iv1);
        idBackView = (ImageView) view.findViewById(R.id.iv2);

        certPhotoView = (ImageView) view.findViewById(R.id.iv3);
        certBackView = (ImageView) view.findViewById(R.id.iv4);

        improveButton = (Button) view.findViewById(R.id.btn_improve);
        lastButton = (Button) view.findViewById(R.id.btn_last);

        // Reads the DocInfo stored by newInstance; getArguments() returns null if the fragment was
        // created without arguments.
        docInfo = (DocInfo) getArguments().getSerializable(DOC_INFO_KEY);
        // For example, a 1080-pixel-wide screen gives 360 x 360 pixel previews for all four image
        // views.
        imageWidth = ImUserProfileHelper.getScreenWidth(getActivity()) / 3;
        imageHeight = imageWidth;
        applySize(idPhotoView);
        applySize(idBackView);
        applySize(certPhotoView);
        applySize(certBackView);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params
     * from its parent layout.
     */
    private void applySize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        view.setLayoutParams(params);
    }

    /**
     * 监听
     */
    private void bindClickListeners() {
        // iv1 and iv3 open the photo chooser, and one listener class dispatches every click by
        // view id.
        idPhotoView.setOnClickListener(new ActionClickListener());
        certPhotoView.setOnClickListener(new ActionClickListener());

        improveButton.setOnClickListener(new ActionClickListener());
        lastButton.setOnClickListener(new ActionClickListener());
    }

    /**
     * 注册新用户
     */
    private void submitRegistration() {
        // A result code of 200 sends a broadcast with action action_demo_delete2, and other codes
        // do nothing here; server messages arrive separately through messageListener.
        Response.Listener<ImageResult> listener = new Response.Listener<ImageResult>() {
            @Override
            public void onResponse(ImageResult imageResult) {
                if (imageResult.getResultCode() == 200) {
                    Intent intent = new Intent();
                    intent.setAction("action_demo_delete2");
                    getActivity().sendBroadcast(intent);
                }
            }
        };
        // Sends the DocInfo together with both Base64 strings; the click handler calls this only
        // after checking that neither string is empty.
        ApiClient.getInstance().getApi().registerDoc(docInfo, idImageBase64, certImageBase64, listener, errorListener, messageListener);
    }

    /**
     * Network failures are only logged, so the user sees nothing.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("error", String.valueOf(error));
        }
    };

    /**
     * Holds the last server message between the callback and uiHandler, which reads it when it
     * shows the toast.
     */
    private String errorMessage = "";
    private ApiCallbacks.PasswordErrorListener messageListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String errorMsg) {
            Log.e("pwderror", errorMsg);
            errorMessage = errorMsg;
            // Posts what = 1, so the toast is shown on the Handler's looper thread instead of
            // inside the network callback.
            uiHandler.sendEmptyMessage(1);

        }
    };

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Uses the application context, so showing the toast does not depend on the
                    // fragment's activity.
                    Toast.makeText(AppConfig.appContext, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 身份证照片
                case R.id.iv1:
                    // The argument becomes pendingImageSlot later: 1 for the ID photo, 2 for the
                    // certificate.
                    showPickDialog(1);
                    break;
                case R.id.iv3:
                    showPickDialog(2);
                    break;
                //点击改善-》注册
                case R.id.btn_improve:
                    // The ID image is checked first, so when both images are missing only the ID
                    // prompt appears.
                    if (idImageBase64.equals("")) {
                        ToastUtil.showText(getActivity(), "请上传您的身份证");
                    } else if (certImageBase64.equals("")) {
                        ToastUtil.showText(getActivity(), "请上传您的职业证书");
                    } else {
                        submitRegistration();
                    }
                    break;
                case R.id.btn_last:
                    // Going back finishes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Item 0 opens the gallery and item 1 the camera; pendingImageSlot is set just before each
     * launch so that the later crop result lands in the right view.
     */
    private void showPickDialog(final int id) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.select_avatar).setItems(R.array.avatar_source, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://picture
                        pendingImageSlot = id;
                        Intent ipick = new Intent(Intent.ACTION_PICK, null);
                        ipick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(ipick, REQUEST_PICK);
                        break;
                    case 1://camera
                        // Runtime camera permission starts at API 23, so older versions record the
                        // slot and launch the camera directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkCameraPermission(id);
                        } else {
                            pendingImageSlot = id;
                            launchCamera();
                        }
                        break;
                }
            }
        }).setNegativeButton(android.R.string.cancel, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code except RESULT_CANCELED is processed.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_PICK:
                    Uri uri = data.getData();
                    // The picked image is cropped from its content URI, and the crop then writes
                    // to avatarUri.
                    startCrop(uri);
                    break;
                case REQUEST_CROP:
                    if (data != null) {
                        // The crop writes to a file instead of returning the image in the intent,
                        // so data is only checked for null before the file is read.
                        handleCropResult(data);
                    }
                    break;
                case REQUEST_CAMERA:
                    // 剪裁头像
                    startCrop(photoUri);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("RegisterNextFragment2", "onRequestPermissioinResult2");
        switch (requestCode) {
            case 11://相机权限
                // Request code 11 matches the one used in checkCameraPermission. A denial shows an
                // explanation dialog, while a grant or an empty result array starts the camera
                // with the slot set before the request.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(getString(R.string.phone_state_permission_not_camera)).show();
                } else {
                    launchCamera();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Asks an activity that handles com.android.camera.action.CROP for a 1:1 crop scaled to 640 x
     * 640 JPEG, written to avatarUri and not returned in the intent; the result arrives as
     * REQUEST_CROP.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);// 输出图片大小
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        // Every crop reuses this file name, so a new crop replaces the previous one on disk.
        avatarUri = Uri.fromFile(new File(InstallationId.getCacheDir(getActivity()), "Avatar.jpg"));
        Log.e("eeeee", String.valueOf(avatarUri));
        intent.putExtra("output", avatarUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        Log.e("extras", String.valueOf(extras));
        //从输入流中获取数据关联的图像
        try {
            // Reads the file the crop activity wrote. A missing file throws FileNotFoundException,
            // a subclass of IOException, which is caught below and leaves both slots unchanged.
            FileInputStream is = new FileInputStream(avatarUri.getPath());
            // Slots 1 and 2 exclude each other, so the single stream is decoded at most once, and
            // any other slot value reads nothing.
            if (pendingImageSlot == 1) {
                idBitmap = BitmapFactory.decodeStream(is);
                idPhotoView.setImageBitmap(idBitmap);

                // Re-encodes the decoded bitmap instead of sending the file bytes. decodeStream
                // returns null for unreadable data, and encodeBitmap then returns null.
                idImageBase64 = encodeBitmap(idBitmap);
            }
            if (pendingImageSlot == 2) {
                certBitmap = BitmapFactory.decodeStream(is);
                certPhotoView.setImageBitmap(certBitmap);
                certImageBase64 = encodeBitmap(certBitmap);
            }
            is.close();
        } catch (IOException e) {
            Log.e("FileNotFoundException", String.valueOf(e));
            e.printStackTrace();
        }
    }

    /**
     * 位图转换成字符串
     */
    private String encodeBitmap(Bitmap bitmap) {
        // Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which breaks lines
        // every 76 characters; a null bitmap or an IOException gives null.
        String encodedImage = null;
        ByteArrayOutputStream outputStream = null;
        try {
            if (bitmap != null) {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                encodedImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so repeating flush and close here
            // does not change the result.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodedImage;
    }

    /**
     * A granted permission launches the camera at once. If a rationale is due, a dialog asks first
     * and only its OK button requests permission; otherwise permission is requested straight away,
     * and the answer arrives in onRequestPermissionsResult under code 11.
     */
    private void checkCameraPermission(final int id) {
        Log.d("RegisterNextFragment", "checkPermission");
        // The one-element array starts at GRANTED and is immediately overwritten by the real
        // check.
        int hasPermission[] = {PackageManager.PERMISSION_GRANTED};
        hasPermission[0] = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
        if (hasPermission[0] != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(getString(R.string.phone_state_permission_not_camera)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingImageSlot = id;
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 11);
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel leaves pendingImageSlot as it was and launches nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            } else {
                pendingImageSlot = id;
                Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 11);
            }
        } else {
            pendingImageSlot = id;
            launchCamera();
        }
    }

    /**
     * 拍照
     */
    private void launchCamera() {
        // Writes to Photo.jpg in the cache directory, replacing any earlier capture; the
        // REQUEST_CAMERA result then crops this file.
        photoUri = Uri.fromFile(new File(InstallationId.getCacheDir(getActivity()), "Photo.jpg"));
        Intent iphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        iphoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(iphoto, REQUEST_CAMERA);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause, so each visible period is
        // bracketed by the pair.
        MobclickAgent.onPageStart("DocRegisterNextFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DocRegisterNextFragment");
    }
}
