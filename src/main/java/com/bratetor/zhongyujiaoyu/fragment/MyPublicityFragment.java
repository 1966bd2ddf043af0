/*
 * Lists the doctors among the users the logged-in user follows. onCreateView reads the cached user
 * info, then fetchFollowedUsers asks the community SDK for the followed users, resets state and
 * posts message 2. The handler steps through followedUsers one at a time by followIndex. Message 2
 * looks a user up with loadDoctorInfo, and message 1 retries the same user with checkDoctor. Each
 * lookup that matches appends to matchedDoctors and rebinds the list, and nextFollowed advances
 * the index and posts message 2 again. The chain ends when the index reaches the list size.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.adapter.DoctorAdapter;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.callback.DoctorActionCallback;
import com.bratetor.zhongyujiaoyu.callback.DoctorOpCallback;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * MyMy
 * 我的菜单
 */
public class MyPublicityFragment extends BaseMyFragment {
    private DoctorAdapter doctorAdapter;
    private ListView followedList;
    private UserInfo userInfo;
    private CacheStore dataStore;
    private String userUmid;
    /**
     * Filled from the SDK response and read by position through followIndex.
     */
    private List<CommUser> followedUsers = new ArrayList<CommUser>();
    /**
     * Doctors matched so far; a new adapter over the whole list is set after each match.
     */
    private List<DoctorInfo> matchedDoctors=new ArrayList<DoctorInfo>();
    // 正在查询的关注用户下标，逐个查询
    private int followIndex = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_publicity, container, false);
        setupToolbar(view, getString(R.string.myPublicity), R.id.toolbar);
        dataStore=CacheStore.getInstance();

        userInfo=(UserInfo)dataStore.readObject(getActivity(), "userinfo");
        // userInfo must be cached under "userinfo" before this fragment is shown, since getUmid is
        // called on it directly.
        userUmid=userInfo.getUmid();
        initViews(view);
        fetchFollowedUsers();
        return view;
    }
     @Override
        public void setupToolbar(View view, String title, int toolbarId){
                super.setupToolbar(view, title, toolbarId);

      }


    /**
     * Created without a Looper, this Handler binds to the creating thread (the UI thread), so
     * lookups chain there one after another instead of running concurrently.
     */
    Handler handler = new Handler()   {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                     checkDoctor(followedUsers.get(followIndex).getId());
                    break;
                case 2:
                     // Ends the chain: with 3 followed users, nextFollowed after index 2 makes it
                     // 3, and this check stops further lookups.
                     if (followIndex < followedUsers.size())
                     loadDoctorInfo(followedUsers.get(followIndex).getId());

                    break;

                default:

                    break;
            }

        }
    };
   private void loadDoctorInfo(String umid){
       // A non-null result is recorded and advances the chain; a null result or onText posts
       // message 1 to retry the same user via checkDoctor without advancing; onFail posts nothing,
       // so the chain stops there.
       ApiClient.getInstance().getDocInfoDao().getDoctorInfoByUsername(umid, new DoctorActionCallback() {
         @Override
         public void onDoctor(DoctorInfo result) {
             if(result !=null){
                   // Appends the result once for each followed user whose id equals its umid, so
                   // duplicate ids in followedUsers would add it more than once.
                   for(int i=0;i<followedUsers.size();i++

                        ){
                     if(followedUsers.get(i).getId().equals(result.getUmid())){
                       matchedDoctors.add(result);}
                       }
                   doctorAdapter = new DoctorAdapter(getActivity(), matchedDoctors);
                   followedList.setAdapter(doctorAdapter);
                   nextFollowed();
          }else{

                 Log.e("noData","no");
                 handler.sendEmptyMessage(1);
                }
             }
         @Override
            public void onText(String errorMsg) {
             Log.e("Database","error");
             Message message = new Message();
             message.what = 1;
             handler.sendMessage(message);

            }
           @Override
            public void onFail(String message) {
        }
    });

    }

    private void checkDoctor(String umid) {
        // Every outcome here calls nextFollowed, so this fallback always moves the chain to the
        // next user.
        ChatHelper.getInstance().loadDoctorList(umid, new DoctorOpCallback() {
           @Override
            public void onDoctor(DoctorInfo result) {
               if(result !=null){
                Log.e("docinfo","!null");

                    for(int i=0;i<followedUsers.size();i++

                    ){
                    if(followedUsers.get(i).getId().equals(result.getUmid())){
                     matchedDoctors.add(result);}
                }
                    doctorAdapter = new DoctorAdapter(getActivity(), matchedDoctors);
                    followedList.setAdapter(doctorAdapter);
                }else{

                   Log.e("isDoctor   ???","no");

                }
               nextFollowed();
            }
             @Override
 public void onText(String errorMsg) {
                Log.e("isDoctor  isError ???",errorMsg);
                nextFollowed();
            }


            @Override
            public void onFail(String message) {
                Log.e("isDoctor  Datatype ???","no");
                nextFollowed();
            }


        });

    }

    private void nextFollowed() {
        // Increment first, then post: the handler's size check on message 2 decides whether
        // another lookup runs.
        followIndex++;
        handler.sendEmptyMessage(2);
    }

    private void fetchFollowedUsers() {
        WhiteDoc.getInstance().getCommunitySDK().fetchFollowedUser(userInfo.getUmid(), new Listeners.FetchListener<FansResponse>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onComplete(FansResponse response) {
                // Only errCode 0 is handled; any other code leaves the previous lists and index
                // untouched and starts no lookups.
                if (response.errCode == 0) {
                    // Clearing both lists and the index lets a repeated fetch start over instead
                    // of appending to stale results.
                    followedUsers.clear();
                    matchedDoctors.clear();
                    followIndex = 0;
                    // Logs the length of the response's string form, not the number of followed
                    // users.
                    Log.e("---followsize", "" + response.toString().length());
                           for (CommUser commUser : response.result) {
                            followedUsers.add(commUser);
                            Log.e("--fansResponse--", response.toString());
                            Log.e("--commUser--", commUser.name+""+commUser.id);
                            Log.e("--commUserId--", commUser.id);

                    }
                    // Starts the chain at index 0; if the result was empty, message 2 finds 0 < 0
                    // false and nothing is queried.
                    handler.sendEmptyMessage(2);

                }
            }

        });


    }
    private void initViews(View view){
        // The list has no adapter until the first matched doctor arrives.
        followedList = (ListView) view.findViewById(R.id.followedUser);


      }




}
