/*
 * Splash screen that shows an image for two seconds and then opens the guide, login or main
 * screen, depending on whether the app version is new and whether a user is logged in. For a
 * logged-in user on an unchanged version it also fetches personal data, and main opens only once
 * both the fetch has finished and the delay has passed. goToMain and jump each set their own flag
 * (mPersonalGotten, mCanJump) and check the other's, so whichever runs second starts the main
 * screen. onDestroy cancels the pending delay and the subscription so nothing opens after the
 * screen is gone.
 */
package io.prilator.connect.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.gaode.LocationGaode;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.UserInfo;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.LogUtil;
import io.prilator.utils.SharedPreferencesUtils;

import rx.Subscription;

public class ActivitySplash extends ActivityBase {

    private static final String TAG = ActivitySplash.class.getSimpleName();

    private LocationGaode mLocationGaode;
    /**
     * Login state is read once in onCreate; jump uses this captured value even if the fetch's
     * error handler later finds the user logged out.
     */
    private boolean mLoggedIn;
    private boolean mNewVersion;
    /**
     * Set by goToMain when the personal-data request succeeds, or fails while the user is still
     * logged in; jump needs it before opening main.
     */
    private boolean mPersonalGotten;
    /**
     * Set by jump when the two-second delay ends; goToMain needs it before opening main.
     */
    private boolean mCanJump;
    private Bitmap mSplashBitmap;
    /**
     * Posts the delayed jump; onDestroy clears its queue.
     */
    private Handler handler;
    private Subscription mPersonalSubscription;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // 保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 锁屏时显示
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 点亮屏幕
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // 解除锁屏
    }

    /**
     * 设置开场白
     */
    private void setSplash() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoded bitmap is also kept in mSplashBitmap so that onDestroy can recycle it.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.splash, options);
        ImageView iv = (ImageView) findViewById(R.id.splash);
        iv.setImageBitmap(bm);
        mSplashBitmap = bm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashBitmap != null) {
            // Recycling frees the bitmap's pixel memory right away instead of waiting for garbage
            // collection.
            mSplashBitmap.recycle();
        }
        // Leaving the splash early opens nothing after it.
        handler.removeCallbacksAndMessages(null);
        if (mPersonalSubscription != null) {
            // Unsubscribing stops the success and error callbacks from calling goToMain on a
            // destroyed activity.
            mPersonalSubscription.unsubscribe();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        handler = new Handler();

        setSplash();


        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map comes from the layout's map fragment and is handed to LocationGaode, which
        // onPause deactivates.
        AMap aMap = mapFragment.getMap();
        mLocationGaode = new LocationGaode(aMap, this);

        mLoggedIn = PrilatorApplication.isLogin();
        // isNewVersion also stores the current version code, so it reports true only on the first
        // launch after the code rises. For example, with 3 stored and 4 current it saves 4 and
        // returns true; on the next launch 4 > 4 is false.
        mNewVersion = isNewVersion();

        // Personal data is fetched only in this case, because a new version always goes to the
        // guide and a logged-out user always goes to login.
        if (mLoggedIn && !mNewVersion) {
            mPersonalSubscription = NetworkService.getPersonalData()
                    .subscribe((PersonalInfo personalInfo) -> {
                            UserInfo userInfo = PrilatorApplication.getUserInfo();
                            // A null result leaves the cached user info as it was, but the flow
                            // still goes on to main.
                            if (personalInfo != null) {
                                userInfo.setPersonalInfo(personalInfo);
                                PrilatorApplication.saveUserInfo(userInfo);
                            }
                            LogUtil.v(TAG, "5mLoggedIn=" + mLoggedIn + ", mNewVersion=" + mNewVersion
                                    + ", mPersonalGotten=" + mPersonalGotten + ", mCanJump=" + mCanJump);
                            goToMain();
                        },
                        new DefaultErrorHandlerForRx() {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                LogUtil.v(TAG, "4mLoggedIn=" + mLoggedIn + ", mNewVersion=" + mNewVersion
                                        + ", mPersonalGotten=" + mPersonalGotten + ", mCanJump=" + mCanJump);
                                // A failed request also continues to main with the cached user
                                // info, unless a 403 has just logged the user out.
                                if (PrilatorApplication.isLogin()) {
                                    goToMain();
                                }
                            }
                        });
        }

        // The 2000 ms delay is the minimum time the splash stays; jump then leaves at once or, for
        // a logged-in user, may wait for the fetch to reach goToMain.
        handler.postDelayed(() -> {
                    jump();
                },
                2000);
    }

    /**
     * Runs when the fetch ends: if the delay has already passed it opens main now, otherwise jump
     * opens it when the delay ends. Both paths set the user-guide preference before starting main.
     */
    private void goToMain() {
        mPersonalGotten = true;
        if (mCanJump) {
            SharedPreferencesUtils.putUserGuide(true);
            AndroidUtils.startActivityAndFinish(this, new Intent(this, ActivityMain.class));
        }
    }

    private boolean isNewVersion() {
        int currentVersion = AndroidUtils.getVersionCode(this);
        // Compares with the version code saved on an earlier launch; an equal or lower current
        // code counts as not new.
        if (currentVersion > SharedPreferencesUtils.getVersionCode()) {
            SharedPreferencesUtils.setVersionCode(currentVersion);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationGaode.deactivate();
    }

    private void jump() {
        mCanJump = true;
        // A new version goes to the guide whatever the login state; no personal data was requested
        // in this case.
        if (mNewVersion) {
            LogUtil.v(TAG, "1mLoggedIn=" + mLoggedIn + ", mNewVersion=" + mNewVersion
                    + ", mPersonalGotten=" + mPersonalGotten + ", mCanJump=" + mCanJump);
            AndroidUtils.startActivityAndFinish(this, new Intent(this, ActivityGuide.class));
            return;
        }

        if (mLoggedIn) {
            LogUtil.v(TAG, "2mLoggedIn=" + mLoggedIn + ", mNewVersion=" + mNewVersion
                    + ", mPersonalGotten=" + mPersonalGotten + ", mCanJump=" + mCanJump);
            // If the fetch is still pending, nothing happens here; because mCanJump is now true,
            // goToMain opens main when the fetch ends.
            if (mPersonalGotten) {
                SharedPreferencesUtils.putUserGuide(true);
                AndroidUtils.startActivityAndFinish(this, new Intent(this, ActivityMain.class));
            }
        } else {
            LogUtil.v(TAG, "3mLoggedIn=" + mLoggedIn + ", mNewVersion=" + mNewVersion
                    + ", mPersonalGotten=" + mPersonalGotten + ", mCanJump=" + mCanJump);
            AndroidUtils.startActivityAndFinish(this, new Intent(this, ActivityLogin.class));
        }
    }
}
