/*
 * Runs a compose screen for a community feed post tied to one topic, with text and up to nine
 * images. onCreate reads the topic from the launching intent, builds the views, and then creates
 * FeedPostPresenter. postFeed hands the built FeedItem to that presenter, which calls back
 * startPostFeed, postFeedComplete, restoreFeedItem, clearState and canNotPostFeed. The image
 * selection lives in ImageSelectedAdapter's data source, which every image method shares; the
 * marker string "add_image_path_sample" stands for the add-button cell and is left out of counts
 * and of the posted item. Images come from the camera, whose photo is saved to external storage
 * before the picker opens, or from the image picker SDK, whose result returns through
 * onActivityResult; on API 23 and up, runtime permission requests come first.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetor.zhongyujiaoyu.R;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.LocationItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.imagepicker.ImagePicker;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.sdkmanager.ImagePickerManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.common.ui.activitie.BaseFragmentActivity;
import com.umeng.common.ui.dialogss.ConfirmDialog;
import com.umeng.common.ui.dialogss.CustomCommomDialog;
import com.umeng.common.ui.dialogss.CustomToast;
import com.umeng.common.ui.fragment.TopicPickerFragment;
import com.umeng.common.ui.listeners.FrinendClickSpanListener;
import com.umeng.common.ui.listeners.TopicClickSpanListener;
import com.umeng.common.ui.mvpviews.MvpPostFeedActivityView;
import com.umeng.common.ui.presenters.impl.TakePhotoPresenter;
import com.umeng.common.ui.utils.ContentChecker;
import com.umeng.common.ui.utils.FeedViewRender;
import com.umeng.common.ui.widget.FeedEditText;
import com.umeng.simplify.ui.activitie.PostFeedActivity;
import com.umeng.simplify.ui.activitie.TopicDetailActivity;
import com.umeng.simplify.ui.activitie.UserInfoActivity;
import com.umeng.simplify.ui.adapters.ImageSelectedAdapter;
import com.umeng.simplify.ui.dialogs.SelectTopicDialog;
import com.umeng.simplify.ui.presenter.impl.FeedPostPresenter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public  class MyPostFeedActivity extends BaseFragmentActivity implements View.OnClickListener,MvpPostFeedActivityView,
        ImageSelectedAdapter.OnImageDeleteListener {
    /**
     * Key under which onSaveInstanceState stores the draft text and onRestoreInstanceState reads
     * it back; only a non-empty draft is ever stored.
     */
    private static final String EDIT_CONTENT_KEY = "edit_content_key";
    /**
     * Request code for the camera intent; onActivityResult handles it by reading a bitmap from the
     * result's "data" extra.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_IMAGE_PICK = 1;
    private static final String EDIT_CONTENT_KEY_ALT = "edit_content_key";
    private static final int REQUEST_CODE_RESERVED = 2;
    protected FeedEditText contentEditText;
    /**
     * Holds the chosen topic; an empty list makes initViews close the screen and makes the post
     * button refuse to post.
     */
    protected List<Topic> selectedTopics = new ArrayList<Topic>();
    protected List<CommUser> atFriends = new ArrayList<CommUser>();
    protected TextView topicTitleView;
    protected GridView imageGridView;
    /**
     * Tag for the debug log in buildFeedItem.
     */
    protected String logTag = PostFeedActivity.class.getSimpleName();
    /**
     * Set from the "post_failed" extra in onCreate and forwarded to the presenter with setRepost.
     */
    private boolean isRepost = false;
    private Boolean photoPending = false;
    private View imageGridHolder;
    private Uri cameraImageUri;
    private ImageSelectedAdapter imageAdapter;
    private TopicPickerFragment topicPickerFragment;

    private ImageButton toolbarButton;
    private TextView textCounterView;
    private String imageCountFormat;
    private String topicFormat;
    private TextView imageCountView;
    private ImageView imagePickerButton;
    private ImageView topicShowButton;

    private Dialog loadingDialog;
    private SelectTopicDialog topicDialog;
    private Uri pendingUri;

    private String imageFileName = System.currentTimeMillis() + ".jpg";
    private File cacheDir = null;

    /**
     * Created in initPresenter, which runs after initViews, so nothing that touches it may run
     * before onCreate finishes.
     */
    FeedPostPresenter postPresenter;

    /**
     * Attached on every onResume and detached once in onDestroy.
     */
    TakePhotoPresenter takePhotoPresenter = new TakePhotoPresenter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果是从话题进入，addTopic页面的话题设置为从上一Activity传过来的话题
        if (getIntent() != null && getIntent().getExtras() != null) {
            Topic initTopic = getIntent().getExtras().getParcelable("topic");
            selectedTopics.add(initTopic);
        }
        // The topic must already be in selectedTopics at this point, because initViews finishes
        // the activity on an empty list and otherwise shows the first topic's title.
        setContentView(R.layout.activity_my_post_feed);
        initViews();
        cacheDir = getExternalCacheDir();
        // The presenter needs the topic and friend lists, which exist from construction; setRepost
        // below can only run once the presenter is built.
        initPresenter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "post_failed" entry defaults to false, so an ordinary post is not treated
            // as a retry.
            isRepost = bundle.getBoolean("post_failed", false);
            postPresenter.setRepost(isRepost);
        }
    }

    private void initPresenter() {
        //初始化数据
        postPresenter = new FeedPostPresenter(this, new ContentChecker(selectedTopics, atFriends));
        postPresenter.attach(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so a restored draft replaces the empty edit text.
        String draft = savedInstanceState.getString(EDIT_CONTENT_KEY);
        if (!TextUtils.isEmpty(draft)) {
            contentEditText.setText(draft);
        }
    }

    /**
     * 判断是否达到输入框最大字数
     */
    private boolean canAddText(String text) {
        // The result is true once the current length plus the candidate's length reaches mFeedLen;
        // for example, with mFeedLen 140, 138 characters present and "abc" gives 141 >= 140, so
        // true. Null or empty text counts as length 0.
        int textLen = 0;
        if (!TextUtils.isEmpty(text)) {
            textLen = text.length();
        }

        return (contentEditText.getText().length() + textLen) >=
                CommConfig.getConfig().mFeedLen ? true : false;
    }

    /**
     * Same limit check, but with a raw character offset instead of a string.
     */
    private boolean canAddTextWithOffset(int offset) {
        return (contentEditText.getText().length() + offset) >=
                CommConfig.getConfig().mFeedLen ? true : false;
    }

    private void showOverflowTip() {
        CustomToast.showTopicDefaultMsg(this, ResFinder.getString("umeng_comm_overflow_tips"));
    }

    /**
     * 初始化各View组件
     */

    protected void initViews() {
        // Both header buttons go through onClick(View), which tells them apart by resource id.
        findViewById(ResFinder.getId("umeng_comm_post_ok_btn")).setOnClickListener(this);
        findViewById(ResFinder.getId("umeng_comm_post_back_btn")).setOnClickListener(this);
        // 初始化编辑框
        textCounterView = (TextView) findViewById(ResFinder.getId("umeng_text_watcher"));

        imageCountView = (TextView) findViewById(ResFinder.getId("umeng_image_watcher"));
        initEditText();
        // 初始化ImageView
        imageGridView = (GridView) findViewById(ResFinder.getId("umeng_comm_prev_images_gv"));
        imageGridHolder = findViewById(ResFinder.getId("umeng_simplify_images_gv_holder"));
        // 初始化图片显示列表
        initImageGrid();

        imageCountFormat = ResFinder.getString("umeng_comm_img_watcher");
        topicFormat = ResFinder
                .getString("umeng_simplify_selected_topic");

        // A fresh adapter holds only the add marker, so this shows 9 remaining slots.
        String text = String.format(imageCountFormat, getRemainingImageCount());
        imageCountView.setText(text);
        // Nine remaining means no real image is picked; the holder is hidden with INVISIBLE, so it
        // still keeps its layout space.
        if (getRemainingImageCount() == 9) {
            imageGridHolder.setVisibility(View.INVISIBLE);
        } else {
            imageGridHolder.setVisibility(View.VISIBLE);
        }


        imagePickerButton = (ImageView) findViewById(ResFinder.getId("umeng_image_picker"));
        topicShowButton = (ImageView)findViewById(ResFinder.getId("topic_show_btn"));
        imagePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        // Without a topic nothing can be posted, so the screen closes at once; otherwise the first
        // topic's name fills the title.
        if (selectedTopics.isEmpty()) {
            finish();
        } else {
            Topic topic = selectedTopics.get(0);
            showTopic(topic);
        }
        // Tapping either the topic button or the title closes the screen rather than opening a
        // topic picker.
        topicShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topicTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Non-cancelable progress dialog: startPostFeed shows it, and a failed post or onDestroy
        // dismisses it.
        loadingDialog = new CustomCommomDialog(this,
                ResFinder.getString("umeng_comm_discuss_post_feed_loading"));
        loadingDialog.setCancelable(false);
    }

    /**
     * The marker is removed first so that size counts only real photos; for example, with 8 photos
     * plus the marker, 8 remain, the new name is added to make 9, and ensureAddButton then leaves
     * the marker out because the list is full.
     */
    protected void appendCapturedImage() {
        String displayName = takePhotoPresenter.updateImageToMediaLibrary();

        // 如果超过Feed允许的图片显示，抛出提示信息
        List<String> imageList = imageAdapter.getDataSource();

        imageList.remove("add_image_path_sample");
        if (imageList.size() < 9) {
            imageList.add(displayName);
            ensureAddButton(imageList);
        } else {
            ToastMsg.showShortMsgByResName("umeng_comm_image_overflow");
        }
        // 更新显示图库图片显示数量
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 显示选择图片来源对话框(拍照or图库)
     */
    private void showImageSourceDialog() {
        // Item 0 of the source list opens the camera path and item 1 opens the gallery path.
        new AlertDialog.Builder(this).setTitle(com.bratetor.zhongyujiaoyu.R.string.umeng_select_avatar)
                .setItems(com.bratetor.zhongyujiaoyu.R.array.umeng_avatar_source, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Runtime permissions only apply from API 23, so older devices go
                                // straight to the chosen source.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    requestCameraPermission();
                                } else {
                                    startCamera();
                                }
                                break;
                            case 1:
                                if (Build.VERSION.SDK_INT >= 23) {
                                    requestStoragePermission();
                                } else {
                                    openImagePicker();
                                }
                                break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @SuppressLint("NewApi")
    private void requestCameraPermission() {
        Log.d("RegisterNextFragment", "checkPermission");
        // Camera capture needs both CAMERA and WRITE_EXTERNAL_STORAGE; if either is missing, a
        // request is made.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // The photo is saved to external storage (saveBitmapToGallery), so writing there is needed too.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // On the rationale dialog, OK re-requests under code 11 and Cancel does nothing, so
            // the camera stays closed.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.phone_state_permission_not_camera)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The grant for request code 11 is handled in onRequestPermissionsResult,
                        // which starts the camera.
                        ActivityCompat.requestPermissions(MyPostFeedActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
        } else {
            // Both permissions are already held, so capture starts at once.
            startCamera();
        }
    }

    @SuppressLint("NewApi")
    private void requestStoragePermission() {
        // The gallery path needs only WRITE_EXTERNAL_STORAGE, requested under code 12.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.phone_state_permission_not_camera)).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MyPostFeedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                com.umeng.comm.core.utils.Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            }
        } else {
            openImagePicker();
        }
    }

    /**
     * No output URI is given, so the camera returns only a small bitmap in the result's "data"
     * extra.
     */
    private void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 to path/fileName; mkdir creates only the last
     * directory level. The finally block opens the image picker whether the write succeeded or
     * threw.
     */
    public void saveBitmapToFile(Bitmap bitmap, String fileName, File path) {
        BufferedOutputStream os = null;
        try {
            File file = path;
            if (!file.exists()) {
                file.mkdir();
            }
            File imageFile = new File(path + "/" + fileName);
            com.umeng.comm.core.utils.Log.e("444",imageFile.getPath());
            os = new BufferedOutputStream(new FileOutputStream(imageFile));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            os.flush();
            os.close();
        } catch (IOException e) {
            com.umeng.comm.core.utils.Log.e("222","222");
            e.printStackTrace();
        } finally {
            openImagePicker();
        }
    }
    /**
     * 保存图片到图库
     */
    public void saveBitmapToGallery(Bitmap bitmap) {
        // The toast does not stop the save below.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "内存卡异常，请检查内存卡插入是否正确", Toast.LENGTH_SHORT).show();
        }

        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory()
                + "/myphoto/";

        // The name comes from the current millisecond time, so each capture gets a new file name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(storePath, fileName);
        // The folder must exist before FileOutputStream opens the file inside it.
        ensureCameraDirectory();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//     设置全质量
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


//         其次把文件插入到系统图库，系统就会快速的扫描到。
        try {
            // Registers the saved file in the system image store; a FileNotFoundException is
            // printed when the file was not written.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        // The captured photo is not added to the grid here; control goes to the image picker with
        // the current selection.
        openImagePicker();

    }

    /**
     * mkdir creates only the final "myphoto" folder under external storage, not missing parents.
     */
    public  void ensureCameraDirectory() {
        String storePath = Environment.getExternalStorageDirectory()
                + "/myphoto/";
        File dir = new File(storePath);

        if(!dir.exists()) {
            dir.mkdir();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // mImageLoader comes from the base activity and is resumed along with the screen.
        mImageLoader.resume();
        takePhotoPresenter.attach(this);
    }

    private void showKeyboard() {
        showInputMethod(contentEditText);
    }




    // 编辑框的处理事件
    private void initEditText() {

        contentEditText = (FeedEditText) findViewById(ResFinder.getId("umeng_comm_post_msg_edittext"));

        contentEditText.setFocusableInTouchMode(true);
        contentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stores the tap-time cursor position in FeedEditText's mCursorIndex.
                contentEditText.mCursorIndex = contentEditText.getSelectionStart();
            }
        });

        contentEditText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long presses to the default text handling.
                return false;
            }

        });

        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        topicTitleView = (TextView) findViewById(ResFinder.getId("umeng_comm_post_msg_title"));

        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The counter shows the current length over a fixed 140 on every change.
                textCounterView.setText(contentEditText.getText().length() + "/140");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the post from the trimmed text, every image path except the add marker (each wrapped
     * as an ImageItem with the path as its third argument), the selected topics and the mentioned
     * friends. type is 1 when the logged-in creator has ADMIN permission and 0 otherwise.
     */
    protected FeedItem buildFeedItem() {

        // 过滤信息
        FeedItem newFeedItem = new FeedItem();
        newFeedItem.text = contentEditText.getText().toString().trim();
        List<String> imageUrls = imageAdapter.getDataSource();
        for (String url : imageUrls) {
            if (!url.equals("add_image_path_sample")) {
                newFeedItem.imageUrls.add(new ImageItem("", "", url));
            }
        }

        newFeedItem.topics.addAll(selectedTopics);
        newFeedItem.atFriends.addAll(atFriends);

        // loginedUser must be non-null, since its permisson field is read on the next line.
        newFeedItem.creator = CommConfig.getConfig().loginedUser;
        newFeedItem.type = (newFeedItem.creator.permisson == CommUser.Permisson.ADMIN) ? 1 : 0;
        com.umeng.comm.core.utils.Log.d(logTag, " @@@ my new Feed = " + newFeedItem);

        return newFeedItem;
    }

    /**
     * Presenter callback that empties the title, the text, FeedEditText's mention and topic maps,
     * and the image list.
     */
    @Override
    public void clearState() {
        topicTitleView.setText("");
        contentEditText.setText("");
        contentEditText.mAtMap.clear();
        contentEditText.mTopicMap.clear();
        imageAdapter.getDataSource().clear();
    }

    /**
     * Refills the screen from a saved item: images by originImageUrl, friends and topics appended
     * to the lists, the first topic's raw name in the title, and the text re-rendered with
     * clickable topic and user spans.
     */
    @Override
    public void restoreFeedItem(FeedItem feedItem) {
        contentEditText.setText(feedItem.text);
        imageAdapter.getDataSource().clear();
        int imageSize = feedItem.imageUrls.size();
        for(int i=0; i< imageSize; i++) {
            ImageItem item = feedItem.imageUrls.get(i);
            imageAdapter.getDataSource().add(item.originImageUrl);
        }
        // With fewer than 9 images the add marker goes back to index 0; for example, 3 restored
        // images give 4 entries.
        if (imageAdapter.getDataSource().size()<9) {
            imageAdapter.getDataSource().add(0, "add_image_path_sample");
        }
        imageAdapter.notifyDataSetChanged();

        atFriends.addAll(feedItem.atFriends);
        selectedTopics.addAll(feedItem.topics);
        if (!feedItem.topics.isEmpty()) {
            topicTitleView.setText(feedItem.topics.get(0).name);
        }
        // Topic spans open TopicDetailActivity and user spans open UserInfoActivity, each with the
        // clicked object as an extra.
        FeedViewRender.parseTopicsAndFriends(contentEditText, feedItem, new TopicClickSpanListener() {
            @Override
            public void onClick(Topic topic) {
                Intent intent = new Intent(MyPostFeedActivity.this, TopicDetailActivity.class);
                intent.putExtra("topic", topic);
                startActivity(intent);
            }
        }, new FrinendClickSpanListener() {
            @Override
            public void onClick(CommUser user) {
                Intent intent = new Intent(MyPostFeedActivity.this, UserInfoActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        });
        // Moves the cursor to the end after spans are applied.
        contentEditText.setSelection(contentEditText.getText().length());
    }

    /**
     * Location callback from the view interface; this screen ignores it.
     */
    @Override
    public void changeLocLayoutState(Location loc, List<LocationItem> elements) {

    }


    private void updatePickerState(boolean isInChangingKeyboardState) {

    }

    /**
     * Hides the keyboard, lets the presenter handle the back action, then closes the screen.
     */
    private void exitActivity() {
        // 设置肯定键盘不显示状态，finish页面
        hideInputMethod(contentEditText);
        postPresenter.handleBackKeyPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (ResFinder.getId("umeng_comm_post_ok_btn") == resId) {
            // With no topic, a toast appears, the keyboard hides, and nothing is posted.
            if (selectedTopics.isEmpty()) {
                CustomToast.showTopicDefaultMsg(this);
                hideInputMethod(contentEditText);
            } else {
                postFeed(buildFeedItem());
            }


        } else if (ResFinder.getId("umeng_comm_post_back_btn") == resId) {
            confirmExit();
        }
    }

    /**
     * The picker receives the adapter's live list, add marker included, as the current selection;
     * its result returns through onActivityResult's default branch.
     */
    private void openImagePicker() {
        ImagePicker imagePicker = (ImagePicker) ImagePickerManager.getInstance().getCurrentSDK();
        imagePicker.jumpToPickImagesPage(this, (ArrayList)imageAdapter.getDataSource());
    }

    protected void postFeed(FeedItem feedItem) {
        postPresenter.postNewFeed(feedItem, false);
    }

    /**
     * Shows the progress dialog only if it is not already up, so repeated calls do not stack it.
     */
    @Override
    public void startPostFeed() {
        hideInputMethod(contentEditText);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Success closes the screen; failure only dismisses the dialog, keeping the text and images
     * for another try.
     */
    @Override
    public void postFeedComplete(boolean isSucc) {
        if (isSucc) {
            this.finish();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Seeds the grid with the add marker at index 0. A click on the marker cell opens the picker;
     * clicks on image cells do nothing here.
     */
    private void initImageGrid() {
        // 初始化ImageView
        imageAdapter = new ImageSelectedAdapter(this);
        imageAdapter.setOnImageDeleteListener(this);
        imageAdapter.getDataSource().add(0, "add_image_path_sample");
        imageAdapter.reverseAddBtnPositon();

        imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageGridView.setAdapter(imageAdapter);

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object object = imageAdapter.getItem(position);
                if ("add_image_path_sample"
                        .equals(object)) {
                    openImagePicker();
                }
            }
        });
    }


    // 显示选择话题的对话框
    private void showTopicDialog() {
        // The dialog is built once and reused on later calls.
        if (topicDialog == null) {
            topicDialog = new SelectTopicDialog(this,
                    ResFinder.getStyle("umeng_comm_dialog_fullscreen"));
            topicDialog.setOwnerActivity(this);
            topicDialog.setDataListener(new Listeners.SimpleFetchListener() {
                @Override
                public void onComplete(Object o) {
                    showTopic((Topic)o);
                }

                public void showTopic(Topic topic) {
                    if (topic != null) {
                        // Replaces any earlier topic, so this path always leaves exactly one.
                        selectedTopics.clear();
                        selectedTopics.add(topic);
                        MyPostFeedActivity.this.showTopic(topic);
                    } else if (selectedTopics.isEmpty()) {
                        // 未选择话题需要退出界面
                        finish();
                    }
                }
            });
            topicDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean response = false;
                    // Back is always swallowed while the dialog is open; the screen closes only
                    // when no topic has been chosen.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        if (selectedTopics.isEmpty()) {
                            finish();
                        }
                        // 返回true,拦截返回键
                        response = true;
                    }
                    return response;
                }
            });
        }
        topicDialog.show();
    }

    /**
     * An empty name leaves the title unchanged. A name starting with TOPIC_GAT loses its first and
     * last characters: a name of length n keeps characters 1 through n-2 before being formatted
     * into topicFormat.
     */
    private void showTopic(Topic topic) {
        if (!TextUtils.isEmpty(topic.name)) {
            String name = topic.name;

            if (name.startsWith(Constants.TOPIC_GAT)) {
                name = name.substring(1, topic.name.length() - 1);
            }
            String topicString = String.format(topicFormat, name);
            topicTitleView.setText(topicString);
        }
    }

    /**
     * Deletes the last character only when it equals c; empty text is left alone.
     */
    private void removeTrailingChar(char c) {
        Editable editable = contentEditText.getText();
        if (editable.length() > 0 && editable.charAt(editable.length() - 1) == c) {
            editable.delete(editable.length() - 1, editable.length());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Dismisses any open dialogs so they do not outlive the window, then detaches the photo
     * presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (topicDialog != null) {
            topicDialog.dismiss();
        }

        takePhotoPresenter.detach();
    }

    /**
     * An empty draft is not saved, so onRestoreInstanceState finds nothing and leaves the field as
     * is.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存已经编辑了的半成品文本
        String draft = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(draft)) {
            outState.putString(EDIT_CONTENT_KEY, draft);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped entirely, including the call to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    // The camera returned only this bitmap, which is saved to storage and then
                    // leads into the picker.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    saveBitmapToGallery(photo);
                    break;

                // Every other request code is passed to both handlers, and each one acts only on
                // its own code.
                default:
                    handlePickedImages(requestCode, data);
                    handleImageResult(requestCode);
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Grant results follow request order, so index 0 is CAMERA here; storage is checked
            // again because saving the photo needs it.
            case 11:
                // The first requested permission is checked: CAMERA for code 11,
                // WRITE_EXTERNAL_STORAGE for code 12. Code 11 also needs WRITE_EXTERNAL_STORAGE to
                // save the photo.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
            case 12:
                // Index 0 is WRITE_EXTERNAL_STORAGE, the only permission requested under code 12.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The picker result replaces the whole selection rather than adding to it; the remaining-slot
     * label and the holder's visibility are then refreshed.
     */
    private void handlePickedImages(int requestCode, Intent data) {
        if (requestCode == Constants.PICK_IMAGE_REQ_CODE && data!=null && data.getExtras() != null) {
            imageAdapter.getDataSource().clear();
            setImages(((ImagePicker)ImagePickerManager.getInstance().getCurrentSDK())
                    .parsePickedImageList(data));
            String text = String.format(imageCountFormat, getRemainingImageCount());
            imageCountView.setText(text);

            if (getRemainingImageCount() == 9) {
                imageGridHolder.setVisibility(View.INVISIBLE);
            } else {
                imageGridHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only on request code 123, adding the photo's name from takePhotoPresenter with the same
     * 9-image limit as appendCapturedImage.
     */
    protected void handleImageResult(int cameraRequestCode) {
        if(cameraRequestCode == 123) {
            String displayName = takePhotoPresenter.updateImageToMediaLibrary();

            // 如果超过Feed允许的图片显示，抛出提示信息
            List<String> imageList = imageAdapter.getDataSource();

            imageList.remove("add_image_path_sample");
            if (imageList.size() < 9) {
                imageList.add(displayName);


                ensureAddButton(imageList);
            } else {
                ToastMsg.showShortMsgByResName("umeng_comm_image_overflow");
            }
            // 更新显示图库图片显示数量
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the add marker at the end when there are fewer than 9 entries and the marker is
     * missing; for example, 8 images become 9 entries, while 9 images stay unchanged.
     */
    private void ensureAddButton(List<String> imageList) {
        if (imageList.size() < 9 &&
                !imageList.contains("add_image_path_sample")) {
            imageList.add("add_image_path_sample");
        }
    }

    /**
     * If the adapter reports fewer than 9 items and the marker is absent, the marker is put back
     * at the front so more images can be added.
     */
    @Override
    public void canNotPostFeed() {

        if (imageAdapter.getCount() < 9 && !imageAdapter.getDataSource().contains("add_image_path_sample")) {
            imageAdapter.addToFirst("add_image_path_sample");
        }
    }

    /**
     * Adapter callback after a delete: recomputes the grid height, the remaining-slot label and
     * the holder's visibility.
     */
    @Override
    public void onImageDelete() {
        updateGridHeight();

        String text = String.format(imageCountFormat, getRemainingImageCount());
        imageCountView.setText(text);

        if (getRemainingImageCount() == 9) {
            imageGridHolder.setVisibility(View.INVISIBLE);
        } else {
            imageGridHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add marker is added to the picked list itself before the adapter gets it; a null list
     * skips the update, but the height is still recomputed.
     */
    private void setImages(List<String> images) {
        if (images != null) {
            ensureAddButton(images);
            imageAdapter.updateListViewData(images);
        }
        updateGridHeight();
    }

    /**
     * Counts entries other than the add marker; for example, [marker, a, b] gives 9 - 2 = 7.
     */
    private int getRemainingImageCount() {
        List<String> imageList = imageAdapter.getDataSource();
        int totalImagesCount = 0;
        for (String imagePath : imageList) {
            if (!imagePath.equals("add_image_path_sample")) {
                totalImagesCount++;
            }
        }
        return 9 - totalImagesCount;
    }

    /**
     * The cell size is a quarter of the screen width after 36dp of margins, and rows are
     * ceil(count/4) with a 4dp gap between them. For example, on a 1080px screen at density 3, the
     * cell is (1080-108)/4 = 243; 5 items give 2 rows, so 486 + 12 = 498, and 1 to 4 items give a
     * single row of 243.
     */
    private void updateGridHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageGridView
                .getLayoutParams();
        int squareSize = (int) ((DeviceUtils.getScreenSize(this).x - CommonUtils
                .dip2px(this, 36)) / 4);
        int height = imageAdapter.getCount() < 4 ? squareSize : (((imageAdapter.getCount() - 1) / 4) + 1)
                * squareSize + CommonUtils.dip2px(this, 4)
                * ((imageAdapter.getCount() - 1) / 4);
        params.height = height;
    }

    /**
     * The first back press opens confirmExit and is consumed; key repeats and other keys go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 弹出确认框，确认是否放弃编辑
            confirmExit();
            handled = true;
        } else {
            handled =  super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * An image counts as present once the list has 2 or more entries, that is, more than the add
     * marker alone. With no title, text or image the screen closes at once; otherwise a dialog
     * asks for confirmation, whose positive button runs exitActivity and whose negative button
     * does nothing.
     */
    private void confirmExit() {
        boolean hasTopic = !TextUtils.isEmpty(topicTitleView.getText().toString());
        boolean hasContent = !TextUtils.isEmpty(contentEditText.getText().toString());
        boolean hasImage = imageAdapter.getDataSource().size() < 2 ? false: true;
        if (!hasTopic && !hasContent && !hasImage) {
            finish();
        } else {
            ConfirmDialog.showDialog(this, ResFinder
                            .getString("umeng_comm_discuss_post_feed_exit"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitActivity();
                        }
                    },new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }
}
