/*
 * Drives the app's community side under Robolectric against the shared local server: topic grid,
 * feed lists, the post screen with gallery and camera images, and the user's community account.
 * Tests that need a user call login, which derives a new phone from the static seq and registers
 * it, so phone() and the feed texts that embed seq refer to that test's account. Feeds are either
 * posted straight through the community SDK or through the post screen, and then searched for in
 * the main activity's texts. Image picking goes through the driver's record of intents sent
 * outside the app: a test waits for the request, then hands a result back to the activity that
 * asked.
 */
package com.bratetor.zhongyujiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.activity.AnswerActivity;
import com.bratetor.zhongyujiaoyu.activity.CommunityManageActivity;
import com.bratetor.zhongyujiaoyu.activity.MyPostFeedActivity;
import com.bratetor.zhongyujiaoyu.activity.QuestionActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.imagepicker.PickImagesActivity;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.common.ui.dialogss.CustomCommomDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Community jobs: feeds, topics, posting with images, community account, Find page, "my community". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // picked and camera images are real files that get decoded
public class CommunityTest {
    /**
     * Set by login and read by phone() and the feed texts, so it must be assigned before either is
     * used in a test.
     */
    private static int seq;
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void server() {
        AppDriver.server();
    }

    @Test
    public void communityTabAndAnswerPageShowNewestFeedsFirst() {
        Activity main = login();
        post(topic(0), "older feed " + seq);
        post(topic(1), "newer feed " + seq);
        main.findViewById(R.id.tab_community).performClick();
        assertTrue(driver.until(() -> indexOf(AppDriver.texts(main), "older feed " + seq) >= 0, 5000));
        List<String> texts = AppDriver.texts(main);
        assertTrue(indexOf(texts, "newer feed " + seq) >= 0);
        assertTrue(indexOf(texts, "newer feed " + seq) < indexOf(texts, "older feed " + seq));
        Activity answer = driver.start(new Intent(main, AnswerActivity.class));
        assertTrue(driver.until(() -> indexOf(AppDriver.texts(answer), "newer feed " + seq) >= 0, 5000));
    }

