/*
 * Covers the mine tab's résumé and status pages and the settings screen reached from the tab's
 * title bar, with a new server account for each test so that no test sees another's data. Helpers
 * open the tab, fill in and confirm the entry screens it starts, and read the user's profile back
 * from the stub server, so each assertion compares what the screen shows with what was stored. The
 * settings tests go further into the platform: the gallery pick is answered with a chosen uri, a
 * content resolver supplies a stream that fails part way, and the uploaded avatar is downloaded
 * again and compared byte for byte.
 */
package io.prilator.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rey.material.widget.Switch;


import io.prilator.connect.ui.activity.ActivityAddDegree;
import io.prilator.connect.ui.activity.ActivityAddResume;
import io.prilator.connect.ui.activity.ActivityDone;
import io.prilator.connect.ui.activity.ActivityLogin;
import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.connect.ui.activity.ActivitySetting;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;
import io.prilator.model.PersonalInfo;
import io.prilator.stubserver.LocalServer;
import io.prilator.utils.GetPhotoUtils;
import io.prilator.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's résumé and status pages, and the settings screen it opens. */
public class MineRestTest extends AppTestBase {

    /**
     * Counts the accounts made in this class so each gets its own mobile number and nickname; the
     * count is never reset, so numbers keep rising across the tests run in one JVM.
     */
    private static int sUsers;

    /** A new logged-in user on the main screen's mine tab, showing the page of this tab id; returns the tab's view. */
    private static View mine(int tab) {
        sUsers++;
        // The count is zero-padded to seven digits after the 1396 prefix, so the third account
        // gets 13960000003 and a nickname ending in 3.
        UserInfo user = AppDriver.register(String.format("1396%07d", sUsers), "设置用户" + sUsers);
        PrilatorApplication.saveUserInfo(user);
        AppCompatActivity main = (AppCompatActivity) AppDriver.open(ActivityMain.class, null);
        main.findViewById(R.id.main_tab_mine).performClick();
        // The mine fragment is found by its tag, so its view rather than the whole activity is
        // searched; the tab id picks which page is shown.
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        mine.findViewById(tab).performClick();
        AppDriver.idle(100);
        return mine;
    }

    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static PersonalInfo stored() {
        return NetApi.getPersonalData(PrilatorApplication.getUserInfo()).toBlocking().first();
    }

