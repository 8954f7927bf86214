/*
 * Tests the post details screen with two users who share a school, so both see the post that one
 * of them writes in that school's circle. Setup runs through NetApi directly against the stub
 * server. Each test then saves one user as the app's user, opens the details screen the way a feed
 * row does, and reads rows, popups, toasts and dialogs back from the screen. Row 0 of the list is
 * the post itself and later rows are comments, so row counts in the assertions are one more than
 * the number of comments. Deletion is checked both from the menu and when it happens on the server
 * while the screen is open, through the event the screen posts.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.prilator.connect.busevent.EventPostDeleted;
import io.prilator.connect.ui.activity.ActivityPostDetails;
import io.prilator.connect.ui.activity.ActivityReplyPost;
import io.prilator.data.model.CircleBean;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post details screen and what it opens: likes, comments, replies, deletes, report, copy, share. */
public class PostDetailsTest extends AppTestBase {

    /**
     * Counts the users made in this class; being static, it keeps rising across tests, so every
     * setup gets new numbers and a new school name.
     */
    private static int sUsers;

    private UserInfo mAuthor;
    private UserInfo mReader;
    private String mPostId;

    /** A writes a post in the circle of the school that A and B share. */
    @Before
    public void aPosts() {
        // The school name uses the count before two more users are made: the first setup makes
        // 详情大学0 with users 1 and 2, so the post text is 详情帖子2, which the first test reads back
        // through sUsers.
        String school = "详情大学" + sUsers;
        mAuthor = user("甲", school);
        mReader = user("乙", school);
        // The author's first circle is taken as the shared school's circle.
        CircleBean circle = NetApi.getCircles(mAuthor).toBlocking().first().get(0);
        NetApi.sendPost(mAuthor, circle.getGid(), circle.getGname(), "详情帖子" + sUsers, null,
                mAuthor.getPersonalInfo().getNickname()).toBlocking().first();
        // The newest feed item is the post just sent, since the school is new to this setup.
        mPostId = NetApi.getFeeds(mAuthor, 10, 0).toBlocking().first().get(0).getId();
    }

    private static UserInfo user(String suffix, String school) {
        sUsers++;
        // The mobile is 1392000 plus the count padded to four digits, so the first user gets
        // 13920000001.
        UserInfo u = AppDriver.register(String.format("1392000%04d", sUsers), "详情" + sUsers + suffix);
        // The degree gives both users of one setup the same school, which is what puts them in a
        // shared circle.
        NetApi.modifyDegree(u, "add", 0, school, "本科", "2008-09", "2012-06").toBlocking().first();
        return u;
    }

    private void comment(UserInfo by, String content) {
        // Comments are written directly through NetApi, outside the screen.
        NetApi.issueComment(by, mPostId, mPostId, content, by.getPersonalInfo().getNickname(), 0)
                .toBlocking().first();
    }

    /** The viewer opens the post from the row of its feed, through ActivityPostDetails.startThis. */
    private static ActivityPostDetails open(UserInfo viewer) {
        PrilatorApplication.saveUserInfo(viewer);
        PostBean post = NetApi.getFeeds(viewer, 10, 0).toBlocking().first().get(0);
        // A plain activity is built only as the context startThis starts from; the started details
        // screen is then taken from the driver.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityPostDetails.startThis(feed, post);
        ActivityPostDetails details = (ActivityPostDetails) AppDriver.next();
        // Waits until the first row, the post, is laid out before the screen is used.
        AppDriver.waitFor(() -> {
            AppDriver.idle(50);
            return rv(details).getChildCount() > 0;
        });
        return details;
    }

    private static RecyclerView rv(Activity details) {
        return (RecyclerView) details.findViewById(R.id.recycler_view);
    }

