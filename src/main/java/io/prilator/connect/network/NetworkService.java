/*
 * Wraps the app's NetApi requests in static methods that each return an RxJava Observable, passing
 * PrilatorApplication.getUserInfo() for requests tied to the signed-in user. Every method except
 * getUnreadMsgNumber composes its result with the transformer from UtilRx.getIoMainTransformaer().
 * The user info is read when a method is called, not when the returned Observable is subscribed.
 * Loading the class installs RxMapShowToast into NetApi, and login also raises a progress dialog
 * through ShowProgressDialogAction. A volatile availability flag is kept for other code to read
 * and set, but none of the request methods here consult it.
 */
package io.prilator.connect.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.utils.LoginUtils;
import io.prilator.data.model.CircleBean;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.ResultBean;
import io.prilator.data.network.NetApi;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.SharedPreferencesUtils;
import io.prilator.utils.UtilLog;
import io.prilator.utils.UtilRx;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 网络服务层
 * <p/>
 * 抽象出:<br/>
 * <pre>
 * 1.处理网络结果，并根据结果做相应的操作，如显示结果文本；处理登录信息等.
 * 2.UI层操作，如是否在Dialog中执行等.
 * 3.网络服务是否可用
 * </pre>
 */
public class NetworkService {

    static {
        // Runs once, when NetworkService is first initialized, which happens on the first call to
        // any of its static methods. NetApi is handed the result-mapping function only from then
        // on.
        NetApi.setShowResultAction(new RxMapShowToast());
    }

    /**
     * Starts as true and changes only through setNetworkServiceAvailable. Because it is volatile,
     * a value written on one thread is seen by readers on other threads without extra locking.
     */
    private static volatile boolean sNetworkServiceAvailable = true;

    /**
     * Private because the class holds only static members and is never instantiated.
     */
    private NetworkService() {

    }


    public static boolean isNetworkServiceAvailable() {
        return sNetworkServiceAvailable;
    }

    public static void setNetworkServiceAvailable(boolean sNetworkServiceAvailable) {
        NetworkService.sNetworkServiceAvailable = sNetworkServiceAvailable;
    }

    /**
     * 获取未读消息数目
     *
     * @return
     */
    public static Observable<ResultBean> getUnreadMsgNumber() {
        // The only method that skips UtilRx.getIoMainTransformaer(), so the caller gets the
        // Observable exactly as NetApi built it and must choose threads itself.
        Observable<ResultBean> ret = NetApi.getUnreadMsgNumber(PrilatorApplication.getUserInfo());

        return ret;
    }

