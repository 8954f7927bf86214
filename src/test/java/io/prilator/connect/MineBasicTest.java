/*
 * Exercises the basic-data page of the main screen's mine tab. A freshly registered user is saved
 * as logged in and the mine tab is opened; each test then edits fields through the real dialogs
 * and screens and compares what the page shows with what the stub server returns. Dialog rows are
 * clicked and the latest shown dialog is driven directly, while the province and city wheels are
 * moved with synthetic drags. The neighbourhood map screen is given window focus before its
 * suggestion popup is used, and server state is read back through NetApi rather than from the
 * app's cached user.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import io.prilator.connect.ui.activity.ActivityDone;
import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.connect.view.Dialog2LevelWheelViews;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;
import io.prilator.model.PersonalInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's basic data page: the own profile, its fields, the neighbourhood on the map and the nickname. */
public class MineBasicTest extends AppTestBase {

    /** A logged-in user on the main screen with the mine tab showing. */
    private static Activity mineTab(String mobile, String nickname) {
        // Registering alone doesn't log in; saving the user is what makes the main screen open as
        // this user.
        UserInfo u = AppDriver.register(mobile, nickname);
        PrilatorApplication.saveUserInfo(u);
        Activity main = AppDriver.open(ActivityMain.class, null);
        main.findViewById(R.id.main_tab_mine).performClick();
        AppDriver.idle(100);
        return main;
    }

