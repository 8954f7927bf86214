/*
 * Drives a new user's registration through the screens by taps, typing and synthetic touch events.
 * The test logs in with a number unknown to LocalServer, reading the SMS code back from the
 * server, and that login opens the personal-info form. From there the user goes through work,
 * education and concerns to the main screen. The main test then checks that the server's personal
 * data and the locally saved user info hold the same values. Two more tests check that a nickname
 * that is too short or already taken is reported when the field loses focus, and is refused on
 * done.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.prilator.connect.ui.activity.ActivityLogin;
import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.connect.ui.activity.ActivityPredegree;
import io.prilator.connect.ui.activity.ActivityPrelife;
import io.prilator.connect.ui.activity.ActivityPrework;
import io.prilator.connect.ui.activity.ActivitySetPersonalInfo;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;
import io.prilator.model.PersonalInfo;
import io.prilator.stubserver.LocalServer;
import io.prilator.utils.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** A new phone number registers and goes through work, education and concerns to the main screen. */
public class RegistrationTest extends AppTestBase {

    /** Logs in with a number the server does not know; returns the screen the app opens. */
    private static Activity newUser(String mobile) {
        Activity login = AppDriver.open(ActivityLogin.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        login.findViewById(R.id.login_get_code).performClick();
        // Waits until LocalServer.smsCode has a code for this number, because the code is not
        // there right after the click.
        AppDriver.waitFor(() -> LocalServer.smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(LocalServer.smsCode(mobile));
        login.findViewById(R.id.login_submit).performClick();
        // The screen that login opens is returned with its window focused, so that callers can use
        // drop-downs on it.
        return focused(AppDriver.waitForNext());
    }

    /** Gives the activity's window the focus that a device gives the resumed one (drop-downs show only then). */
    private static Activity focused(Activity a) {
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        AppDriver.idle(100);
        return a;
    }

    /** Fills the registration form: a preset portrait of the gender's set, the nickname; done is left to the caller. */
    private static void fillIn(Activity info, int gender, String nickname) {
        info.findViewById(gender).performClick();
        // The portrait opens a picker of presets, and after idling the third child of its
        // RecyclerView (index 2) is tapped. With the female gender this later shows up as
        // woman_head_icon_3 and user/head/woman_head_icon_3.png.
        info.findViewById(R.id.head_portrait).performClick();
        AppDriver.idle(1000);
        ((RecyclerView) info.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        ((EditText) info.findViewById(R.id.nickname)).setText(nickname);
    }

    /** A tap on the screen's title, away from the nickname field. */
    private static void tapOutside(Activity a) {
        long t = SystemClock.uptimeMillis();
        // A down and an up event at (5, 5), 50 ms apart. The field loses focus this way, and the
        // nickname tests read their first toast right after it.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Types into the field and picks the first suggestion from its drop-down. */
    private static void suggest(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        // Waits for the drop-down instead of idling a fixed time, since suggestions show only
        // after typing into a focused field.
        AppDriver.waitFor(field::isPopupShowing);
        // The suggestion list lies somewhere inside the popup's content view, so find searches the
        // view tree for it.
        ListView list = (ListView) find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        // Clicks position 0 as a tap would. In the main test, for example, typing 高级工 yields
        // 高级工程师, which comes from the senior's work resume.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idle(100);
    }

    /**
     * A depth-first search for the first view that is an instance of c, with v itself checked
     * first; it returns null when none is. The loop stops descending when v already matches or is
     * not a ViewGroup, and the last line then returns v or null.
     */
    private static View find(View v, Class<?> c) {
        for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) {
                return found;
            }
        }
        return c.isInstance(v) ? v : null;
    }

    /** Opens a month dialog from the field, drags its year and month wheels by whole items (up: positive) and confirms. */
    private static void pickMonth(View field, int years, int months) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles before dragging so the wheels are laid out, because drag works from their measured
        // width and height.
        AppDriver.idle(100);
        drag(dialog.findViewById(R.id.level_1), years);
        drag(dialog.findViewById(R.id.level_2), months);
        dialog.findViewById(R.id.ok).performClick();
        AppDriver.idle(100);
    }

    /**
     * Drags by whole items, taking one item to be a fifth of the wheel's height, and covers each
     * item in four moves of a quarter item. For example, a 200 px wheel with items = 2 gives step
     * = 200 / 5 / 4 = 10, so eight moves take y from 100 to 20, which is two items. A negative
     * count flips the step, so y moves down instead. All events share the down time t.
     */
    private static void drag(View wheel, int items) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float step = Math.signum(items) * wheel.getHeight() / 5f / 4;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < Math.abs(items) * 4; i++) {
            y -= step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The resource that the screen's head portrait was drawn from. */
    private static int head(Activity a) {
        // Robolectric records the resource a drawable was created from, so comparing it with
        // R.mipmap ids tells which preset portrait is shown.
        return Shadows.shadowOf(((ImageView) a.findViewById(R.id.head_portrait)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserRegistersAndOnboardsToMain() {
        UserInfo senior = AppDriver.register("13910000099", "注册前辈"); // holds the values the hints suggest
        // The senior's resume and degree give the suggestions something to offer: 高级工 completes to
        // 高级工程师 and 注册理工 completes to 注册理工大学. toBlocking().first() waits for each call before the
        // new user starts.
        NetApi.modifyWorkResume(senior, "add", -1, "注册老厂", "高级工程师", "2010.01", "至今").toBlocking().first();
        NetApi.modifyDegree(senior, "add", -1, "注册理工大学", "本科", "2006.09", "2010.06").toBlocking().first();

        Activity info = newUser("13910000001");
        assertTrue(info instanceof ActivitySetPersonalInfo);
        fillIn(info, R.id.female, "注册小红");
        info.findViewById(R.id.birthday_line).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May and the field reads 1995-05-20.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        assertEquals("1995-05-20", text(info, R.id.birthday));
        info.findViewById(R.id.done).performClick();

        Activity work = focused(AppDriver.waitForNext());
        assertTrue(work instanceof ActivityPrework);
        // The portrait picked on the form, the female set's third preset, is expected on each
        // following screen.
        assertEquals(R.mipmap.woman_head_icon_3, head(work));
        ((EditText) work.findViewById(R.id.company_name)).setText("注册科技");
        suggest((AutoCompleteTextView) work.findViewById(R.id.job), "高级工");
        // Starting from 2015.07, two items on the year wheel and minus three on the month wheel
        // give the begin time 2013.04 asserted at the end.
        pickMonth(work.findViewById(R.id.job_enrollment_time), 2, -3); // from 2015.07
        // The end field starts at 至今, and three items on the year wheel lead to January of the
        // current year minus two, for example (Y - 2).01 in year Y.
        String end = (Calendar.getInstance().get(Calendar.YEAR) - 2) + ".01";
        pickMonth(work.findViewById(R.id.job_end_time), 3, 0); // from 至今
        assertEquals(end, text(work, R.id.job_end_time));
        work.findViewById(R.id.next).performClick();

        Activity degree = focused(AppDriver.waitForNext());
        assertTrue(degree instanceof ActivityPredegree);
        assertEquals(R.mipmap.woman_head_icon_3, head(degree));
        ((RecyclerView) degree.findViewById(R.id.degrees)).getChildAt(2).performClick(); // 硕士
        suggest((AutoCompleteTextView) degree.findViewById(R.id.school_name), "注册理工");
        // Starting from 2012.09, one item on the year wheel gives the begin time 2011.09. The end
        // time 2014.09 asserted at the end is not picked anywhere in this test.
        pickMonth(degree.findViewById(R.id.school_enrollment_time), 1, 0); // from 2012.09
        degree.findViewById(R.id.next).performClick();

        // No window focus is given here, because this screen is used only through its grid and
        // needs no drop-down.
        Activity life = AppDriver.waitForNext();
        assertTrue(life instanceof ActivityPrelife);
        assertEquals(R.mipmap.woman_head_icon_3, head(life));
        GridView concerns = (GridView) life.findViewById(R.id.add_life);
        // Ticks grid positions 1 and 4, passing the position as the id too. These are expected to
        // be the concerns 生宝宝 and 买房 checked at the end.
        concerns.performItemClick(concerns.getChildAt(1), 1, 1);
        concerns.performItemClick(concerns.getChildAt(4), 4, 4);
        life.findViewById(R.id.done).performClick();
        assertTrue(AppDriver.waitForNext() instanceof ActivityMain);

        // Parses back the user info saved under this key, so the loop can hold the local copy and
        // the server's copy from getPersonalData to the same expected strings.
        PersonalInfo saved = JSON.parseObject(SharedPreferencesUtils.getString("io.prilator.connect.userinfo"), UserInfo.class)
                .getPersonalInfo();
        for (PersonalInfo p : new PersonalInfo[]{NetApi.getPersonalData(PrilatorApplication.getUserInfo()).toBlocking().first(),
                saved}) {
            // Joining the fields gives one assertion per group, and a failure prints the whole
            // expected and actual line.
            assertEquals("注册小红 female 1995-05-20 user/head/woman_head_icon_3.png",
                    p.getNickname() + " " + p.getGender() + " " + p.getBirthday() + " " + p.getAvatar());
            PersonalInfo.Work w = p.getWork().get(0);
            assertEquals("注册科技 高级工程师 2013.04 " + end,
                    w.getCompany() + " " + w.getTitle() + " " + w.getBeginTime() + " " + w.getEndTime());
            PersonalInfo.Education e = p.getEducation().get(0);
            assertEquals("注册理工大学 硕士 2011.09 2014.09",
                    e.getSchoolName() + " " + e.getDegree() + " " + e.getBeginTime() + " " + e.getEndTime());
            // Compared as sets, so the order in which the concerns come back does not matter.
            assertEquals(new HashSet<>(Arrays.asList("生宝宝", "买房")), things(p.getConcern()));
        }
    }

    /**
     * Collects each concern's thing text, and duplicates collapse into one.
     */
    private static Set<String> things(List<PersonalInfo.Concern> concerns) {
        Set<String> set = new HashSet<>();
        for (PersonalInfo.Concern concern : concerns) {
            set.add(concern.getThing());
        }
        return set;
    }

    @Test
    public void tooShortNicknameIsToldAndRefused() {
        Activity info = newUser("13910000002");
        fillIn(info, R.id.male, "注");
        info.findViewById(R.id.nickname).requestFocus();
        // Leaving the field with the one-character nickname 注 shows 昵称太短. Done then refuses with
        // 昵称长度最小为2, and after idling no next activity has been opened.
        tapOutside(info);
        assertEquals("昵称太短", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.done).performClick();
        assertEquals("昵称长度最小为2", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(100);
        assertNull(AppDriver.next());
    }

    @Test
    public void takenNicknameIsToldAndNotRegistered() {
        // Registers the same nickname to another number first, so that it is taken when the new
        // user enters it.
        AppDriver.register("13910000003", "注册重名");
        Activity info = newUser("13910000004");
        fillIn(info, R.id.male, "注册重名");
        info.findViewById(R.id.nickname).requestFocus();
        tapOutside(info);
        // Waits for each toast instead of reading it at once, as the too-short test does, because
        // these messages do not appear right after the action.
        AppDriver.waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.done).performClick();
        AppDriver.waitFor(() -> "昵称重复".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.next());
        assertEquals("", SharedPreferencesUtils.getString("io.prilator.connect.userinfo"));
    }
}