    /** The laid-out row at the adapter position (0 is the post). */
    private static View row(Activity details, int position) {
        // Scrolling first makes sure the holder at that position is laid out, since
        // findViewHolderForAdapterPosition finds only bound holders.
        rv(details).scrollToPosition(position);
        AppDriver.idle(50);
        return rv(details).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out children, so rows off screen count too; the idle
     * inside lets loads land between checks.
     */
    private static void waitForRows(Activity details, int rows) {
        AppDriver.waitFor(() -> {
            AppDriver.idle(50);
            return rv(details).getAdapter().getItemCount() == rows;
        });
    }

    private static void menu(Activity details, int id) {
        AppDriver.idle(50);
        Toolbar toolbar = (Toolbar) details.findViewById(R.id.toolbar);
        // The assertion fails the test if no menu item handled the id.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Searches depth-first, checking v itself before its children, and returns the first view of
     * the class, or null if none matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitForToast(String text) {
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsArePagedAndPullingUpAgainAfterTheEndAsksAgain() {
        // With eleven comments, the list opens with 11 rows counting the post, so the first page
        // holds ten comments and one pull-up brings the last.
        for (int i = 0; i < 11; i++) {
            comment(mReader, "评论" + i);
        }
        ActivityPostDetails details = open(mReader);
        waitForRows(details, 11);
        assertEquals("详情帖子" + sUsers, text(row(details, 0), R.id.content));
        assertEquals("11", text(row(details, 0), R.id.comment_number));
        pullUp(details);
        waitForRows(details, 12);
        assertEquals("评论10", text(row(details, 11), R.id.content));
        // Resetting before each further pull means the no-more toast has to be shown anew, which
        // proves the third pull asked again.
        ShadowToast.reset();
        pullUp(details);
        waitForToast(details.getString(R.string.no_more));
        ShadowToast.reset();
        pullUp(details);
        waitForToast(details.getString(R.string.no_more));
    }

    @Test
    public void readerLikesAndUnlikesThePost() {
        ActivityPostDetails details = open(mReader);
        row(details, 0).findViewById(R.id.like).performClick();
        AppDriver.waitFor(() -> "1".equals(text(row(details, 0), R.id.like_number)));
        row(details, 0).findViewById(R.id.like).performClick();
        AppDriver.waitFor(() -> "0".equals(text(row(details, 0), R.id.like_number)));
    }

    @Test
    public void readerCommentsFromTheReplyBar() {
        ActivityPostDetails details = open(mReader);
        details.findViewById(R.id.post_details_bottom).performClick();
        Activity reply = AppDriver.next();
        assertTrue(reply instanceof ActivityReplyPost);
        assertEquals(mAuthor.getPersonalInfo().getNickname(), text(reply.getWindow().getDecorView(), R.id.title));
        reply.findViewById(R.id.send).performClick();
        // Sending empty content is refused with a toast, and the screen stays open for typing.
        waitForToast(reply.getString(R.string.content_not_empty));
        ((EditText) reply.findViewById(R.id.content)).setText("沙发");
        reply.findViewById(R.id.send).performClick();
        AppDriver.waitFor(reply::isFinishing);
        waitForRows(details, 2);
        assertEquals("沙发", text(row(details, 1), R.id.content));
        assertEquals("1", text(row(details, 0), R.id.comment_number));
    }

    @Test
    public void authorRepliesToACommentUnderAnAliasFromTheList() {
        comment(mReader, "第一条");
        ActivityPostDetails details = open(mAuthor);
        row(details, 1).performClick();
        Activity reply = AppDriver.next();
        assertEquals(mReader.getPersonalInfo().getNickname(), text(reply.getWindow().getDecorView(), R.id.title));
        // Waits until the user's identities have been filled in, so the alias popup has entries to
        // list.
        AppDriver.waitFor(() -> mAuthor.getPersonalInfo().getIdentities() != null);
        reply.findViewById(R.id.henshin).performClick();
        PopupWindow aliases = popup();
        ListView list = find(aliases.getContentView(), ListView.class);
        assertEquals(mAuthor.getPersonalInfo().getIdentities().size(), list.getAdapter().getCount());
        // Picks the second alias; the screen must then show it as the identity the reply is sent
        // under.
        list.performItemClick(null, 1, 1);
        String alias = mAuthor.getPersonalInfo().getIdentities().get(1);
        assertEquals(alias, text(reply.getWindow().getDecorView(), R.id.identity));
        ((EditText) reply.findViewById(R.id.content)).setText("谢谢");
        AppDriver.idle(50); // ButterKnife takes the next click once the looper has run
        reply.findViewById(R.id.send).performClick();
        waitForRows(details, 3);
        // A reply row's title joins the alias and the replied-to nickname with 回复, padded by two
        // spaces on each side.
        assertEquals(alias + "  回复  " + mReader.getPersonalInfo().getNickname(), text(row(details, 2), R.id.title));
    }

    @Test
    public void commentLikedAndUnliked() {
        comment(mAuthor, "赞我");
        ActivityPostDetails details = open(mReader);
        row(details, 1).findViewById(R.id.like).performClick();
        AppDriver.waitFor(() -> "1".equals(text(row(details, 1), R.id.like_number)));
        row(details, 1).findViewById(R.id.like).performClick();
        AppDriver.waitFor(() -> "0".equals(text(row(details, 1), R.id.like_number)));
    }

    @Test
    public void onlyOwnCommentOffersRemoveAndIsDeletedAfterConfirming() {
        comment(mAuthor, "作者的");
        comment(mReader, "读者的");
        ActivityPostDetails details = open(mReader);
        waitForRows(details, 3);
        // The author's comment at row 1 hides remove from the reader, while the reader's own
        // comment at row 2 offers it.
        assertEquals(View.GONE, row(details, 1).findViewById(R.id.remove).getVisibility());
        row(details, 2).findViewById(R.id.remove).performClick();
        AppDriver.idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForRows(details, 2);
        assertEquals("作者的", text(row(details, 1), R.id.content));
        assertEquals("1", text(row(details, 0), R.id.comment_number));
    }

    @Test
    public void authorDeletesThePostFromTheMenu() {
        ActivityPostDetails details = open(mAuthor);
        menu(details, R.id.remove);
        AppDriver.idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppDriver.waitFor(details::isFinishing);
        // After deleting, the server answers the single-post request with no data.
        assertNull(NetApi.getSinglePost(mAuthor, mPostId).toBlocking().first().getData());
    }

    @Test
    public void readerReportsThePost() {
        ActivityPostDetails details = open(mReader);
        menu(details, R.id.report);
        PopupWindow report = popup();
        assertTrue(report.isShowing());
        report.getContentView().findViewById(R.id.report_2).performClick();
        // Choosing a reason dismisses the popup at once, before the report toast arrives.
        assertFalse(report.isShowing());
        waitForToast(details.getString(R.string.success_of_report));
    }

    @Test
    public void longPressOnACommentCopiesItsText() {
        comment(mAuthor, "复制这句");
        ActivityPostDetails details = open(mReader);
        row(details, 1).performLongClick();
        PopupWindow copy = popup();
        copy.getContentView().findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also closes the popup.
        assertFalse(copy.isShowing());
    }

    @Test
    public void shareOpensThePopupWithThePictureOfThePost() {
        ActivityPostDetails details = open(mReader);
        menu(details, R.id.share);
        PopupWindow share = popup();
        assertTrue(share.isShowing());
        // The popup's image has a drawable, so the post's picture was rendered for sharing.
        assertNotNull(((ImageView) share.getContentView().findViewById(R.id.image)).getDrawable());
    }

    /** Called on EventBus's background thread after the details screen's own handler of the same event. */
    public static class Deleted {
        /**
         * Volatile because it is written on EventBus's background thread and polled from the test
         * thread.
         */
        volatile String id;

        public void onEventBackgroundThread(EventPostDeleted event) {
            id = event.id;
        }
    }

    @Test
    public void aPostDeletedMeanwhileAnswers400AndTheReplyBarThenOnlySaysSo() {
        ActivityPostDetails details = open(mReader);
        Deleted deleted = new Deleted();
        EventBus.getDefault().register(deleted);
        // Deletes the post on the server only; the open screen still shows it until a request
        // finds it gone.
        NetApi.delEntity(mAuthor, mPostId, "post").toBlocking().first();
        row(details, 0).findViewById(R.id.like).performClick();
        // The like on the deleted post leads the screen to post EventPostDeleted with this id; the
        // test waits until the background subscriber has received it.
        AppDriver.waitFor(() -> mPostId.equals(deleted.id));
        EventBus.getDefault().unregister(deleted);
        waitForToast(details.getString(R.string.post_deleted));
        // The failed like leaves the count at 0.
        assertEquals("0", text(row(details, 0), R.id.like_number));
        ShadowToast.reset();
        details.findViewById(R.id.post_details_bottom).performClick();
        waitForToast(details.getString(R.string.post_deleted));
        // After the deletion, the reply bar shows only the toast and starts no reply screen.
        assertNull(AppDriver.next());
    }

    /** Drags the list up from its last row, as the load-more listener watches for. */
    private static void pullUp(Activity details) {
        RecyclerView rv = rv(details);
        // Starts at the last row, so the drag happens where the load-more listener checks for the
        // end.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppDriver.idle(50);
        long t = SystemClock.uptimeMillis();
        // Finger down at y 300, moved to 200 and lifted: an upward drag of 100 pixels over 20 ms
        // of event time.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
    }
}