    private static PersonalInfo onServer() {
        // Blocks on the first emission, so the assertion sees the server's state at this moment
        // for the user the app currently holds.
        return NetApi.getPersonalData(PrilatorApplication.getUserInfo()).toBlocking().first();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row and returns the dialog it opened. */
    private static Dialog open(Activity main, int row) {
        main.findViewById(row).performClick();
        // The click shows the dialog through the looper, so the looper must run before the latest
        // dialog is fetched.
        AppDriver.idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the wheel item by item to its top, then down until the dialog reads the target there. */
    private static void spin(Dialog2LevelWheelViews d, int wheelId, String target) {
        AbstractWheel w = (AbstractWheel) d.findViewById(wheelId);
        // The touch starts low, at y = 1000, leaving room to drag in both directions in 5-pixel
        // steps.
        float y = 1000;
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moving the finger down 5 pixels at a time pulls earlier items in until the wheel stands
        // on item 0, a known start from which the search below runs in one direction.
        while (w.getCurrentItem() > 0) {
            w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y += 5, 0));
        }
        // Then moves up 5 pixels per step, reading the dialog's own current value for this wheel
        // until it equals the target; the target has to be one of the wheel's items, since nothing
        // else ends this loop.
        while (!target.equals(wheelId == R.id.level_1 ? d.getLevel1CurrentItem() : d.getLevel2CurrentItem())) {
            w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y -= 5, 0));
        }
        // Lifting the finger ends the drag, so the wheel settles on the item reached.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** In the row's province and city dialog, picks both and confirms. */
    private static void pickProvinceCity(Activity main, int row, String province, String city) {
        Dialog2LevelWheelViews d = (Dialog2LevelWheelViews) open(main, row);
        spin(d, R.id.level_1, province);
        spin(d, R.id.level_2, city);
        d.findViewById(R.id.ok).performClick();
    }

    /** The activity's window gets the focus, as the one the user types in has (the suggestions need it). */
    private static void focus(Activity a) throws Exception {
        // The windowFocusChanged method isn't public API, so it is looked up on the decor view's
        // root by reflection and invoked with true.
        Object root = a.getWindow().getDecorView().getViewRootImpl();
        root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
        AppDriver.idle(100);
    }

    /** Taps the toolbar's done item. */
    private static void done(Activity a) {
        // Lets pending text changes and layout run, so the screen acts on what was just typed when
        // done is tapped.
        AppDriver.idle(100);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
    }

    @Test
    public void mineTabShowsTheOwnProfile() {
        Activity main = mineTab("13950000001", "资料一号");
        // The basic data page is the one showing when the mine tab opens.
        assertTrue(main.findViewById(R.id.page_basic_data).isShown());
        assertEquals("资料一号", text(main, R.id.nickname));
        // Gender and birthday were never set here, so these are what the server holds for a newly
        // registered account.
        assertEquals("男", text(main, R.id.gender));
        assertEquals("1990-01-01", text(main, R.id.birthday));
        assertEquals("13950000001", text(main, R.id.phone));
    }

    @Test
    public void basicFieldsEditedThroughTheScreensAreStoredAndShown() {
        Activity main = mineTab("13950000002", "资料二号");

        Dialog gender = open(main, R.id.gender_line);
        gender.findViewById(R.id.female).performClick();
        gender.findViewById(R.id.ok).performClick();
        AppDriver.waitFor(() -> "女".equals(text(main, R.id.gender)));

        Dialog orientation = open(main, R.id.sex_orientation_line);
        orientation.findViewById(R.id.heterosexual).performClick();
        orientation.findViewById(R.id.ok).performClick();
        AppDriver.waitFor(() -> main.getString(R.string.heterosexual).equals(text(main, R.id.sex_orientation)));

        DatePickerDialog picker = (DatePickerDialog) open(main, R.id.birthday_line);
        // DatePicker months count from 0, so month 2 is March and the page must show 1992-03-04.
        picker.updateDate(1992, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> "1992-03-04".equals(text(main, R.id.birthday)));

        // The page shows only the city, while the server keeps province and city separately, as
        // checked below.
        pickProvinceCity(main, R.id.home_town_line, "四川", "成都");
        AppDriver.waitFor(() -> "成都".equals(text(main, R.id.home_town)));
        pickProvinceCity(main, R.id.residence_place_line, "广东", "深圳");
        AppDriver.waitFor(() -> "深圳".equals(text(main, R.id.residence_place)));

        // Each edit is read back from the server, which shows that each dialog's confirm sent its
        // value.
        PersonalInfo p = onServer();
        assertEquals("female", p.getGender());
        assertEquals("heterosexual", p.getSexualOrientation());
        assertEquals("1992-03-04", p.getBirthday());
        assertEquals("四川", p.getHometownProvince());
        assertEquals("成都", p.getHometownCity());
        assertEquals("广东", p.getProvince());
        assertEquals("深圳", p.getCity());
    }

    @Test
    public void neighbourhoodFoundByKeywordIsSavedAndEditedKeepsItsId() throws Exception {
        Activity main = mineTab("13950000003", "资料三号");
        main.findViewById(R.id.neighborhoods_line).performClick();
        Activity map = AppDriver.waitForNext();
        focus(map);
        TextView key = (TextView) map.findViewById(R.id.search_key);
        key.requestFocus();

        // two places match: markers, none selected yet
        key.setText("望京");
        // The idle lets the text change reach the screen before the search is started.
        AppDriver.idle(100);
        map.findViewById(R.id.do_search).performClick();
        AppDriver.idle(100);
        // With several results and none picked, done must refuse with a prompt instead of saving.
        done(map);
        assertEquals(map.getString(R.string.please_a_place), ShadowToast.getTextOfLatestToast());

        // a tapped suggestion is searched and, as the only result, selected
        key.setText("望京西园");
        AppDriver.idle(100);
        // The suggestion list lives in a popup window, taken as the latest popup the application
        // showed.
        ListView tips = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        // Gives the list time to lay out its rows before the first child is read.
        AppDriver.idle(100);
        assertEquals("望京西园三区", ((TextView) tips.getChildAt(0)).getText().toString());
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        AppDriver.idle(100);
        done(map);
        AppDriver.waitFor(() -> "望京西园三区".equals(text(main, R.id.neighborhoods)));
        // The id the server gave the new neighbourhood; the edit below must keep it.
        long id = onServer().getHouse().get(0).getId();

        // edited: the same neighbourhood, searched from the keyboard
        main.findViewById(R.id.neighborhoods_line).performClick();
        Activity edit = AppDriver.waitForNext();
        TextView key2 = (TextView) edit.findViewById(R.id.search_key);
        key2.setText("华清嘉园");
        // Fires the keyboard's search action instead of the search button, the second way a search
        // can start.
        key2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
        done(edit);
        AppDriver.waitFor(() -> "华清嘉园".equals(text(main, R.id.neighborhoods)));
        List<PersonalInfo.Neighborhoods> house = onServer().getHouse();
        // Editing replaces the single entry in place: there is still one house with the same id,
        // but it now has the new address.
        assertEquals(1, house.size());
        assertEquals(id, house.get(0).getId());
        assertEquals("海淀区成府路华清嘉园", house.get(0).getAddress());
        // The app's cached user must hold the same id, so a later edit would again target this
        // entry.
        assertEquals(id, PrilatorApplication.getUserInfo().getPersonalInfo().getHouse().get(0).getId());
    }

    @Test
    public void nicknameEditedThroughTheDoneScreen() {
        Activity main = mineTab("13950000004", "资料四号");
        main.findViewById(R.id.nickname_line).performClick();
        Activity done = AppDriver.waitForNext();
        assertTrue(done instanceof ActivityDone);
        ((EditText) done.findViewById(R.id.content)).setText("资料改了名字");
        done(done);
        // Waits on the server rather than on the page, since the done screen is what sends the
        // change.
        AppDriver.waitFor(() -> "资料改了名字".equals(onServer().getNickname()));
        assertEquals("资料改了名字", text(main, R.id.nickname));
        // The done screen closes itself after saving.
        assertTrue(done.isFinishing());
    }
}
