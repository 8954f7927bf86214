/*
 * Drives the app's circle screens from end to end, with the server that AppTestBase starts. Each
 * test registers new users through NetApi and gives each one a school, and in one test a job, so
 * the user gets the matching circles. It logs a user in by saving its UserInfo and opening
 * ActivityMain on a tab, then works the screens through rows, toolbar actions and the shield
 * switch. Rows are found by their visible text, and a circle row's state is read from the resource
 * id its status drawable was created from. Each test uses its own mobile numbers and school names,
 * so its circles and posts show up only in its own lists.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.widget.Switch;

import io.prilator.connect.ui.activity.ActivityCircle;
import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.connect.ui.activity.ActivityPostList;
import io.prilator.connect.ui.activity.ActivitySendPost;
import io.prilator.data.model.CircleBean;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The circles tab, a circle's post list and the circle's page. */
public class CircleTest extends AppTestBase {

    /** A registered user with a school in the profile, which gives the user that school's circle. */
    private static UserInfo student(String mobile, String nickname, String school) {
        // The degree is added and awaited with toBlocking().first() before the user is returned,
        // so the server already holds the school when a screen later loads the user's circles.
        UserInfo u = AppDriver.register(mobile, nickname);
        NetApi.modifyDegree(u, "add", 0, school, "本科", "2010-09", "2014-07").toBlocking().first();
        return u;
    }

    /** The main screen of this user, on the given tab. */
    private static Activity main(UserInfo u, int tab) {
        // The user is saved before ActivityMain opens, so the screen starts logged in as this
        // user. AppTestBase clears the saved user before each test.
        PrilatorApplication.saveUserInfo(u);
        Activity main = AppDriver.open(ActivityMain.class, null);
        // The tab is switched with a plain click on its view id; callers pass R.id.main_tab_circle
        // or R.id.main_tab_connect.
        main.findViewById(tab).performClick();
        return main;
    }