    /**
     * 标记消息已读。
     *
     * @return
     */
    public static Observable<ResultBean> markMsgRead() {
        Observable<ResultBean> ret = NetApi.markMsgRead(PrilatorApplication.getUserInfo())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 移除一个动态消息。如果为-1，则表示移除所有消息。
     *
     * @param id
     * @return
     */
    public static Observable<ResultBean> removeRemindMsg(int id) {

        Observable<ResultBean> ret = NetApi.removeRemindMsg(PrilatorApplication.getUserInfo(), id)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 移除所有动态消息。
     *
     * @return
     */
    public static Observable<ResultBean> removeAllRemindMsges() {
        // Delegates with the sentinel -1, so it shares removeRemindMsg's request path and
        // transformer.
        return removeRemindMsg(-1);
    }

    /**
     * 投诉。
     *
     * @param targetUserId 投诉该用户。
     * @param reason       投诉原因。
     * @return
     */
    public static Observable<ResultBean> reportPost(String targetUserId, String postId, String reason) {
        // The fourth argument to NetApi.report is passed as null, and only the target user, post
        // id and reason come from the caller.
        Observable<ResultBean> ret = NetApi.report(PrilatorApplication.getUserInfo(), targetUserId, postId, null, reason)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 加入视野
     *
     * @param circleId
     * @param focus
     * @return
     */
    public static Observable<ResultBean> enableCircles(String circleId, boolean focus) {
        // Wraps the single circle in a one-entry map because NetApi.enableCircles takes a map of
        // circle ids to flags. For example, enableCircles("c1", true) sends {c1=true}, while
        // modifyFocus accepts a whole map at once.
        ArrayMap<String, Boolean> groups = new ArrayMap<>();
        groups.put(circleId, focus);
        return NetApi.enableCircles(PrilatorApplication.getUserInfo(), groups)
                .compose(UtilRx.getIoMainTransformaer());
    }

    public static Observable<List<PostBean>> getFeeds(int limit, int offset) {
        Observable<List<PostBean>> ret = NetApi.getFeeds(PrilatorApplication.getUserInfo(), limit, offset)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 发送短信验证码
     *
     * @param tel
     * @return
     */
    public static Observable<ResultBean> sendSmsValidationNumber(String tel) {

        // Needs no user info, since it is used before login, where the phone number alone
        // identifies the request.
        Observable<ResultBean> ret = NetApi.sendSmsValidationNumber(tel)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 注册
     *
     * @param avatar
     * @param birthday
     * @param nickname
     * @param gender
     * @param loginToken
     * @return
     */
    public static Observable<ResultBean> registry(String avatar, String birthday, String nickname, String gender, String loginToken) {
        // Takes the login token from the caller rather than from getUserInfo(), because
        // registration happens before a user session exists.
        Observable<ResultBean> ret = NetApi.registry(avatar, birthday, nickname, gender, loginToken)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 图片上传的token。
     *
     * @return
     */
    public static Observable<ResultBean> getImageUploadToken() {
        Observable<ResultBean> ret = NetApi.getImageUploadToken(PrilatorApplication.getUserInfo())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }


    public static Observable<Object> login(String tel, String code) {
        // doOnSubscribe is placed before compose, so the dialog is raised when the subscription
        // reaches this point of the chain. That may not be the main thread, which is why
        // ShowProgressDialogAction posts its work to the UI thread.
        Observable<Object> ret = NetApi.login(tel, code)
                .doOnSubscribe(new ShowProgressDialogAction("正在登录..."))
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    // region 删除网络实体数据
    public static Observable<ResultBean> delGame(long id) {
        // Each of the five delete methods differs only in the type string passed to
        // NetApi.delEntity; celebrities use "star" and travel destinations use "travel". The id is
        // a long here, unlike delPost and delComment.
        return NetApi.delEntity(PrilatorApplication.getUserInfo(), "game", id)
                .compose(UtilRx.getIoMainTransformaer());
    }

    public static Observable<ResultBean> delCeleb(long id) {
        return NetApi.delEntity(PrilatorApplication.getUserInfo(), "star", id)
                .compose(UtilRx.getIoMainTransformaer());
    }

    public static Observable<ResultBean> delNextTravelDst(long id) {
        return NetApi.delEntity(PrilatorApplication.getUserInfo(), "travel", id)
                .compose(UtilRx.getIoMainTransformaer());
    }

    public static Observable<ResultBean> delMovie(long id) {
        return NetApi.delEntity(PrilatorApplication.getUserInfo(), "movie", id)
                .compose(UtilRx.getIoMainTransformaer());
    }

    public static Observable<ResultBean> delBook(long id) {
        return NetApi.delEntity(PrilatorApplication.getUserInfo(), "book", id)
                .compose(UtilRx.getIoMainTransformaer());
    }
    // endregion

    // region 修改个人信息
    public static Observable<ResultBean> modifyNickname(String name) {
        // Uses the three-argument modifyBasicEntity form, sending one field name and its value.
        // modifyGender, modifyBirthday and modifySexualOrientation use the same form.
        Observable<ResultBean> ret = NetApi.modifyBasicEntity(PrilatorApplication.getUserInfo(), "nickname", name)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyAvatar(String avatar) {
        Observable<ResultBean> ret = NetApi.modifyAvatar(PrilatorApplication.getUserInfo(), avatar)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> getIp() {

        // Sends no user info, and the result is only composed with the shared transformer.
        return NetApi.getIp()
                .compose(UtilRx.getIoMainTransformaer())
                ;
    }

    public static Observable<ResultBean> modifyGender(String gender) {
        Observable<ResultBean> ret = NetApi.modifyBasicEntity(PrilatorApplication.getUserInfo(), "gender", gender)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyHomeTown(String hometownCity, String hometownProvince) {
        // Builds a JSON body so both hometown fields go in one request through the two-argument
        // modifyBasicEntity form, instead of two separate field updates.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hometownCity", hometownCity);
        jsonObject.put("hometownProvince", hometownProvince);
        Observable<ResultBean> ret = NetApi.modifyBasicEntity(PrilatorApplication.getUserInfo(), jsonObject.toJSONString())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyResidencePlace(String city, String cityProvince) {
        // The keys here are "city" and "province", not the "hometown" prefix used by
        // modifyHomeTown. For example, ("Hangzhou", "Zhejiang") serializes to
        // {"city":"Hangzhou","province":"Zhejiang"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("city", city);
        jsonObject.put("province", cityProvince);
        Observable<ResultBean> ret = NetApi.modifyBasicEntity(PrilatorApplication.getUserInfo(), jsonObject.toJSONString())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyNeighorhoods(String action, long neighborhoodId, String name,
                                                            String residencePlace, String place, String addr) {
        // The action string is forwarded unchanged, and its accepted values are defined by NetApi
        // and the server. The same holds for the game, star, book, movie, travel, degree and
        // work-resume methods below.
        Observable<ResultBean> ret = NetApi.modifyNeighorhoods(PrilatorApplication.getUserInfo(), action, neighborhoodId,
                name, residencePlace, place, addr)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyBirthday(String birthday) {
        Observable<ResultBean> ret = NetApi.modifyBasicEntity(PrilatorApplication.getUserInfo(), "birthday", birthday)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyFocus(Map<String, Boolean> enables) {
        // Sends the caller's whole map of ids to flags in one request. enableCircles is the
        // single-entry variant.
        Observable<ResultBean> ret = NetApi.modifyFocus(PrilatorApplication.getUserInfo(),
                enables)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyGame(String action, String name, long id) {

        Observable<ResultBean> ret = NetApi.modifyGame(PrilatorApplication.getUserInfo(),
                action, name, id)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyStar(String action, String name, long id) {

        Observable<ResultBean> ret = NetApi.modifyStar(PrilatorApplication.getUserInfo(),
                action, name, id)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyBook(String action, String name, long id) {

        Observable<ResultBean> ret = NetApi.modifyBook(PrilatorApplication.getUserInfo(),
                action, name, id)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyMovie(String action, String name, long id) {

        Observable<ResultBean> ret = NetApi.modifyMovie(PrilatorApplication.getUserInfo(),
                action, name, id)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyNextTravelDst(String action, String name, long id) {

        Observable<ResultBean> ret = NetApi.modifyNextTravelDst(PrilatorApplication.getUserInfo(),
                action, name, id)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }



    public static Observable<ResultBean> modifySexualOrientation(String so) {
        Observable<ResultBean> ret = NetApi.modifyBasicEntity(PrilatorApplication.getUserInfo(), "sexualOrientation", so)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyDegree(String action, long id, String schoolName,
                                                      String degree, String startDate, String endDate) {
        Observable<ResultBean> ret = NetApi.modifyDegree(PrilatorApplication.getUserInfo(), action, id,
                schoolName, degree, startDate, endDate)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> modifyWorkResume(String action, long id, String companyName, String title,
                                                          String startDate, String endDate) {
        Observable<ResultBean> ret = NetApi.modifyWorkResume(PrilatorApplication.getUserInfo(), action, id,
                companyName, title, startDate, endDate)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }
    // endregion


    /**
     * 获取所有圈子。
     *
     * @return
     */
    public static Observable<List<CircleBean>> getCircles() {
        Observable<List<CircleBean>> ret = NetApi.getCircles(PrilatorApplication.getUserInfo())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 获得个人信息。
     *
     * @return
     */
    public static Observable<PersonalInfo> getPersonalData() {
        Observable<PersonalInfo> ret = NetApi.getPersonalData(PrilatorApplication.getUserInfo())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }


    /**
     * 获得学校列表的自动完成。
     *
     * @param key
     * @param context
     * @return
     */
    public static Observable<List<String>> getSchoolAutoComplete(String key, Context context) {
        // The context is used only to read the app version code, which is turned into a String by
        // concatenating it with "". The three autocomplete methods differ only in the category
        // string "school", "destination" or "profession".
        Observable<List<String>> ret = NetApi.getAutoComplete("school", key, Build.DEVICE,
                Build.VERSION.RELEASE, AndroidUtils.getVersionCode(context) + "")
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<List<String>> getDestinationAutoComplete(String key, Context context) {
        Observable<List<String>> ret = NetApi.getAutoComplete("destination", key, Build.DEVICE,
                Build.VERSION.RELEASE, AndroidUtils.getVersionCode(context) + "")
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<List<String>> getProfessionAutoComplete(String key, Context context) {
        Observable<List<String>> ret = NetApi.getAutoComplete("profession", key, Build.DEVICE,
                Build.VERSION.RELEASE, AndroidUtils.getVersionCode(context) + "")
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> checkNickname(String nickname) {
        // Needs no user info, so it can run during registration before a session exists.
        return NetApi.checkNickname(nickname)
                .compose(UtilRx.getIoMainTransformaer());
    }


    public static Observable<ResultBean> sendPost(CircleBean circle,
                                                  String text, Collection<String> imageLocalPathOrUrl, String areaName) {
        // circle is dereferenced here, while the Observable is being built, so a null circle
        // throws at call time instead of being delivered as an Observable error.
        Observable<ResultBean> ret = NetApi.sendPost(PrilatorApplication.getUserInfo(), circle.getGid()
                , circle.getGname(), text, imageLocalPathOrUrl, areaName)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> getCommentList(String postId, int limit, int skip) {
        Observable<ResultBean> ret = NetApi.getCommentList(PrilatorApplication.getUserInfo(), postId, limit, skip)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> getPostList(String groupId, int limit, int skip) {
        Observable<ResultBean> ret = NetApi.getPostList(PrilatorApplication.getUserInfo(), groupId, limit, skip)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> recordPostLike(String postId) {
        // postId is passed as both the liked target and the owning post, and the trailing 0 marks
        // a post like. recordCommentLike passes 1 with a separate comment id and post id.
        Observable<ResultBean> ret = NetApi.recordLike(PrilatorApplication.getUserInfo(), postId, postId,
                0)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> recordCommentLike(String commentId, String postId) {
        Observable<ResultBean> ret = NetApi.recordLike(PrilatorApplication.getUserInfo(), commentId, postId,
                1)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;

    }

    public static Observable<ResultBean> removePostLike(String postId) {
        // The trailing 0 and 1 in the two removeLike calls match the post and comment codes used
        // by the recordLike calls above.
        Observable<ResultBean> ret = NetApi.removeLike(PrilatorApplication.getUserInfo(), postId,
                0)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> removeCommentLike(String commentId) {
        Observable<ResultBean> ret = NetApi.removeLike(PrilatorApplication.getUserInfo(), commentId,
                1)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> delPost(String postId) {
        // Here the id string comes before the type string, the reverse of delGame's argument
        // order, and it goes to the delEntity overload that takes two strings.
        Observable<ResultBean> ret = NetApi.delEntity(PrilatorApplication.getUserInfo(), postId,
                "post")
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> getIdentities() {
        Observable<ResultBean> ret = NetApi.getIdentities(PrilatorApplication.getUserInfo())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> delComment(String commentId) {
        Observable<ResultBean> ret = NetApi.delEntity(PrilatorApplication.getUserInfo(), commentId,
                "comment")
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> getRemindMessageList() {
        Observable<ResultBean> ret = NetApi.getRemindMessageList(PrilatorApplication.getUserInfo())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> issueComment(String postId, String parentId,
                                                      String text, String areaName, int identity) {
        // NetApi.issueComment receives parentId before postId, the opposite of this method's own
        // parameter order. Keep the two in step when changing either signature.
        Observable<ResultBean> ret = NetApi.issueComment(PrilatorApplication.getUserInfo(),
                parentId, postId, text, areaName, identity)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> getSinglePost(String postId) {
        Observable<ResultBean> ret = NetApi.getSinglePost(PrilatorApplication.getUserInfo(), postId)
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> enableLikePush(final boolean enable) {
        // setSettings takes the complete push settings, so the reply flag is filled in from
        // SharedPreferencesUtils.enablerResponseToMe(). For example, enableLikePush(false) with
        // replies stored as on sends {"enableLikesPush":false,"enableReplyPush":true}. The stored
        // preference is not updated here.
        JSONObject setting = new JSONObject();
        setting.put("enableLikesPush", enable);
        setting.put("enableReplyPush", SharedPreferencesUtils.enablerResponseToMe());

        Observable ret = NetApi.setSettings(PrilatorApplication.getUserInfo(), setting.toJSONString())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    public static Observable<ResultBean> enableReplyPush(final boolean enable) {
        // Mirrors enableLikePush: the new reply flag is sent together with the stored like flag
        // from SharedPreferencesUtils.enableLikeMe(), so one request never clears the other
        // setting.
        JSONObject setting = new JSONObject();
        setting.put("enableReplyPush", enable);
        setting.put("enableLikesPush", SharedPreferencesUtils.enableLikeMe());

        Observable ret = NetApi.setSettings(PrilatorApplication.getUserInfo(), setting.toJSONString())
                .compose(UtilRx.getIoMainTransformaer());

        return ret;
    }

    /**
     * 失败时显示结果文本，并交由登录工具处理结果。
     */
    static class RxMapShowToast implements Func1<ResultBean, ResultBean> {

        /**
         * Private, so the instance created in the static block is the only one made in this class.
         */
        private RxMapShowToast() {
        }

        @Override
        public ResultBean call(final ResultBean resultBean) {
            // The activity is captured before either branch runs, so both posted runnables refer
            // to the activity that was current when the result arrived.
            final Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
            // A null result skips the message but still reaches the login step below. A failed
            // result with a null message shows an empty string.
            if (resultBean != null && !resultBean.isSuccess()) {
                final String textToShow = resultBean.getMessage();
                AndroidUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilLog.showTextV(textToShow == null ? "" : textToShow, "");
                    }
                });
            }
            // Runs for every result, successful or not and including null. Whether a login screen
            // actually opens is decided inside LoginUtils.jumpToLogin.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginUtils.jumpToLogin(activity, resultBean);
                    }
                });
            }

            // Returns its input unchanged, so the chain that applies it sees the same ResultBean,
            // and the toast and login work happen only as side effects.
            return resultBean;
        }
    }

    /**
     * Used as a doOnSubscribe action that opens a progress dialog with a fixed text when a request
     * is subscribed.
     */
    private static class ShowProgressDialogAction implements Action0 {

        private String mContent;

        public ShowProgressDialogAction(String content) {
            mContent = content;
        }

        @Override
        public void call() {

            // The current activity is looked up twice, once to post the runnable and again inside
            // it. The dialog is therefore attached to whichever activity is current when the UI
            // thread runs the runnable.
            PrilatorActivityLifeCycle.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.showCustomProgressDialog(PrilatorActivityLifeCycle.getCurrentActivity(), mContent);
                }
            });
        }
    }
}
