/*
 * Drives the app under Robolectric against a shared ClinicServer to check the doctor side end to
 * end: two-step registration, the work room's online switch and schedule, the department and
 * doctor lists with their cache, the doctor detail and follows. Each test logs in through an
 * AppDriver, clicks views on whichever activity is on top, and lets queued work and started
 * activities run with step or until before asserting on toasts, views and the user fields the
 * server stores. Helpers reach the latest dialog through ShadowDialog. They stand in for gallery,
 * camera and crop apps by writing an image file and feeding a result back to the activity that
 * asked. The server is shared by the whole class, so each test takes its own number from newPhone
 * to keep its accounts apart.
 */
package com.bratetor.zhongyujiaoyu;

import static com.bratetor.zhongyujiaoyu.AppDriver.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.activity.ChatMyActivity;
import com.bratetor.zhongyujiaoyu.activity.DocRegisterActivity;
import com.bratetor.zhongyujiaoyu.activity.DoctorInfoActivity;
import com.bratetor.zhongyujiaoyu.activity.MyCardActivity;
import com.bratetor.zhongyujiaoyu.activity.MyPublicityActivity;
import com.bratetor.zhongyujiaoyu.activity.NextMyActivity;
import com.bratetor.zhongyujiaoyu.activity.ReviewActivity;
import com.bratetor.zhongyujiaoyu.activity.SearchDocMyActivity;
import com.bratetor.zhongyujiaoyu.activity.DocRegisterNextActivity;
import com.bratetor.zhongyujiaoyu.activity.DoctorDetailActivity;
import com.bratetor.zhongyujiaoyu.activity.DoctorListMyActivity;
import com.bratetor.zhongyujiaoyu.activity.EditWorkInfActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.activity.WorkListActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.fragment.DoctorListMyFragment;
import com.bratetor.zhongyujiaoyu.model.DocInfo;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.model.KsPicInfo;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import clinicserver.ClinicServer;

