/*
 * Exercises the feed tab and the screens reached from it: writing a post with photos, paging,
 * refreshing, deleting, liking, the image browser, reminders and the unread dot. user() registers
 * numbered accounts, adds a school and caches the personal data. post() writes straight through
 * NetApi into the user's first circle and returns the new post's id from the JSON reply. drag()
 * sends made-up MotionEvents, and pullDown() also ends the refresh spinner's animation through
 * reflection. compose() and pick() take a test from the post button through the circle picker to a
 * photo chosen from the gallery, answering the screen's activity-for-result request with a file
 * URI.
 */
package io.prilator.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import io.prilator.connect.qiuniu.QiNiuUploadManager;
import io.prilator.connect.ui.activity.ActivityBrowserImages;
import io.prilator.connect.ui.activity.ActivityLogin;
import io.prilator.connect.ui.activity.ActivityMain;
import io.prilator.connect.ui.activity.ActivityPostDetails;
import io.prilator.connect.ui.activity.ActivityRemind;
import io.prilator.connect.ui.activity.ActivitySelectTargetCircle;
import io.prilator.connect.ui.activity.ActivitySendPost;
import io.prilator.data.model.CircleBean;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.NetApi;
import io.prilator.recyclerview.RecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feed tab: browsing, liking, images, writing a post with photos, reminders and the unread dot. */
public class FeedTest extends AppTestBase {
    /**
     * A counter that is raised before each use, so the first user gets "1393" plus "0000001",
     * which is 13930000001. Every call in a run gets a new number, and the 1393 prefix keeps these
     * numbers apart from CircleTest's 1394 ones.
     */
    private static int sUsers;

    /** A user who went to the school, so that users of one school share its circle. */
    private static UserInfo user(String nickname, String school) {
        UserInfo u = AppDriver.register(String.format("1393%07d", ++sUsers), "动态" + nickname);
        NetApi.modifyDegree(u, "add", 0, school, "本科", "2010.09", "2014.07").toBlocking().first();
        // The personal data is stored on the UserInfo because post() reads the nickname from it.
        u.setPersonalInfo(NetApi.getPersonalData(u).toBlocking().first());
        return u;
    }

    private static String post(UserInfo u, String content, String... pictureKeys) {
        // The post goes into the first circle the server lists for the user. The reply's data is a
        // JSON string whose "id" field is returned; tests pass it to delete, like and comment
        // calls.
        CircleBean circle = NetApi.getCircles(u).toBlocking().first().get(0);
        return JSON.parseObject(NetApi.sendPost(u, circle.getGid(), circle.getGname(), content, Arrays.asList(pictureKeys),
                u.getPersonalInfo().getNickname()).toBlocking().first().getData()).getString("id");
    }

    private static File png(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 120 by 90 bitmap of one colour is written as a PNG into the app's cache directory.
        // Later checks expect the uploaded copy under a 60x45 path and read its colour at pixel
        // (0,0).
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** The user logged in on the main screen; its feed tab. */
    private static View feedOf(UserInfo u) {
        PrilatorApplication.saveUserInfo(u);
        // No tab is clicked; the fragment tagged "connect" is read as soon as ActivityMain has
        // opened.
        ActivityMain main = (ActivityMain) AppDriver.open(ActivityMain.class, null);
        return main.getSupportFragmentManager().findFragmentByTag("connect").getView();
    }

    private static RecyclerView rows(View parent, int count) {
        RecyclerView rv = (RecyclerView) parent.findViewById(R.id.recycler_view);
        // The wait is on the adapter's item count, which must equal count exactly; the short idle
        // then gives the rows time to lay out before callers use getChildAt.
        AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == count);
        AppDriver.idle(100);
        return rv;
    }

    @SuppressWarnings("unchecked")
    private static PostBean item(RecyclerView rv, int i) {
        // The index is an adapter position, so this reads items that are not laid out too.
        return ((RecyclerViewAdapter<PostBean>) rv.getAdapter()).getItem(i);
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten MOVE events each cover one tenth of the distance, 10 ms apart. For fromY 50 and toY
        // 500 they land at 95, 140 and so on up to 500, with the UP at 110 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
        AppDriver.idle(1000);
    }

