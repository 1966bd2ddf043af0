/*
 * Shows a doctor's profile taken from the fragment arguments, with avatar, details, price, a
 * follow toggle and a button that opens chat. The avatar comes from a shared bitmap cache keyed by
 * username, or it is fetched through a ChatHelper profile lookup and the image loader and then
 * added to that cache. The follow state comes from the community SDK for the signed-in user read
 * from CacheStore, and the focus label both shows that state and decides whether a tap follows or
 * unfollows. Every community callback checks isAdded before it touches views.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.adapter.DoctorGridAdapter;
import com.bratetor.zhongyujiaoyu.activity.ChatMyActivity;
import com.bratetor.zhongyujiaoyu.callback.DocPicCallback;
import com.bratetor.zhongyujiaoyu.callback.ImageCallback;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.model.DocCmPic;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FansResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医生详细
 */
public class DoctorDetailFragment extends BaseMyFragment {
    private TextView openText;
    private TextView closeText;
    private LinearLayout detailLayout;
    private RelativeLayout consultLayout;
    private TextView focusText;
    private GridView workGrid;
    private Button beginButton;
    private CircleImageView doctorIcon;
    private TextView nameText;
    private TextView hospitalText;
    private TextView jobText;
    private TextView clinicText;
    private TextView noticeText;
    private TextView priceText;
    private DoctorInfo doctorInfo;
    private List<DoctorInfo> doctorList;
    private UserInfo userInfo;
    /**
     * Carries only the doctor's community id, set in onCreateView, and is the target of the follow
     * and unfollow requests.
     */
    private CommUser commUser;
    private CacheStore cacheStore;
    /**
     * Shared map from username to avatar bitmap, taken from ChatHelper; loadDoctorPhoto adds to it
     * so a later visit can reuse the image.
     */
    private Map<String, Bitmap> bitmapCache;
    /**
     * Profile picture info from the most recent loadUserProfile callback.
     */
    DocCmPic picInfo;

    /**
     * The doctor is stored under the key userInfo, the same key onCreateView reads.
     */
    public static DoctorDetailFragment newInstance(DoctorInfo doctorInfo) {
        Bundle args = new Bundle();
        args.putSerializable("userInfo", doctorInfo);
        DoctorDetailFragment fragment = new DoctorDetailFragment();
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_doctor_detail, container, false);

        doctorInfo = (DoctorInfo) getArguments().getSerializable("userInfo");
        setupToolbar(contentView, doctorInfo.getNickname(), R.id.toolbar);

        bitmapCache = ChatHelper.getInstance().getBitmapCache();

        cacheStore = CacheStore.getInstance();
        // Reads the signed-in user saved under userinfo; loadFollowState uses its community id.
        userInfo = (UserInfo) cacheStore.readObject(getActivity(), "userinfo");
        commUser = new CommUser();
        commUser.id = doctorInfo.getUmid();
        Log.e("-commUsers-", "userInfo:" + userInfo.getUmid() + "---doctorInfo:" + doctorInfo.getUmid());
        Log.e("-commUsers.id-", "doctorInfo:" + doctorInfo.getUmid());
        // bindViews also starts the follow-state request, so focusText exists before the
        // asynchronous callback writes to it.
        bindViews(contentView);
        //绑定数据
        populateViews();

        bindClicks();