    private static View row(View rv, int i) {
        // RecyclerView rows exist only after layout, so the looper runs before the child is taken;
        // the index counts laid-out children, not adapter positions.
        AppDriver.idle(100);
        return ((RecyclerView) rv).getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the screen the click starts, sets its text fields (id, text, ...), presses done and waits until it closes. */
    private static Activity fill(View clicked, Object... fields) {
        clicked.performClick();
        // next() gives the activity the click started; the loop types into it only after it has
        // laid out.
        Activity a = AppDriver.next();
        AppDriver.idle(100);
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        menu(a, R.id.done);
        // The edit counts as confirmed only once the screen finishes; the extra idle lets the tab
        // refresh its rows from the result.
        AppDriver.waitFor(a::isFinishing);
        AppDriver.idle(100);
        return a;
    }

    @Test
    public void educationAndWorkAreAddedAndEdited() {
        View mine = mine(R.id.tab_resume);
        View rv = mine.findViewById(R.id.resumes_degrees);
        // Row 0 holds the add buttons; once entries are added, row 1 is the education entry and
        // row 2 the work entry.
        row(rv, 0).findViewById(R.id.add_degree).performClick();
        Activity degree = AppDriver.next();
        assertTrue(degree instanceof ActivityAddDegree);
        ((TextView) degree.findViewById(R.id.school_name)).setText("设置大学");
        // Selects the second row of the degree list, which both the tab and the server read back
        // as the entry's degree.
        row(degree.findViewById(R.id.degrees), 1).performClick();
        menu(degree, R.id.done);
        AppDriver.waitFor(degree::isFinishing);
        assertEquals("设置大学", text(row(rv, 1), R.id.name));
        assertEquals("本科", text(row(rv, 1), R.id.content));
        // Editing from the entry's row opens the same add screen and overwrites only the school
        // name.
        assertTrue(fill(row(rv, 1).findViewById(R.id.edit), R.id.school_name, "设置学院") instanceof ActivityAddDegree);

        assertTrue(fill(row(rv, 0).findViewById(R.id.add_resume), R.id.company_name, "设置公司",
                R.id.job, "设置测试") instanceof ActivityAddResume);
        assertTrue(fill(row(rv, 2).findViewById(R.id.edit), R.id.job, "设置工程师") instanceof ActivityAddResume);
        assertEquals("设置学院", text(row(rv, 1), R.id.name));
        assertEquals("设置公司", text(row(rv, 2), R.id.name));
        assertEquals("设置工程师", text(row(rv, 2), R.id.content));
        // Still four items after both edits, so editing replaced entries instead of adding new
        // ones.
        assertEquals(4, ((RecyclerView) rv).getAdapter().getItemCount());

        PersonalInfo p = stored();
        assertEquals(1, p.getEducation().size());
        assertEquals("设置学院", p.getEducation().get(0).getSchoolName());
        assertEquals("本科", p.getEducation().get(0).getDegree());
        assertEquals(1, p.getWork().size());
        assertEquals("设置公司", p.getWork().get(0).getCompany());
        assertEquals("设置工程师", p.getWork().get(0).getTitle());
        // No begin time was typed in this test, so this is the default the work entry was saved
        // with.
        assertEquals("2015.07", p.getWork().get(0).getBeginTime());
    }

    @Test
    public void statusItemIsAddedEditedAndDeletedAndTheCityShows() {
        View mine = mine(R.id.tab_status);
        View line = mine.findViewById(R.id.game_being_played_line);
        assertTrue(fill(line, R.id.content, "设置游戏") instanceof ActivityDone);
        assertEquals("设置游戏", text(mine, R.id.game_being_played));
        assertEquals("设置游戏", stored().getGame().get(0).getGame());
        // A second fill of the same row replaces the item, and the server still holds exactly one
        // game.
        fill(line, R.id.content, "设置游戏二");
        assertEquals("设置游戏二", text(mine, R.id.game_being_played));
        assertEquals("设置游戏二", stored().getGame().get(0).getGame());
        assertEquals(1, stored().getGame().size());
        // Saving empty content removes the item from the server altogether instead of storing an
        // empty one.
        fill(line, R.id.content, "");
        assertEquals("", text(mine, R.id.game_being_played));
        assertTrue(stored().getGame().isEmpty());
        // The city row shows a city without any edit in this test, so it comes from the newly
        // registered account.
        assertEquals("北京", text(mine, R.id.city));
    }

    @Test
    public void latestLifeConcernsAreStored() {
        View mine = mine(R.id.tab_status);
        mine.findViewById(R.id.latest_life_line).performClick();
        AppDriver.idle(100);
        // The concern picker is a dialog, taken as the latest one shown once the click has been
        // processed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.marriage)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.pet)).setChecked(true);
        d.findViewById(R.id.ok).performClick();
        AppDriver.waitFor(() -> text(mine, R.id.latest_life).contains("结婚"));
        assertTrue(text(mine, R.id.latest_life).contains("养宠物"));
        // Two boxes ticked means two concerns stored; the shown text holds a phrase for each.
        assertEquals(2, stored().getConcern().size());
    }

    /** The settings screen, opened from the mine tab's title bar. */
    private static ActivitySetting settings() {
        // The settings screen is opened by the left item of the title bar on the basic-data page.
        mine(R.id.tab_basic_data).findViewById(R.id.left).performClick();
        ActivitySetting s = (ActivitySetting) AppDriver.next();
        AppDriver.idle(100);
        return s;
    }

    /** Picks this photo from the gallery through the photo dialog, as the gallery's answer would bring it. */
    private static void pickPhoto(ActivitySetting s, Uri photo) {
        s.findViewById(R.id.add_head_portrait).performClick();
        AppDriver.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the chosen uri back as the gallery's successful result, which is what starts the
        // upload.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    private static String avatar() {
        return PrilatorApplication.getUserInfo().getPersonalInfo().getAvatar();
    }

    @Test
    public void avatarIsChangedByPresetAndByUpload() throws Exception {
        ActivitySetting s = settings();
        s.findViewById(R.id.head_portrait).performClick();
        // A longer idle, so the preset list has loaded its items before the first row is tapped.
        AppDriver.idle(1000);
        // Tapping preset position 0 makes both the app and the server store the relative path
        // checked next.
        row(s.findViewById(R.id.recycler_view), 0).performClick();
        AppDriver.waitFor(() -> "user/head/man_head_icon_1.png".equals(avatar()));
        assertEquals("user/head/man_head_icon_1.png", stored().getAvatar());

        File png = new File(s.getCacheDir(), "avatar.png");
        // An 8 by 8 opaque bitmap saved as PNG gives a small real image file whose bytes can be
        // compared after upload.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        pickPhoto(s, Uri.fromFile(png));
        // The wait ends once the avatar points under /user/head/2, which the preset path above
        // doesn't match.
        AppDriver.waitFor(() -> avatar().contains("/user/head/2"));
        assertEquals(avatar(), stored().getAvatar());
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Downloads the served file and checks that it equals the picked file byte for byte, so
        // the upload was neither recompressed nor cut short.
        try (InputStream in = new URL(avatar()).openStream()) {
            for (int c; (c = in.read()) >= 0; ) {
                served.write(c);
            }
        }
        assertArrayEquals(Files.readAllBytes(png.toPath()), served.toByteArray());
    }

    @Test
    public void aFailedUploadKeepsTheAvatar() {
        ActivitySetting s = settings();
        String before = avatar();
        // A uri to a file that doesn't exist must end in the failure toast, with the avatar
        // unchanged both locally and on the server.
        pickPhoto(s, Uri.fromFile(new File(s.getCacheDir(), "missing.png")));
        AppDriver.waitFor(() -> s.getString(R.string.upload_head_portrait_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, avatar());
        assertEquals(before, stored().getAvatar());

        // A gallery photo whose reading breaks off is not uploaded in part.
        Uri photo = Uri.parse("content://gallery.test/photos/7");
        // The resolver returns this stream for the uri: the first 10000 reads return 0x55, and the
        // 10001st throws.
        shadowOf(s.getContentResolver()).registerInputStreamSupplier(photo, () -> new InputStream() {
            private int mRead;

            @Override
            public int read() throws IOException {
                if (mRead++ < 10000) {
                    return 0x55;
                }
                throw new IOException("the photo's storage went away");
            }
        });
        // Clears the earlier failure toast, so the wait below can only be met by a new one.
        ShadowToast.reset();
        pickPhoto(s, photo);
        AppDriver.waitFor(() -> s.getString(R.string.upload_head_portrait_failure).equals(ShadowToast.getTextOfLatestToast()));
        // Extra time for any late upload to land before checking that nothing was saved.
        AppDriver.idle(500);
        assertEquals(before, avatar());
        assertEquals(before, stored().getAvatar());
    }

    @Test
    public void openingTheSettingsSendsNothingAndALikeToggleIsStored() throws Exception {
        ActivitySetting s = settings();
        String uid = PrilatorApplication.getUserInfo().getUid();
        // A real pause on top of the looper, so a request sent from another thread would have
        // reached the server by now.
        Thread.sleep(500);
        AppDriver.idle(100);
        // The stub reports "null" for a user with no stored settings, so opening the screen sent
        // none.
        assertEquals("null", LocalServer.settings(uid));
        ((Switch) s.findViewById(R.id.like_me)).toggle();
        AppDriver.waitFor(() -> !SharedPreferencesUtils.enableLikeMe());
        // Both sides are parsed, so key order and spacing in the stored text don't matter; the
        // reply flag stays true while likes become false.
        assertEquals(JSON.parseObject("{\"enableLikesPush\":false,\"enableReplyPush\":true}"),
                JSON.parseObject(LocalServer.settings(uid)));
    }

    @Test
    public void clearCacheVersionAndLogOutBackToLoginWithTheUserCleared() throws Exception {
        ActivitySetting s = settings();
        assertEquals("1.0", ((TextView) s.findViewById(R.id.version)).getText().toString());
        // Creates a file where the photo utils put images; clearing the cache must delete it.
        File cached = new File(GetPhotoUtils.getImageRandomPath());
        assertTrue(cached.createNewFile());
        s.findViewById(R.id.clear_cache).performClick();
        AppDriver.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(cached.exists());

        menu(s, R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity login = AppDriver.next();
        assertTrue(login instanceof ActivityLogin);
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the task holding the
        // settings and main screens is dropped.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PrilatorApplication.isLogin());
        assertEquals("", SharedPreferencesUtils.getString("io.prilator.connect.userinfo"));
    }
}