    /** Pulls the feed down from its top until the spinner refreshes. */
    private static SwipeRefreshLayout pullDown(View feed) throws Exception {
        RecyclerView rv = (RecyclerView) feed.findViewById(R.id.recycler_view);
        // The list is scrolled back to the top first, since the SwipeRefreshLayout takes a
        // downward pull only when its list is at the top. The drag then pulls 450 px down, from y
        // 50 to y 500.
        rv.scrollToPosition(0);
        AppDriver.idle(100);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipe_refresh_layout);
        drag(swipe, 50, 500);
        assertTrue(swipe.isRefreshing());
        // The spinner's view animation, whose end starts the refresh, does not run here: it is ended as a frame would.
        View spinner = swipe.getChildAt(swipe.getChildAt(0) == rv ? 1 : 0);
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        return swipe;
    }

    /** From the feed's post button through the circle picker to the compose screen. */
    private static Activity compose(View feed) throws Exception {
        feed.findViewById(R.id.right_button).performClick();
        Activity select = AppDriver.waitForNext();
        assertTrue(select instanceof ActivitySelectTargetCircle);
        // The picker must show exactly two rows, and the circle name in the second laid-out row is
        // clicked. The picker has to finish itself once a circle is chosen.
        RecyclerView circles = rows(select.getWindow().getDecorView(), 2);
        circles.getChildAt(1).findViewById(R.id.circle_name).performClick();
        assertTrue(select.isFinishing());
        Activity send = AppDriver.waitForNext();
        assertTrue(send instanceof ActivitySendPost);
        AppDriver.idle(100);
        return send;
    }

    /** Picks a photo from the gallery through the app's chooser. */
    private static void pick(Activity send, File photo) {
        send.findViewById(R.id.add_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult request;
        // Requests with a negative request code are skipped until one with a code of zero or more
        // turns up. That request is answered with RESULT_OK and the photo's file URI as its data.
        do {
            request = shadowOf(send).getNextStartedActivityForResult();
        } while (request.requestCode < 0);
        shadowOf(send).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aPostWithAPhotoIsWrittenInACircleThroughTheScreens() throws Exception {
        UserInfo a = user("作者", "动态一中");
        View feed = feedOf(a);
        Activity send = compose(feed);
        ((EditText) send.findViewById(R.id.content)).setText("动态的第一帖");
        // The henshin button opens a ListPopupWindow of identities. The second of its two entries
        // sets the shown identity to the school's anonymous name.
        send.findViewById(R.id.henshin).performClick();
        ListView aliases = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        AppDriver.waitFor(() -> aliases.getAdapter().getCount() == 2);
        aliases.performItemClick(null, 1, 1);
        assertEquals("动态一中的某人", ((TextView) send.findViewById(R.id.identity)).getText().toString());

        RecyclerView photos = (RecyclerView) send.findViewById(R.id.recycler_view);
        int[] colors = {0xFF3366CC, 0xFFCC6633, 0xFF33CC66};
        for (int i = 0; i < colors.length; i++) {
            int picked = i + 1;
            // Each pick waits until the photo list holds exactly that many items, so the three
            // photos are added one at a time and in colour order.
            pick(send, png("photo" + (colors.length - i) + ".png", colors[i])); // names in falling order
            AppDriver.waitFor(() -> photos.getAdapter().getItemCount() == picked);
        }
        rows(send.getWindow().getDecorView(), 3);
        // The laid-out child at index 1 is the second photo picked, the orange one, and its delete
        // button removes it, leaving two.
        photos.getChildAt(1).findViewById(R.id.delete).performClick();
        AppDriver.idle(100);
        assertEquals(2, photos.getAdapter().getItemCount());

        send.findViewById(R.id.publish).performClick();
        AppDriver.waitFor(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isFinishing());
        // The newest feed item, at index 0, is the post just published; it must keep the identity
        // that was chosen, not the account's nickname.
        PostBean sent = NetApi.getFeeds(a, 10, 0).toBlocking().first().get(0);
        assertEquals("动态的第一帖", sent.getContent());
        assertEquals("动态一中的某人", sent.getNickname());
        assertEquals(2, sent.getPictures().size());
        // In the order picked: the blue photo, then the green one (the orange one was deleted).
        for (int i = 0; i < 2; i++) {
            // Each picture URL must carry the 60x45 size, half of the 120 by 90 PNG. For the first
            // photo, 0xFF3366CC has a blue channel of 0xCC, which is above 0xA0; the green photo,
            // 0xFF33CC66, has a green channel of 0xCC.
            assertTrue(sent.getPictures().get(i).contains("/post/60x45/"));
            try (InputStream in = new URL(sent.getPictures().get(i)).openStream()) {
                int pixel = BitmapFactory.decodeStream(in).getPixel(0, 0);
                assertTrue(Integer.toHexString(pixel), (i == 0 ? Color.blue(pixel) : Color.green(pixel)) > 0xA0);
            }
        }
        // The feed was loaded before the post was written. It must still come to show the new row,
        // with both thumbnails in the grid and the circle name, identity and content.
        View row = rows(feed, 1).getChildAt(0);
        GridView grid = (GridView) row.findViewById(R.id.grid_view_small_images);
        AppDriver.waitFor(() -> grid.getChildCount() == 2);
        assertTrue(AppDriver.texts(row).containsAll(Arrays.asList("动态一中", "动态一中的某人", "动态的第一帖")));
        // The author's preset avatar is served and replaces the default head.
        Bitmap preset = BitmapFactory.decodeResource(send.getResources(), R.mipmap.man_head_icon_5);
        ImageView head = (ImageView) row.findViewById(R.id.head_portrait);
        // The head is polled until its bitmap's pixel at (30,30) equals that of the bundled preset
        // avatar R.mipmap.man_head_icon_5.
        AppDriver.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(30, 30) == preset.getPixel(30, 30));
    }

    @Test
    public void anExpiredLoginOnTheFeedShowsBothMessagesOnTheLoginScreen() {
        UserInfo u = user("过期", "动态九中");
        // The token is replaced with one the server never issued, so every request from the main
        // screen is refused.
        u.setToken("not-issued");
        Throwable[] crash = new Throwable[1];
        // Any uncaught exception on this thread is recorded rather than thrown. Setting the
        // handler back to null in finally makes the thread use the default handler again.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Activity main = (Activity) feedOf(u).getContext();
            // The login screen must open, and both the network_abnormal and relogin toasts must be
            // shown and left uncancelled.
            assertTrue(AppDriver.waitForNext() instanceof ActivityLogin);
            AppDriver.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.network_abnormal)));
            assertTrue(ShadowToast.showedToast(main.getString(R.string.relogin)));
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                assertFalse(shadowOf(toast).isCancelled());
            }
            // The feed, the circles and the mine tab all meet the 403; none of their handlers may crash the app.
            AppDriver.idle(1000);
            assertNull(crash[0]);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void aFailedPhotoUploadAddsNoThumbnailAndClosesItsProgress() throws Exception {
        Activity send = compose(feedOf(user("空拍", "动态七中")));
        // gone.png is never written, so the upload of the picked file fails.
        pick(send, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        AppDriver.waitFor(() -> send.getString(R.string.upload_post_image_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) send.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The latest dialog, the upload progress, must be closed once the failure toast has
        // appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFeedPagesOnPullUpAndReloadsOnPullDown() throws Exception {
        UserInfo writer = user("写手", "动态二中");
        // With eleven posts and pages of ten, the first page holds 第11帖 down to 第2帖, and the next
        // page holds only 第1帖.
        for (int i = 1; i <= 11; i++) {
            post(writer, "第" + i + "帖");
        }
        View feed = feedOf(user("读者", "动态二中"));
        RecyclerView rv = rows(feed, 10);
        rv.scrollToPosition(9);
        AppDriver.idle(100);
        // With the last row in view, dragging upward by 200 px, from y 300 to y 100, loads the
        // next page and appends it as item 10.
        drag(rv, 300, 100);
        rows(feed, 11);
        assertEquals("第1帖", item(rv, 10).getContent());

        post(writer, "新帖");
        SwipeRefreshLayout swipe = pullDown(feed);
        AppDriver.waitFor(() -> "新帖".equals(item(rv, 0).getContent()));
        // A refresh replaces the list with the first page only, so the count drops from 11 back to
        // 10, with the new post first.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        AppDriver.idle(100);
        rv.getChildAt(0).performClick();
        assertTrue(AppDriver.waitForNext() instanceof ActivityPostDetails);
    }

    @Test
    public void aDeletedPostGoesFromEveryPlaceInTheFeedAndNoOtherPostGoes() throws Exception {
        UserInfo a = user("重复", "动态十中");
        for (int i = 1; i <= 11; i++) {
            post(a, "第" + i + "帖");
        }
        View feed = feedOf(a);
        RecyclerView rv = rows(feed, 10);
        // After this post the server's order is 新帖, 第11帖 … 第1帖. The second page, at offset 10, is
        // 第2帖 and 第1帖, so the list shows 12 items with 第2帖 at both 9 and 10.
        post(a, "新帖"); // pushes 第2帖 onto the next page as well
        rv.scrollToPosition(9);
        AppDriver.idle(100);
        drag(rv, 300, 100);
        rows(feed, 12);
        assertEquals("第2帖", item(rv, 10).getContent());

        rv.scrollToPosition(10);
        AppDriver.waitFor(() -> rv.findViewHolderForAdapterPosition(10) != null);
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        Activity details = AppDriver.waitForNext();
        AppDriver.idle(100);
        // The remove action is run through the details screen's toolbar menu, then confirmed with
        // the ok button in the dialog.
        assertTrue(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.remove, 0));
        AppDriver.idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Deleting one post removes both of its copies, taking the count from 12 to 10. No other
        // post is lost, which leaves 第1帖 last, at index 9.
        AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        AppDriver.idle(100);
        for (int i = 0; i < 10; i++) {
            assertFalse("第2帖".equals(item(rv, i).getContent()));
        }
        assertEquals("第1帖", item(rv, 9).getContent());
    }

    @Test
    public void aRefreshThatFindsNoPostsLeftEmptiesTheFeed() throws Exception {
        UserInfo a = user("删帖", "动态八中");
        String id = post(a, "马上删");
        View feed = feedOf(user("看客", "动态八中"));
        RecyclerView rv = rows(feed, 1);
        // The only post is deleted behind the feed's back, so the refresh comes back with an empty
        // page.
        NetApi.delEntity(a, id, "post").toBlocking().first();
        pullDown(feed);
        AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 0);
        AppDriver.idle(100);
        // The adapter being empty is not enough: no old rows may stay laid out either.
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void aPostIsLikedAndUnlikedFromItsFeedRow() {
        UserInfo a = user("被赞", "动态三中");
        post(a, "求赞");
        UserInfo b = user("点赞", "动态三中");
        View row = rows(feedOf(b), 1).getChildAt(0);
        TextView count = (TextView) row.findViewById(R.id.like_number);
        row.findViewById(R.id.like).performClick();
        // Each click must change both the row's count text and what the server reports for the
        // reader's isLike.
        AppDriver.waitFor(() -> "1".equals(count.getText().toString()));
        assertTrue(NetApi.getFeeds(b, 10, 0).toBlocking().first().get(0).isIsLike());
        row.findViewById(R.id.like).performClick();
        AppDriver.waitFor(() -> "0".equals(count.getText().toString()));
        assertFalse(NetApi.getFeeds(b, 10, 0).toBlocking().first().get(0).isIsLike());
    }

    @Test
    public void aLikeAnsweredAfterItsRowMovedToAnotherPostStaysWithTheLikedPost() {
        UserInfo a = user("滚动", "动态十一中");
        for (int i = 1; i <= 10; i++) {
            post(a, "滚动第" + i + "帖");
        }
        RecyclerView rv = rows(feedOf(a), 10);
        View first = rv.getChildAt(0);
        // The liked post is the adapter's first item, held here so its own state can be checked
        // after its row has been rebound.
        PostBean liked = item(rv, 0);
        first.findViewById(R.id.like).performClick();
        // The feed scrolls on before the answer is handled, and the row is bound to another post.
        rv.scrollBy(0, 100000);
        assertNotSame(liked, first.getTag());
        AppDriver.waitFor(liked::isIsLike);
        assertEquals(1, liked.getLikeCount());
        assertFalse(((PostBean) first.getTag()).isIsLike());
        assertEquals("0", ((TextView) first.findViewById(R.id.like_number)).getText().toString());
    }

    @Test
    public void theImagesOfAFeedRowOpenFullScreen() throws Exception {
        UserInfo a = user("摄影", "动态四中");
        // The upload token is read from the JSON data that getImageUploadToken returns.
        String token = JSON.parseObject(NetApi.getImageUploadToken(a).toBlocking().first().getData()).getString("token");
        String[] keys = new String[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            // The colours differ between the two images: for i = 1, 0xFF33AA33 + 0x880000 =
            // 0xFFBBAA33. Each upload is awaited until its callback hands back a key, and the keys
            // then become the post's pictures.
            QiNiuUploadManager.upload(Uri.fromFile(png("p" + i + ".png", 0xFF33AA33 + i * 0x880000)), 60, 45, token,
                    (key, info, response) -> keys[n] = key);
            AppDriver.waitFor(() -> keys[n] != null);
        }
        post(a, "两张图", keys);
        GridView grid = (GridView) rows(feedOf(a), 1).getChildAt(0).findViewById(R.id.grid_view_small_images);
        // Clicking the second thumbnail must open the browser on page index 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity browser = AppDriver.waitForNext();
        assertTrue(browser instanceof ActivityBrowserImages);
        ViewPager pager = (ViewPager) browser.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The condition fails while any pager child still has no drawable, and it holds only when
        // both pages are present.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });
    }

    @Test
    public void remindersListTheLikeAndTheCommentRemoveOneAndOpenThePost() {
        UserInfo a = user("楼主", "动态五中");
        String id = post(a, "有人吗");
        UserInfo b = user("路人", "动态五中");
        // The other user both likes and comments, so the author's reminder list should hold two
        // entries.
        NetApi.recordLike(b, id, id, 0).toBlocking().first();
        NetApi.issueComment(b, id, id, "我在", "动态路人甲", 0).toBlocking().first();
        feedOf(a).findViewById(R.id.left).performClick();
        Activity remind = AppDriver.waitForNext();
        assertTrue(remind instanceof ActivityRemind);
        RecyclerView rv = rows(remind.getWindow().getDecorView(), 2);
        List<String> texts = AppDriver.texts(remind);
        // The texts list is the assertion message, so a failure shows every text that was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("动态路人甲", "我在", "动态路人", "赞了你的帖子", "有人吗")));

        // A long click on the second row opens a popup whose remove button deletes that reminder.
        // The server must then list exactly one.
        rv.getChildAt(1).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remove).performClick();
        AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, JSON.parseArray(NetApi.getRemindMessageList(a).toBlocking().first().getData()).size());

        AppDriver.idle(100);
        rv.getChildAt(0).performClick();
        Activity details = AppDriver.waitForNext();
        assertTrue(details instanceof ActivityPostDetails);
    }

    @Test
    public void theUnreadDotShowsAfterALikeAndGoesWhenTheRemindersOpen() {
        UserInfo a = user("等消息", "动态六中");
        String id = post(a, "等人赞");
        UserInfo b = user("来赞", "动态六中");
        PrilatorApplication.setUnreadMsgNumber(0); // as in a new process
        View feed = feedOf(a);
        View dot = feed.findViewById(R.id.left_red_point);
        assertEquals(View.GONE, dot.getVisibility());
        NetApi.recordLike(b, id, id, 0).toBlocking().first();
        // A round of the poller, as its period would bring.
        PrilatorApplication.startReadUnreadMsgNumber();
        AppDriver.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        feed.findViewById(R.id.left).performClick();
        // The dot is hidden as soon as the reminder button is clicked, before the reminder screen
        // has opened, and the stored unread count goes back to 0.
        assertEquals(View.GONE, dot.getVisibility());
        assertTrue(AppDriver.waitForNext() instanceof ActivityRemind);
        assertEquals(0, PrilatorApplication.getUnreadMsgNumber());
    }
}