    @Test
    public void topicGridRefreshesAndOpensPostScreenWithTopic() throws Exception {
        Activity topics = driver.start(new Intent(AppDriver.app(), QuestionActivity.class));
        GridView grid = (GridView) topics.findViewById(R.id.umeng_comm_topicgrid);
        // The grid fills from the server; more than one cell is needed because position 1 is
        // clicked below.
        assertTrue(driver.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1, 5000));
        assertTrue(AppDriver.texts(topics).contains("#护理知识#"));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) topics.findViewById(R.id.umeng_comm_at_friend_listview);
        refresh.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read by reflection and invoked to start a real refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(driver.until(() -> !refresh.isRefreshing(), 5000));

        grid.performItemClick(grid, 1, 1);
        assertTrue(driver.until(() -> driver.current() instanceof MyPostFeedActivity, 3000));
        // The post screen opened from the grid carries the clicked topic as its title.
        assertEquals("#护理知识#", text(driver.current(), "umeng_comm_post_msg_title"));
        topics.findViewById(R.id.topicpic_back).performClick();
        assertTrue(topics.isFinishing());
    }

    @Test
    public void postFeedWithGalleryAndCameraImagesShowsInCommunityTab() throws Exception {
        Activity main = login();
        MyPostFeedActivity post = openPost(topic(2));
        edit(post).setText("feed with images " + seq);
        // The counter reads the draft length over a 140-character limit.
        assertEquals(("feed with images " + seq).length() + "/140", text(post, "umeng_text_watcher"));
        pickFromGallery(post, 2);
        // Two picked images plus the trailing add cell make three grid cells.
        assertEquals(3, grid(post).getAdapter().getCount());
        // With a limit of nine images, two picked leaves seven.
        assertEquals("还可以添加7张图片", text(post, "umeng_image_watcher"));

        post.findViewById(ResFinder.getId("umeng_image_picker")).performClick();
        driver.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 of the source dialog is the camera; the last intent sent out must be an
        // image-capture request.
        assertTrue(driver.until(() -> !driver.outside.isEmpty()
                && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(last().getAction()), 3000));
        // A small bitmap under the "data" extra is the shape of a capture result the screen reads.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(post).receiveResult(last(), Activity.RESULT_OK, photo);
        // The screen writes the captured photo into the "myphoto" directory on external storage;
        // the last listed file is taken as that photo.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "myphoto").listFiles();
        assertNotNull(saved);
        // After the capture, the picker opens again and the saved photo is returned through it,
        // making three images and six slots left.
        handGallery(Uri.fromFile(saved[saved.length - 1]));
        assertEquals("还可以添加6张图片", text(post, "umeng_image_watcher"));

        post.findViewById(ResFinder.getId("umeng_comm_post_ok_btn")).performClick();
        // The progress dialog shows while the feed is being sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomCommomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(driver.until(() -> driver.current() == main, 5000));
        main.findViewById(R.id.tab_community).performClick();
        assertTrue(driver.until(() -> indexOf(AppDriver.texts(main), "feed with images " + seq) >= 0, 5000));
        // Texts are joined so the feed body and the "[3张图片]" image tag on its next line can be
        // matched as one string.
        assertTrue(String.join("|", AppDriver.texts(main)).contains("feed with images " + seq + "\n[3张图片]"));
    }

    @Test
    public void cameraFirstGetsTheStorageItsPhotoIsSavedTo() {
        MyPostFeedActivity post = openPost(topic(0));
        post.findViewById(ResFinder.getId("umeng_image_picker")).performClick();
        driver.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(driver.until(() -> !driver.outside.isEmpty()
                && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(last().getAction()), 3000));
        // Picking the camera must have requested and been granted write access to external
        // storage, where the photo is saved.
        assertEquals(PackageManager.PERMISSION_GRANTED, post.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void emptyPostIsRefusedAndNineImagesDropTheAddCell() throws Exception {
        login();
        MyPostFeedActivity post = openPost(topic(0));
        post.findViewById(ResFinder.getId("umeng_comm_post_ok_btn")).performClick();
        driver.idle();
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // An empty grid holds only the add cell, whose item is this sample path.
        assertEquals("add_image_path_sample", grid(post).getAdapter().getItem(0));

        // Ten images are offered, but the grid keeps nine and drops the add cell.
        pickFromGallery(post, 10);
        assertEquals(9, grid(post).getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            assertFalse("add_image_path_sample".equals(grid(post).getAdapter().getItem(i)));
        }
        assertEquals("还可以添加0张图片", text(post, "umeng_image_watcher"));
        // the delete mark of a cell brings the add cell back
        ViewGroup cell = (ViewGroup) grid(post).getAdapter().getView(0, null, grid(post));
        // Child 1 of a cell is its delete mark; removing one image brings the add cell back, so
        // the count stays nine with one slot free.
        cell.getChildAt(1).performClick();
        assertEquals(9, grid(post).getAdapter().getCount());
        assertEquals("还可以添加1张图片", text(post, "umeng_image_watcher"));
    }

    @Test
    public void backWithDraftAsksBeforeLeaving() {
        login();
        MyPostFeedActivity post = openPost(topic(1));
        edit(post).setText("draft " + seq);
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Back on a screen with a draft opens a confirmation dialog instead of leaving.
        assertEquals("放弃这次编辑吗？", shadowOf(ask).getMessage().toString());
        // The negative button keeps the screen open and the draft untouched.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        driver.idle();
        assertFalse(post.isFinishing());
        assertEquals("draft " + seq, edit(post).getText().toString());

        // The screen's own back button shows the same dialog; the positive button discards the
        // draft and finishes.
        post.findViewById(ResFinder.getId("umeng_comm_post_back_btn")).performClick();
        driver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle();
        assertTrue(post.isFinishing());
    }

    @Test
    public void communityLoginNamesTheAccountOnceWithPhoneSuffix() {
        login();
        String name = CommConfig.getConfig().loginedUser.name;
        String phone = phone();
        // Worked example: phone 13900000042 gives "13" + "XX" + "0042" + the base62 form of the
        // phone, so the middle digits are masked and the suffix keeps the name unique.
        assertEquals(phone.substring(0, 2) + "XX" + phone.substring(7) + ChatHelper.encodeBase62(phone), name);
        // The logged-in user is also cached under "cm_userinfo" with the same name.
        assertEquals(name, ((MyCommUser) CacheStore.getInstance().readObject(AppDriver.app(), "cm_userinfo")).name);
        // a second log-in finds the suffix and keeps the name
        driverLogin(new AppDriver());
        assertEquals(name, CommConfig.getConfig().loginedUser.name);
    }

    @Test
    public void communityManageBackArrowCloses() {
        Activity manage = driver.start(new Intent(AppDriver.app(), CommunityManageActivity.class));
        assertTrue(AppDriver.texts(manage).contains("我的社区"));
        manage.findViewById(R.id.img_back).performClick();
        assertTrue(manage.isFinishing());
    }

    private static String phone() {
        // Always 11 characters: "139" plus seq padded to eight digits, which fits because login
        // keeps seq below 100000000.
        return "139" + String.format("%08d", seq);
    }

    private Activity login() {
        // Mixing the clock (in 10 ms steps) with the last seq plus one gives a new phone for each
        // call, also against accounts left on the shared server by earlier runs; the modulo keeps
        // it to eight digits.
        seq = (int) ((System.currentTimeMillis() / 10 + seq + 1) % 100000000);
        AppDriver.server().addUser(phone(), "pw1234", phone());
        return driverLogin(driver);
    }

    private static Activity driverLogin(AppDriver d) {
        return d.logIn(phone(), "pw1234");
    }

    private static Topic topic(int index) {
        // Only indexes 0 to 2 are valid; ids run from t1 to t3 and names are wrapped in '#' as the
        // grid shows them.
        String[] names = {"健康咨询", "护理知识", "用药指导"};
        Topic topic = new Topic();
        topic.id = "t" + (index + 1);
        topic.name = "#" + names[index] + "#";
        return topic;
    }

    private MyPostFeedActivity openPost(Topic topic) {
        return (MyPostFeedActivity) driver.start(new Intent(AppDriver.app(), MyPostFeedActivity.class).putExtra("topic", topic));
    }

    /** A feed of the logged-in user, stored in the community. */
    private void post(Topic topic, String text) {
        FeedItem feed = new FeedItem();
        feed.text = text;
        feed.topics.add(topic);
        feed.creator = CommConfig.getConfig().loginedUser;
        // The result is ignored; idling the main looper afterwards lets the posting finish before
        // the test reads feeds.
        WhiteDoc.getInstance().getCommunitySDK().postFeed(feed, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
            }
        });
        driver.idle();
    }

    /** Chooses "gallery" in the source dialog and hands back count images from the system gallery. */
    private void pickFromGallery(Activity post, int count) throws Exception {
        post.findViewById(ResFinder.getId("umeng_image_picker")).performClick();
        driver.idle();
        // Item 1 of the source dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            // Names include seq and the index so files of different tests and images don't
            // overwrite each other; each is a real 4x4 PNG so native graphics can decode it.
            File image = new File(post.getCacheDir(), "gallery" + seq + "_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris[i] = Uri.fromFile(image);
        }
        handGallery(uris);
    }

    private void handGallery(Uri... uris) {
        // Counting intents sent out before waiting means only a new request from the picker
        // satisfies the wait.
        int asked = driver.outside.size();
        assertTrue(driver.until(() -> driver.current() instanceof PickImagesActivity && driver.outside.size() > asked, 3000));
        Activity picker = driver.current();
        Intent data = new Intent();
        // The first uri creates the clip and the rest are added as items, so uris must hold at
        // least one element.
        ClipData clip = ClipData.newRawUri("images", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        // The result goes back for the last intent sent out, the one that opened the gallery, and
        // the picker then returns to the post screen.
        shadowOf(picker).receiveResult(last(), Activity.RESULT_OK, data);
        assertTrue(driver.until(() -> driver.current() instanceof MyPostFeedActivity, 3000));
    }

    private Intent last() {
        // Precondition: at least one intent has been sent out, which the callers' waits ensure.
        return driver.outside.get(driver.outside.size() - 1);
    }

    private static EditText edit(Activity post) {
        return (EditText) post.findViewById(ResFinder.getId("umeng_comm_post_msg_edittext"));
    }

    private static GridView grid(Activity post) {
        return (GridView) post.findViewById(ResFinder.getId("umeng_comm_prev_images_gv"));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResFinder.getId(id))).getText().toString();
    }

    /**
     * Matches by substring because feed rows carry more text than the feed body; returns -1 when
     * no text contains part.
     */
    private static int indexOf(List<String> texts, String part) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }
}
