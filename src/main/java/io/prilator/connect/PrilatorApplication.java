/*
 * Sets up process-wide services at app start and keeps shared state in static fields: the
 * application context, the signed-in user and an unread message count. onCreate runs its steps in
 * order because image loading and push setup read sAppContext, and push setup reads the user
 * through the preferences helper that initInternal prepares. The user is cached in memory,
 * persisted as JSON in shared preferences and accessed under the class lock. A background poll
 * updates the unread count.
 */
package io.prilator.connect;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import im.fir.sdk.FIR;

import io.prilator.ChannelUtils;
import io.prilator.connect.busevent.EventUnreadRemindNumber;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.ResultBean;
import io.prilator.data.model.UserInfo;
import io.prilator.data.network.GlobalConsts;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.AppConfig;
import io.prilator.utils.ExceptionUtils;
import io.prilator.utils.LogUtil;
import io.prilator.utils.SharedPreferencesUtils;
import io.prilator.utils.UtilLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PrilatorApplication extends Application {
    private static final String TAG = PrilatorApplication.class.getSimpleName();
    /**
     * Set in onCreate, so static helpers that read it only work after that has run.
     */
    public static Context sAppContext;
    /**
     * Lazily loaded user cache; null makes the next getUserInfo read storage again.
     */
    private static UserInfo gsUserInfo;
    //未读消息总数
    private static volatile int sUnreadMsgNumber;
    /**
     * Read only in initInternal during onCreate, so removeLeakCanary takes effect only if it is
     * called before then.
     */
    private boolean mRemoveLeakCanary = false;

    @Override
    public void onCreate() {
        FIR.init(this);
        super.onCreate();
        registerActivityLifecycleCallbacks(new PrilatorActivityLifeCycle());
        sAppContext = getApplicationContext();
        initImageLoader(sAppContext);
        initInternal(sAppContext);

        ButterKnife.setDebug(false);

        initXiaomiPush();
        initUmeng();

    }

    private void initUmeng() {
        MobclickAgent.setDebugMode(false);
        String channelName = ChannelUtils.getChannelName(sAppContext);
        AnalyticsConfig.setChannel(channelName);
        LogUtil.v("CHANNEL", "channelName=" + channelName);
    }

    private void initInternal(Context context) {
        SharedPreferencesUtils.initConfigFile(context);
        UtilLog.setContext(context);
        UtilLog.setShowLog(false);
        if (!mRemoveLeakCanary) {
            LeakCanary.install(this);
        }

        GlobalConsts.setDebug(false);
    }

    /**
     * True only when some running process has this pid and the package name, meaning this is the
     * main process; the app's other processes get false.
     */
    public static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Registers for push only in the main process, using the same match as shouldInit. If logged
     * in, it binds the uid as the alias and subscribes to the notice topic; if not, it
     * unsubscribes from that topic.
     */
    private void initXiaomiPush() {
        boolean xmStartInMainProcess = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                xmStartInMainProcess = true;
                break;
            }
        }
        if (xmStartInMainProcess) {
            MiPushClient.registerPush(sAppContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            if (isLogin()) {
                MiPushClient.setAlias(this, getUserInfo().getUid(), null);
                MiPushClient.subscribe(this, "connect_notice", null);
            } else {
                MiPushClient.unsubscribe(this, "connect_notice", null);
            }
        }
    }

    protected void removeLeakCanary() {
        mRemoveLeakCanary = true;
    }

    /**
     * Without a ready SD card it keeps the default disk cache and turns on debug logs; otherwise
     * it caches without a size limit under AppConfig.CACHE_PATH_PIC. Both configurations load the
     * newest queued image first, keep a weak memory cache that holds one size per image, and run
     * three threads at maximum priority.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration imageLoaderConfiguration = null;

        File picFile = new File(AppConfig.CACHE_PATH_PIC);

        if (!AndroidUtils.sdcardReady(context) || picFile == null) {
            imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.MAX_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 默认也是使用这个
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(3)
                    .writeDebugLogs()
                    .build();
        } else {
            UnlimitedDiskCache disCache = new UnlimitedDiskCache(picFile);
            imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .diskCache(disCache)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 默认也是使用这个
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(3)
                .build();
        }

        ImageLoader.getInstance().init(imageLoaderConfiguration);
        LogUtil.d(TAG, "图片框架初始化完毕");
    }

    /**
     * A user that getUserInfo builds when nothing is stored has an empty token, so it counts as
     * logged out.
     */
    public static boolean isLogin() {
        return !getUserInfo().getToken().equals("");
    }

    /**
     * Drops both the cache and the stored JSON, so the next getUserInfo reads storage afresh.
     */
    public synchronized static void clearUserInfo() {
        gsUserInfo = null;
        SharedPreferencesUtils.getEditor().remove("io.prilator.connect.userinfo").commit();
    }

    public synchronized static void saveUserInfo(UserInfo userInfo) {
        gsUserInfo = userInfo;
        LogUtil.v("userinfor", userInfo.getUid());
        SharedPreferencesUtils.putString("io.prilator.connect.userinfo", JSON.toJSONString(userInfo));
    }

    /**
     * Re-persists the cached user, for example after a caller has changed fields of the object
     * returned by getUserInfo.
     */
    public synchronized static void saveUserInfo() {
        saveUserInfo(gsUserInfo);
    }

    /**
     * Reads storage only on a cache miss. It parses the stored JSON, or, if the stored string is
     * empty, builds a user with an empty uid and token. The object it returns is the shared cache
     * itself.
     */
    public synchronized static UserInfo getUserInfo() {
        if (gsUserInfo == null) {
            String userInfor = SharedPreferencesUtils.getString("io.prilator.connect.userinfo");
            if (userInfor.equals("")) {
                gsUserInfo = new UserInfo();
                gsUserInfo.setUid("");
                gsUserInfo.setToken("");
            } else {
                gsUserInfo = JSON.parseObject(userInfor, UserInfo.class);
            }
        }

        return gsUserInfo;
    }

    public static void setUnreadMsgNumber(int unread) {
        sUnreadMsgNumber = unread;
    }

    public static int getUnreadMsgNumber() {
        return sUnreadMsgNumber;
    }

    /**
     * Polls at once and then every 40 seconds. Each call creates its own scheduler, so each call
     * adds another polling loop. On success it stores the response's number field and posts
     * EventUnreadRemindNumber only when the count is above zero; errors are only printed.
     */
    public static void startReadUnreadMsgNumber() {
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(() -> NetworkService.getUnreadMsgNumber().subscribe((ResultBean resultBean) -> {
            if (resultBean.isSuccess()) {
                int unread = JSON.parseObject(resultBean.getData()).getIntValue("number");
                sUnreadMsgNumber = unread;
                if (unread > 0) {
                    EventBus.getDefault().post(new EventUnreadRemindNumber());
                }
            }
        } , (Throwable e) -> ExceptionUtils.printExceptionStack(e)
        ), 0, 40, TimeUnit.SECONDS);
    }
}