/** Doctor jobs: registration, work room, schedule, departments, doctor detail, follows. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {
    /**
     * Set once in startServer before any test of the class runs, then shared by all of them.
     */
    private static ClinicServer server;
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver. Its
     * outside list holds the intents the app sent to other apps, latest last.
     */
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startServer() {
        server = AppDriver.server();
    }

    /** The system's media scanner, which a file URI handed to the camera goes through. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call by reading arg as a file path and returning its file URI under
         * EXTRA_STREAM. The other methods return null or 0, so call is the only part that acts.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A community account, with a portrait as registration step 2 with an avatar leaves it. */
    private void communityAccount(String phone, boolean portrait) {
        // Passes the phone for both arguments, so the community account is keyed and named by the
        // phone.
        AppDriver.communityUser(phone, phone);
        // Uploads a blank 8x8 bitmap as the portrait. The listener ignores the answer, and the
        // idle below lets the upload's queued work finish.
        if (portrait) WhiteDoc.getInstance().getCommunitySDK().updateUserProtrait(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
                    public void onComplete(PortraitUploadResponse r) {
                    }
                });
        // Runs pending main-looper work, so the account and portrait exist before a log-in uses
        // them.
        driver.idle();
    }

    private Activity login(String phone) {
        // Every log-in here first builds the community account with a portrait, then signs in with
        // secret1, the password the tests register on the server.
        communityAccount(phone, true);
        return driver.logIn(phone, "secret1");
    }

    private boolean until(Callable<Boolean> cond) {
        // Returns whether cond became true within the driver's wait, using 10000 as its limit.
        return driver.until(cond, 10000);
    }

    /** Clicks a view of the top screen, then runs what is due and starts what it started. */
    private Activity click(int id) {
        driver.current().findViewById(id).performClick();
        return step();
    }

    private Activity step() {
        // A condition that is already true, with limit 0, makes the driver do a single pass
        // without waiting. That pass runs due tasks and brings up activities that were started.
        driver.until(() -> true, 0);
        return driver.current();
    }

    private static String toast() {
        // Text of the latest toast Robolectric recorded, so an assertion can check the message of
        // the last action.
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean shows(Activity activity, String text) {
        // Uses contains on the texts AppDriver collects, so a whole text must match; a fragment of
        // a longer text does not count.
        return AppDriver.texts(activity).contains(text);
    }

    /** Turns the wheel of the latest dialog to item index as a finger would, then presses OK. */
    private void pickInWheel(int index) {
        // The positive button confirms the wheel's selection, and idle lets the click's effects
        // reach the screen.
        turnWheel(index).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle();
    }

    /** Turns the wheel of the latest dialog to item index as a finger would; returns the dialog. */
    private AlertDialog turnWheel(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
        // The wheel's first child stacks all items, so its height divided by its child count is
        // one item's height. For example, 10 items in a 400-pixel column give 40, and index 3 then
        // scrolls to y=120.
        int itemHeight = wheel.getChildAt(0).getHeight() / (((android.view.ViewGroup) wheel.getChildAt(0)).getChildCount());
        wheel.scrollTo(0, index * itemHeight);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at the scrolled position ends the gesture as a lifted finger would, so
        // the wheel settles on the item under it.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the main looper by 300 ms so posts delayed by the settling run before the
        // dialog is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return dialog;
    }

    private void pickTime(int id, int hour) {
        driver.current().findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0, so hour 8 becomes 08:00, the form the schedule row later shows.
        dialog.updateTime(hour, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle();
    }

    /** Writes a small image where an outside app (gallery, camera, crop) would. */
    private static Uri writeImage(File file) throws Exception {
        // Creates the folders first, because the target path may come from a URI the app chose and
        // its folder may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Content does not matter; the app only needs a real JPEG file at that place.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Answers the last outside request with an image written to outputExtra (or a new file). */
    private void answerOutside(Activity asker, String outputExtra) throws Exception {
        // The latest outside intent is taken as the request being answered, so this must be called
        // right after the request is made.
        Intent asked = driver.outside.get(driver.outside.size() - 1);
        // Without an extra (a gallery pick), the image goes to picked.jpg in the asker's cache.
        // Otherwise it goes to the path of the URI the app put under that extra, as a camera or
        // crop app writes where it is told.
        Uri out = outputExtra == null ? writeImage(new File(asker.getCacheDir(), "picked.jpg"))
                : writeImage(new File(((Uri) asked.getParcelableExtra(outputExtra)).getPath()));
        // The URI goes in both as data and as EXTRA_OUTPUT, so the app finds it whichever of the
        // two it reads.
        Intent data = new Intent().setData(out).putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Delivers RESULT_OK for the asked intent to the asker, as the system would on return.
        shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, data);
        // Runs what the result set off, such as the crop request that follows a pick.
        step();
    }

    /** Chooses item which of the latest list dialog. */
    private void chooseItem(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks with a null view, using which as both position and id.
        dialog.getListView().performItemClick(null, which, which);
        step();
    }

    @Test
    public void doctorRegistrationGoesUnderReview() throws Exception {
        String phone = newPhone();
        // Registered as a plain user, not a doctor.
        server.addUser(phone, "secret1", phone);
        login(phone);
        // not yet a doctor (state "0"): the schedule button leads to the registration
        assertTrue(click(R.id.workInf) instanceof DocRegisterActivity);
        // The toast for a user who is not a doctor, shown as the schedule button sends them on to
        // registration.
        assertEquals("审核未通过", toast());
        Activity reg = driver.current();

        // Submitting an empty form: each submit names the first field still missing, checked in
        // the order hospital, department, title.
        click(R.id.btn_improve);
        assertEquals("请填写医院名称", toast());
        ((EditText) reg.findViewById(R.id.pw_hos)).setText("市中医院");
        // The title picker refuses until a department is chosen, showing select_ks instead.
        click(R.id.pw_name);
        assertEquals(reg.getString(R.string.select_ks), toast());
        click(R.id.btn_improve);
        assertEquals("请填写科室名称", toast());

        click(R.id.pw_ks);
        // Wheel index 22 gives the department whose groupid, checked on the next screen, is 33.
        pickInWheel(22);
        assertEquals("执业护理", ((TextView) reg.findViewById(R.id.pw_ks)).getText().toString());
        // turning the wheel to another department and cancelling keeps the department shown and sent
        click(R.id.pw_ks);
        turnWheel(3).cancel();
        driver.idle();
        assertEquals("执业护理", ((TextView) reg.findViewById(R.id.pw_ks)).getText().toString());
        click(R.id.btn_improve);
        assertEquals("请填写您的职称", toast());
        click(R.id.pw_name);
        // The title list depends on the department just picked; index 4 here is checked against
        // its title text.
        pickInWheel(4);
        assertEquals("主任护师", ((TextView) reg.findViewById(R.id.pw_name)).getText().toString());

        ((EditText) reg.findViewById(R.id.pw_info)).setText("<script>");
        // Text with markup is refused with right_content, and the form stays open.
        click(R.id.btn_improve);
        assertEquals(reg.getString(R.string.right_content), toast());
        ((EditText) reg.findViewById(R.id.pw_info)).setText("擅长中医护理");
        ((EditText) reg.findViewById(R.id.pw_phone)).setText("01088886666");
        // With every field valid, the submit opens step 2 and carries the form as the serializable
        // extra docinfo.
        Activity next = click(R.id.btn_improve);
        assertTrue(next instanceof DocRegisterNextActivity);
        DocInfo docInfo = (DocInfo) next.getIntent().getSerializableExtra("docinfo");
        assertEquals("33", docInfo.getGroupid());
        assertEquals(phone, docInfo.getUsername());

        // step 2: both photos are required
        click(R.id.btn_improve);
        assertEquals("请上传您的身份证", toast());
        click(R.id.iv1);
        // Item 0 of the photo dialog is the gallery pick, as the ACTION_PICK check below confirms.
        chooseItem(0);
        assertEquals(Intent.ACTION_PICK, driver.outside.get(driver.outside.size() - 1).getAction());
        answerOutside(next, null);
        assertEquals("com.android.camera.action.CROP", driver.outside.get(driver.outside.size() - 1).getAction());
        // The picked image is then cropped; the crop answer is written to the URI the app passed
        // under output.
        answerOutside(next, "output");
        click(R.id.btn_improve);
        assertEquals("请上传您的职业证书", toast());

        // Registers MediaScanner under the media authority before the camera path, which hands its
        // file through it.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        click(R.id.iv3);
        // Item 1 is the camera; the camera writes to its EXTRA_OUTPUT path, and then a crop
        // follows as before.
        chooseItem(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, driver.outside.get(driver.outside.size() - 1).getAction());
        answerOutside(next, MediaStore.EXTRA_OUTPUT);
        answerOutside(next, "output");
        // Clicks directly rather than through click, because the upload answers later and until
        // waits for the return to the log-in screen.
        next.findViewById(R.id.btn_improve).performClick();
        assertTrue(until(() -> driver.current() instanceof LoginMyActivity));
        // After submission the server holds doctorStatus -1, along with the groupid and hospital
        // from step 1.
        assertEquals("-1", server.userField(phone, "doctorStatus"));
        assertEquals("33", server.userField(phone, "groupid"));
        assertEquals("市中医院", server.userField(phone, "hos"));

        // after the next log-in the work room knows the doctor is under review
        login(phone);
        click(R.id.workInf);
        // Toast for the under-review state; the app stays on MainActivity instead of opening
        // registration.
        assertEquals("身份审核中", toast());
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void workRoomGoesOnlineAndOfflineAndKeepsTheSchedule() {
        String phone = newPhone();
        // A doctor already set up in group 12, whose department name and title the work room
        // shows.
        server.addDoctor(phone, "secret1", phone, "12", "张医生");
        server.setUserField(phone, "title", "主治医师");
        server.setUserField(phone, "online", "1");
        Activity main = login(phone);
        assertTrue(shows(main, "风湿免疫"));
        assertTrue(shows(main, "主治医师"));

        // the server says the doctor is online: the button offers to go offline, then online with a fee
        TextView online = (TextView) main.findViewById(R.id.work_online);
        // online=1 from the server makes the button offer going offline.
        assertEquals("下线离诊", online.getText().toString());
        online.performClick();
        // The change is a server call, so the test waits for the label and then checks that the
        // server stored 0.
        assertTrue(until(() -> online.getText().toString().equals("上线坐诊")));
        assertEquals("0", server.userField(phone, "online"));
        online.performClick();
        driver.idle();
        Dialog price = ShadowDialog.getLatestDialog();
        // Going online opens a price dialog; an empty price is refused with set_price.
        price.findViewById(R.id.ok).performClick();
        assertEquals(main.getString(R.string.set_price), toast());
        ((EditText) price.findViewById(R.id.input_price)).setText(".");
        price.findViewById(R.id.ok).performClick();
        // A lone dot is not a number, so the dialog stays open.
        assertTrue(price.isShowing());
        ((EditText) price.findViewById(R.id.input_price)).setText("50");
        price.findViewById(R.id.ok).performClick();
        assertTrue(until(() -> online.getText().toString().equals("下线离诊")));
        assertEquals("1", server.userField(phone, "online"));
        // The server stores the accepted price with two decimals, so 50 becomes 50.00.
        assertEquals("50.00", server.userField(phone, "price"));
        // the next log-in starts from what the server then says
        server.setUserField(phone, "online", "0");
        assertEquals("上线坐诊", ((TextView) login(phone).findViewById(R.id.work_online)).getText().toString());

        // schedule: add a slot, each field required, then it shows in the list
        Activity list = click(R.id.workInf);
        assertTrue(list instanceof WorkListActivity);
        // A fresh doctor starts with no schedule rows.
        assertEquals(0, ((ListView) list.findViewById(R.id.workInfor)).getCount());
        Activity edit = click(R.id.add);
        assertTrue(edit instanceof EditWorkInfActivity);
        click(R.id.save);
        // Saving with nothing set asks for the week day first, then the end time, then the place.
        assertEquals(edit.getString(R.string.week), toast());
        click(R.id.week);
        // Wheel index 2 is the day the server stores as Wednesday.
        pickInWheel(2);
        click(R.id.week);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("周三", ((TextView) edit.findViewById(R.id.week)).getText().toString());
        click(R.id.time);
        // Time-of-day index 0 is the morning, which shows as a prefix before 08:00 in the row.
        pickInWheel(0);
        pickTime(R.id.begin, 8);
        click(R.id.save);
        assertEquals(edit.getString(R.string.end_time), toast());
        pickTime(R.id.end, 11);
        click(R.id.save);
        assertEquals(edit.getString(R.string.place), toast());
        ((EditText) edit.findViewById(R.id.address)).setText("市中医院");
        // The save is a server call, so the test waits for the return to the list instead of
        // stepping once.
        edit.findViewById(R.id.save).performClick();
        assertTrue(until(() -> driver.current() == list));
        assertTrue(server.userField(phone, "homevisitlist").contains("Wednesday"));
        // Each schedule save sends the device token as udid.
        assertEquals(AppConfig.deviceToken, server.lastParams("update_home_visit.php").get("udid"));
        ListView days = (ListView) list.findViewById(R.id.workInfor);
        assertEquals(1, days.getCount());
        assertTrue(shows(list, "周三"));
        // The row joins the time-of-day prefix and hours with the zhi, zai and zuozhen strings
        // around the place.
        assertTrue(shows(list, "上午08:00" + list.getString(R.string.zhi) + "11:00"
                + list.getString(R.string.zai) + "市中医院" + list.getString(R.string.zuozhen)));

        // a save fails, another day is saved and the screen left before the answer: each day keeps its slots
        edit = click(R.id.add);
        click(R.id.week);
        // Index 4 is the day stored as Friday, and time index 0 is the morning.
        pickInWheel(4);
        click(R.id.time);
        pickInWheel(0);
        pickTime(R.id.begin, 8);
        pickTime(R.id.end, 11);
        ((EditText) edit.findViewById(R.id.address)).setText("市中医院");
        // The next save gets a 500 answer, so the Friday change fails at first.
        server.failNext("update_home_visit.php", 500, "保存失败");
        click(R.id.save);
        click(R.id.week);
        // Switches the form to index 5 (Saturday) and time index 1 (afternoon) before the second
        // save.
        pickInWheel(5);
        click(R.id.time);
        pickInWheel(1);
        // Counts earlier saves, so the wait below sees this request reach the server.
        int saves = server.hits("update_home_visit.php");
        // The answer is held back 500 ms, and leave closes the screen before it arrives.
        server.delayNext("update_home_visit.php", 500);
        edit.findViewById(R.id.save).performClick();
        driver.leave();
        assertTrue(until(() -> server.hits("update_home_visit.php") > saves));
        // Waits 800 ms, past the 500 ms delay, so the answer is back, and then idle runs its
        // handling.
        AppDriver.pause(800);
        driver.idle();
        String saved = server.userField(phone, "homevisitlist");
        // Each day's braces must hold only its own time of day, so the failed save and the left
        // screen did not mix the two days.
        assertTrue(saved, saved.matches(".*Friday[^}]*morning[^}]*}.*") && !saved.matches(".*Friday[^}]*afternoon.*"));
        assertTrue(saved, saved.matches(".*Saturday[^}]*afternoon[^}]*}.*") && !saved.matches(".*Saturday[^}]*morning.*"));
        // The cached userinfo in CacheStore must agree with the server's schedule.
        assertEquals(saved, ((UserInfo) CacheStore.getInstance().readObject(AppDriver.app(), "userinfo")).getHomevisitlist());
    }

    /**
     * Sets the hospital, title, price and notice fields that the detail page shows.
     */
    private String addDoctor(String groupid, String nickname, boolean portrait) {
        String doc = newPhone();
        communityAccount(doc, portrait);
        server.addDoctor(doc, "secret1", doc, groupid, nickname);
        server.setUserField(doc, "hos", "省中医院");
        server.setUserField(doc, "title", "主任医师");
        server.setUserField(doc, "price", "80.00");
        server.setUserField(doc, "notice", "周一坐诊");
        return doc;
    }

    /**
     * Searches the adapter item by item, taking each item as a DoctorInfo and comparing usernames;
     * returns -1 when none matches.
     */
    private static int rowOf(ListView list, String username) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((DoctorInfo) list.getAdapter().getItem(i)).getUsername().equals(username)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void departmentsListDoctorsCacheFirstAndOpenTheirDetail() {
        // A doctor in group 13, the department at grid index 2, whose list is fetched from
        // doctors/13.php.
        String doc = addDoctor("13", "李医生", true);
        String me = newPhone();
        server.addUser(me, "secret1", me);
        login(me);
        // a department list the server refuses is told, not waited on
        server.failNext("ks_list_ad.php", 500, "服务器错误");
        driver.start(new Intent(AppDriver.app(), SearchDocMyActivity.class));
        // The http_error toast shows instead of a lasting wait.
        assertTrue(until(() -> AppDriver.app().getString(R.string.http_error).equals(toast())));
        driver.back();
        Activity ks = driver.start(new Intent(AppDriver.app(), SearchDocMyActivity.class));
        GridView grid = (GridView) ks.findViewById(R.id.ks_list);
        // all 23 departments, the last one too
        assertTrue(until(() -> grid.getAdapter().getCount() == 23));
        // The last item links to doctors/33.php, the same groupid registration gave the last
        // department.
        assertTrue(((KsPicInfo) grid.getAdapter().getItem(22)).getUrl().endsWith("/doctors/33.php"));
        // a department without doctors shows an empty list
        grid.getAdapter().getView(9, null, grid).performClick();
        ListView none = (ListView) step().findViewById(R.id.listview);
        assertTrue(until(() -> none.getAdapter() != null && none.getAdapter().getCount() == 0));
        driver.back();
        grid.getAdapter().getView(2, null, grid).performClick();
        Activity doctors = step();
        assertTrue(doctors instanceof DoctorListMyActivity);
        ListView list = (ListView) doctors.findViewById(R.id.listview);
        assertTrue(until(() -> list.getAdapter() != null && rowOf(list, doc) >= 0));
        // The first visit fetches the list once.
        assertEquals(1, server.hits("doctors/13.php"));

        // a second visit is answered from the docinfo table, without the server
        String other = addDoctor("13", "王医生", true);
        driver.back();
        grid.getAdapter().getView(2, null, grid).performClick();
        ListView again = (ListView) step().findViewById(R.id.listview);
        assertTrue(until(() -> again.getAdapter() != null && rowOf(again, doc) >= 0));
        // The doctor added after the first visit is missing, which shows the list came from the
        // local table.
        assertEquals(-1, rowOf(again, other));
        assertEquals(1, server.hits("doctors/13.php"));

        // a row opens the doctor's detail: fee as saved, follow and unfollow, consult
        again.getAdapter().getView(rowOf(again, doc), null, again).performClick();
        Activity detail = step();
        assertTrue(detail instanceof DoctorDetailActivity);
        // The department name for group 13 and the fee text built from the stored price 80.00 must
        // both show.
        for (String text : new String[]{"李医生", "省中医院", "主任医师", "呼吸内科", "周一坐诊", "咨询费：80.00元/次"}) {
            assertTrue(text, shows(detail, text));
        }
        TextView focus = (TextView) detail.findViewById(R.id.focus);
        // Starts unfollowed once the follow state has loaded.
        assertTrue(until(() -> focus.getText().toString().equals("关注")));
        focus.performClick();
        assertTrue(until(() -> focus.getText().toString().equals("已关注")));
        focus.performClick();
        assertTrue(until(() -> focus.getText().toString().equals("关注")));
        // Copy of the detail intent, so the same doctor can be reopened after the chat opens.
        Intent reopen = new Intent(detail.getIntent());
        Activity chat = click(R.id.begin);
        assertTrue(chat instanceof ChatMyActivity);
        // The chat is opened for the doctor's username.
        assertEquals(doc, chat.getIntent().getStringExtra("userId"));

        // the detail left before a follow arrives
        TextView follow = (TextView) driver.start(reopen).findViewById(R.id.focus);
        assertTrue(until(() -> follow.getText().toString().equals("关注")));
        follow.performClick();
        driver.leave();
        // Lets the late follow answer be handled after the screen is gone; the test only needs
        // this to run without failing.
        driver.idle();

        // a department the server has no list for: the spinner goes and the error shows
        Activity missing = driver.start(new Intent(AppDriver.app(), DoctorListMyActivity.class)
                .putExtra(DoctorListMyFragment.DOCTOR_LIST_INFO_KEY, server.url() + "/bg/doctors/none"));
        // Waits until the loading spinner is gone before checking the error toast.
        assertTrue(until(() -> !AppDriver.loading(missing)));
        assertEquals(missing.getString(R.string.http_error), toast());
    }

    @Test
    public void followedDoctorsAreListed() {
        // A doctor with no portrait, who is also not in the local docinfo table.
        String doc = addDoctor("14", "赵医生", false);
        String me = newPhone();
        server.addUser(me, "secret1", me);
        login(me);
        CommUser followed = new CommUser();
        followed.id = doc;
        // Follows through the community SDK; the CommUser id is the doctor's phone, which is also
        // the username.
        WhiteDoc.getInstance().getCommunitySDK().followUser(followed, new Listeners.SimpleFetchListener<Response>() {
            public void onComplete(Response r) {
            }
        });
        Activity mine = driver.start(new Intent(AppDriver.app(), MyPublicityActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.followedUser);
        // not in the docinfo table: looked up with find_doc.php by the community id
        assertTrue(until(() -> list.getAdapter() != null && rowOf(list, doc) == 0));
        // The lookup sends the community id as username.
        assertEquals(doc, server.lastParams("find_doc.php").get("username"));
        assertTrue(until(() -> shows(mine, "赵医生")));
    }

    @Test
    public void reviewNextCardAndDoctorInfoPagesOpen() {
        // Opened directly, without a log-in; these checks only require each page to show its fixed
        // text or button.
        Activity info = driver.start(new Intent(AppDriver.app(), DoctorInfoActivity.class));
        assertTrue(shows(info, info.getString(R.string.account_statu)));
        Activity review = click(R.id.account_type);
        assertTrue(review instanceof ReviewActivity);
        assertTrue(shows(review, review.getString(R.string.reviewing)));
        Activity card = driver.start(new Intent(AppDriver.app(), MyCardActivity.class));
        assertTrue(shows(card, card.getString(R.string.myCard)));
        Activity next = driver.start(new Intent(AppDriver.app(), NextMyActivity.class));
        assertTrue(next.findViewById(R.id.btn).isShown());
    }
}