        return contentView;
    }

    /**
     * 绑定数据
     */
    private void populateViews() {
        //判断map中是否有关联头像图片
        if (ChatHelper.getInstance().getBitmapCache().size() > 0) {

            // The counter reaches the map size only on the last entry, so a fetch starts only when
            // no entry matched the doctor's username. For example, with 3 cached entries and no
            // match, i becomes 3 on the third entry and loadDoctorPhoto runs once.
            int i = 0;
            for (Map.Entry<String, Bitmap> entry : ChatHelper.getInstance().getBitmapCache().entrySet()) {
                //判断医生列表头像
                i++;
                if (entry.getKey().equals(doctorInfo.getUsername())) {
                    doctorIcon.setImageBitmap(entry.getValue());
                    break;
                }
                if (i == ChatHelper.getInstance().getBitmapCache().size()) {
                    loadDoctorPhoto(doctorInfo, doctorIcon);
                }
            }
        } else {
            // With an empty cache the avatar is always fetched.
            loadDoctorPhoto(doctorInfo, doctorIcon);
        }

        nameText.setText(doctorInfo.getNickname());

        hospitalText.setText(doctorInfo.getHos());

        jobText.setText(doctorInfo.getTitle());

        clinicText.setText(doctorInfo.getGrouptitle());

        noticeText.setText(doctorInfo.getNotice());

        // Fills the price format string with the doctor's expenses.
        String expenses = String.format(getString(R.string.price), doctorInfo.getExpenses());
        priceText.setText(expenses);

        // The grid gets 21 references to one DoctorInfo whose username is 1.
        doctorList = new ArrayList<>();
        DoctorInfo info = new DoctorInfo();
        info.setUsername("1");
        for (int i = 0; i < 21; i++) {
            doctorList.add(info);
        }
        DoctorGridAdapter doctorAdapter = new DoctorGridAdapter(getActivity(), doctorList);
        workGrid.setAdapter(doctorAdapter);
    }

    /**
     * 获取头像
     */
    private void loadDoctorPhoto(final DoctorInfo doctor, final ImageView imageView) {
        // Looks up the doctor's profile by community id, then loads the returned picture URL into
        // imageView through the shared image loader.
        ChatHelper.getInstance().loadUserProfile(doctor.getUmid(), new DocPicCallback() {
            @Override
            public void onDocPic(DocCmPic docCmPics) {
                picInfo = docCmPics;

                Log.e("docCmPics", docCmPics.getPicUrl());
                imageView.setTag(picInfo.getPicUrl());
                ImageLoader imageLoader = WhiteDoc.getInstance().getImageLoader();
                Log.e("doccm", String.valueOf(picInfo.getPicUrl()));
                ImageLoader.ImageListener listener = ImageListeners.createCallbackListener(imageView, new ImageCallback() {
                    @Override
                    public void onImageLoaded(String key, Bitmap bitmap) {
                        //缓存医生头像
                        bitmapCache.put(doctor.getUsername(), bitmap);

                    }

                    @Override
                    public void onComplete() {
                    }
                });

                imageLoader.get(picInfo.getPicUrl(), listener);
            }
        });
    }

    /**
     * 是否关注
     */
    private void loadFollowState() {
        // Fetches the users followed by the signed-in user and looks for the doctor's community id
        // among them.
        WhiteDoc.getInstance().getCommunitySDK().fetchFollowedUser(userInfo.getUmid(), new Listeners.FetchListener<FansResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FansResponse fansResponse) {
                handleFansResponse(fansResponse);
            }

            public void handleFansResponse(FansResponse fansResponse) {
                // The fragment may have been detached while the request ran; getString and view
                // updates need it attached, so the callback stops early.
                if (!isAdded()) {
                    return;
                }
                focusText.setBackgroundResource(R.drawable.focus);
                // The loop stops at the first match with the focused label, or at the last entry
                // with the focus label. An empty list or a non-zero errCode leaves the label as
                // laid out, with only the background changed.
                if (fansResponse.errCode == 0) {
                    Log.e("-fansResponse-", "fans" + fansResponse.toString());
                    for (int i = 0; i < fansResponse.result.size(); i++) {
                        if (fansResponse.result.get(i).id.equals(doctorInfo.getUmid())) {
                            focusText.setText(getString(R.string.focused));
                            Log.e("--focus--", "已关注" + doctorInfo.getUmid());
                            return;
                        } else if (i == fansResponse.result.size() - 1) {
                            focusText.setText(getString(R.string.focus));
                            Log.e("--focus--", "关注" + doctorInfo.getUmid());
                            return;
                        }
                    }
                }
            }
        });
    }

    private void bindClicks() {
        openText.setOnClickListener(new DetailClickListener());
        closeText.setOnClickListener(new DetailClickListener());
        focusText.setOnClickListener(new DetailClickListener());
        beginButton.setOnClickListener(new DetailClickListener());
    }

    private void bindViews(View contentView) {

        openText = (TextView) contentView.findViewById(R.id.open);
        closeText = (TextView) contentView.findViewById(R.id.close);
        detailLayout = (LinearLayout) contentView.findViewById(R.id.detail);
        consultLayout = (RelativeLayout) contentView.findViewById(R.id.consult);
        focusText = (TextView) contentView.findViewById(R.id.focus);
        workGrid = (GridView) contentView.findViewById(R.id.workInfor);
        beginButton = (Button) contentView.findViewById(R.id.begin);
        doctorIcon = (CircleImageView) contentView.findViewById(R.id.doctor_icon);
        nameText = (TextView) contentView.findViewById(R.id.doctocName);
        hospitalText = (TextView) contentView.findViewById(R.id.hospital);
        jobText = (TextView) contentView.findViewById(R.id.job);
        clinicText = (TextView) contentView.findViewById(R.id.clinic);
        noticeText = (TextView) contentView.findViewById(R.id.notice);
        priceText = (TextView) contentView.findViewById(R.id.price);

        loadFollowState();
    }

    /**
     * 点击事件监听
     */
    class DetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //查看更详细
                case R.id.close:
                    detailLayout.setVisibility(View.GONE);
                    consultLayout.setVisibility(View.GONE);
                    break;
                case R.id.open:
                    detailLayout.setVisibility(View.VISIBLE);
                    consultLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.focus:
                    // The current label decides the action, so it must exactly match one of the
                    // two string resources; any other text does nothing.
                    if (focusText.getText().toString().equals(getString(R.string.focus))) {
                        follow();
                    } else if (focusText.getText().toString().equals(getString(R.string.focused))) {
                        unfollow();
                    }
                    break;
                case R.id.begin:
                    // Stores the nickname in a static field, then opens chat with the doctor's
                    // username as userId.
                    AccountConfig.currentNickname = doctorInfo.getNickname();
                    Intent intent = new Intent(getActivity(), ChatMyActivity.class);
                    intent.putExtra("userId", doctorInfo.getUsername());
                    getActivity().startActivity(intent);
                default:
                    break;
            }
        }
    }

    /**
     * 关注
     */
    private void follow() {
        // Marks the local user object as followed before the request; the label changes only when
        // errCode is 0.
        commUser.isFollowed = true;
        WhiteDoc.getInstance().getCommunitySDK().followUser(commUser, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                onFollowResult(response);
            }

            public void onFollowResult(Response result) {
                if (!isAdded()) {
                    return;
                }
                if (result.errCode == 0) {
                    focusText.setText(getString(R.string.focused));
                    Log.e("-responseCode-", String.valueOf(result.errCode) + "关注");
                } else {
                    Log.e("-followUser-", result.toString());
                    ToastUtil.showText(getActivity(), getString(R.string.focus_failed));
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void unfollow() {
        // Clears the followed flag before the request; the label returns to focus only when
        // errCode is 0, and otherwise a failure toast appears.
        commUser.isFollowed = false;
        WhiteDoc.getInstance().getCommunitySDK().cancelFollowUser(commUser, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                onUnfollowResult(response);
            }

            public void onUnfollowResult(Response result) {
                if (!isAdded()) {
                    return;
                }
                if (result.errCode == 0) {
                    focusText.setText(getString(R.string.focus));
                } else {
                    ToastUtil.showText(getActivity(), getString(R.string.cancelfocus_failed));
                }
            }
        });
    }

    @Override
    public void setupToolbar(View contentView, String title, int toolbarId) {
        super.setupToolbar(contentView, title, toolbarId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing runs from onResume to onPause under this page name.
        MobclickAgent.onPageStart("DoctorDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorDetailFragment");
    }
}