    private static View tab(Activity main, String tag) {
        // findFragmentByTag returns null for a tag that has not been added, so asking for a tab
        // whose fragment does not exist yet ends in a NullPointerException rather than a failed
        // assertion.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The laid-out row of the list under root that shows the text, once it does. */
    private static View row(View root, String text) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The lambda cannot assign a captured local variable, so the match is handed out through
        // this one-element array.
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            // Only laid-out children are scanned, not the adapter's items, so a row that has been
            // scrolled off screen is never found.
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (AppDriver.texts(rv.getChildAt(i)).contains(text)) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean shows(View root, String text) {
        // texts() yields a List of strings, so contains is an exact match against one whole text,
        // not a substring search.
        return AppDriver.texts(root).contains(text);
    }

    /** The status mark of a circle row: fresh_icon, blocked_icon or none (0). */
    private static int mark(View circleRow) {
        Drawable status = ((ImageView) circleRow.findViewById(R.id.status)).getDrawable();
        // An ImageView with no drawable, or with a BitmapDrawable that holds no bitmap, counts as
        // no mark (0). Any other drawable is asked through its Robolectric shadow for the resource
        // it came from, which tests compare with R.mipmap.fresh_icon or R.mipmap.blocked_icon.
        boolean none = status == null || status instanceof BitmapDrawable && ((BitmapDrawable) status).getBitmap() == null;
        return none ? 0 : shadowOf(status).getCreatedFromResId();
    }

    /** Clicks the toolbar action with this title. */
    private static void action(Activity a, String title) {
        AppDriver.idle(10);
        // Every view under the toolbar is walked in pre-order. The first TextView whose text
        // equals the title exactly is clicked, and if nothing matches the test fails with an
        // AssertionError that names the title.
        for (View v : all(a.findViewById(R.id.toolbar))) {
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    private static ArrayList<View> all(View v) {
        ArrayList<View> out = new ArrayList<>();
        out.add(v);
        // The instanceof check is part of the loop condition, so a view that is not a ViewGroup
        // yields a list holding just itself. A group adds each child's whole subtree after itself,
        // in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** A finger's tap on the view (the shield switch toggles on touch), once its last animation is over. */
    private static void tap(View v) {
        AppDriver.idle(500);
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t and hit the view's centre, with the UP 50 ms after the
        // DOWN, so the pair reads as a tap and not as a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    @Test
    public void twoUsersWhoShareASchoolSeeTheSameCircle() {
        UserInfo a = student("13940000001", "圈子甲", "圈子大学");
        UserInfo b = student("13940000002", "圈子乙", "圈子大学");
        View rowOfA = row(tab(main(a, R.id.main_tab_circle), "circle"), "圈子大学");
        View rowOfB = row(tab(main(b, R.id.main_tab_circle), "circle"), "圈子大学");
        // Each circle row carries its CircleBean as the view tag. Equal gids show that the server
        // put both users in one circle.
        assertEquals(((CircleBean) rowOfA.getTag()).getGid(), ((CircleBean) rowOfB.getTag()).getGid());
        assertTrue(shows(rowOfA, "学校"));
        assertEquals(R.mipmap.fresh_icon, mark(rowOfA));
    }

    @Test
    public void aCircleOpenedFromTheTabLosesItsNewMarkForGood() {
        UserInfo u = student("13940000003", "圈子丙", "圈子中学");
        // A second degree gives the same user a second circle, which serves as the control for the
        // mark check below.
        NetApi.modifyDegree(u, "add", 0, "圈子小学", "小学", "2000-09", "2006-07").toBlocking().first();
        row(tab(main(u, R.id.main_tab_circle), "circle"), "圈子中学").performClick();
        assertTrue(AppDriver.waitForNext() instanceof ActivityPostList);
        // main() opens a new ActivityMain, so the missing mark has to come from data loaded
        // afresh, not from the row that was clicked.
        View circles = tab(main(u, R.id.main_tab_circle), "circle");
        assertEquals(0, mark(row(circles, "圈子中学")));
        // The circle that was not opened keeps fresh_icon, so opening one circle clears only that
        // circle's mark.
        assertEquals(R.mipmap.fresh_icon, mark(row(circles, "圈子小学")));
    }

    @Test
    public void aPostWrittenInACircleShowsInItsListAndInTheFeed() {
        UserInfo u = student("13940000004", "圈子丁", "圈子学院");
        Activity main = main(u, R.id.main_tab_circle);
        row(tab(main, "circle"), "圈子学院").performClick();
        Activity list = AppDriver.waitForNext();
        // The toolbar action is matched by its title string, R.string.post_list_send_post, because
        // action() compares TextView texts.
        action(list, list.getString(R.string.post_list_send_post));
        Activity send = AppDriver.waitForNext();
        assertTrue(send instanceof ActivitySendPost);
        ((TextView) send.findViewById(R.id.content)).setText("圈子学院的第一帖");
        AppDriver.idle(10);
        send.findViewById(R.id.publish).performClick();

        // android.R.id.content is the root of the post list screen, so row() waits there for the
        // new post. The feed tab is then checked on the first main screen.
        row(list.findViewById(android.R.id.content), "圈子学院的第一帖");
        main.findViewById(R.id.main_tab_connect).performClick();
        row(tab(main, "connect"), "圈子学院的第一帖");
    }

    @Test
    public void aLikeAnsweredAfterItsRowMovedToAnotherPostStaysWithTheLikedPost() {
        UserInfo u = student("13940000009", "圈子庚", "圈子书院");
        CircleBean c = NetApi.getCircles(u).toBlocking().first().get(0);
        for (int i = 1; i <= 10; i++) {
            NetApi.sendPost(u, c.getGid(), c.getGname(), "书院第" + i + "帖", new ArrayList<>(), "圈子庚").toBlocking().first();
        }
        row(tab(main(u, R.id.main_tab_circle), "circle"), "圈子书院").performClick();
        Activity list = AppDriver.waitForNext();
        // "书院第10帖" is the last post sent and the row that is looked for; its bound PostBean is
        // kept as the liked post.
        View first = row(list.findViewById(android.R.id.content), "书院第10帖");
        PostBean liked = (PostBean) first.getTag();
        first.findViewById(R.id.like).performClick();
        // The list scrolls on before the answer is handled, and the row is bound to another post.
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollBy(0, 100000);
        assertNotSame(liked, first.getTag());
        // The wait is on the liked bean itself. The row must not carry the answer over to the post
        // it now shows, as the two checks below confirm.
        AppDriver.waitFor(liked::isIsLike);
        assertEquals(1, liked.getLikeCount());
        assertFalse(((PostBean) first.getTag()).isIsLike());
        assertEquals("0", ((TextView) first.findViewById(R.id.like_number)).getText().toString());
    }

    @Test
    public void shieldingACircleHidesItsPostsFromTheFeedAndUnshieldingShowsThemAgain() {
        UserInfo u = student("13940000005", "圈子戊", "圈子工学院");
        // A work entry gives the user a second circle, for the company, whose posts must stay in
        // the feed while the school circle is shielded.
        NetApi.modifyWorkResume(u, "add", 0, "圈子公司", "工程师", "2014-07", "2016-01").toBlocking().first();
        // One post goes to each of the user's circles, named after its circle, so the feed shows
        // which circles are hidden.
        for (CircleBean c : NetApi.getCircles(u).toBlocking().first()) {
            NetApi.sendPost(u, c.getGid(), c.getGname(), c.getGname() + "的帖子", new ArrayList<>(), "圈子戊")
                    .toBlocking().first();
        }
        Activity main = main(u, R.id.main_tab_circle);
        row(tab(main, "circle"), "圈子工学院").performClick();
        Activity list = AppDriver.waitForNext();
        action(list, list.getString(R.string.post_list_circle));
        Activity page = AppDriver.waitForNext();
        assertTrue(page instanceof ActivityCircle);
        // The tap waits until the circle page has shown its icon.
        AppDriver.waitFor(() -> ((ImageView) page.findViewById(R.id.circle_icon)).getDrawable() != null);
        Switch shield = (Switch) page.findViewById(R.id.shield_circle_switch);

        tap(shield);
        AppDriver.idle(10);
        // The first tap opens a confirmation dialog, and shielding happens only after its ok
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The circle tab of the first main screen is polled until the row shows blocked_icon.
        AppDriver.waitFor(() -> mark(row(tab(main, "circle"), "圈子工学院")) == R.mipmap.blocked_icon);
        View feed = tab(main(u, R.id.main_tab_connect), "connect");
        // row() waits until the company post has loaded, so the absence of the school post below
        // is checked on a feed that has arrived.
        row(feed, "圈子公司的帖子");
        assertFalse(shows(feed, "圈子工学院的帖子"));

        // The second tap clears the shield with no dialog step; the row's mark goes back to none.
        tap(shield);
        AppDriver.waitFor(() -> mark(row(tab(main, "circle"), "圈子工学院")) == 0);
        row(tab(main(u, R.id.main_tab_connect), "connect"), "圈子工学院的帖子");
    }

    @Test
    public void leavingTheShieldDialogByBackShieldsNothing() {
        UserInfo u = student("13940000006", "圈子己", "圈子师范");
        PrilatorApplication.saveUserInfo(u);
        CircleBean circle = NetApi.getCircles(u).toBlocking().first().get(0);
        // The circle page is opened directly, with the circle passed under the "KEY_PARAM" extra,
        // with no route through the tabs.
        Activity page = AppDriver.open(ActivityCircle.class, new Intent().putExtra("KEY_PARAM", circle));
        Switch shield = (Switch) page.findViewById(R.id.shield_circle_switch);
        tap(shield);
        AppDriver.idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back dismisses the dialog without its ok or cancel buttons. The dialog must close, the
        // switch must stay off, and the server must still report the circle as not hidden.
        dialog.onBackPressed();
        AppDriver.idle(500);
        assertFalse(dialog.isShowing());
        assertFalse(shield.isChecked());
        assertFalse(NetApi.getCircles(u).toBlocking().first().get(0).isHide());
    }
}
