/*
 * Hosts three tab fragments in one container and switches between them with a RadioGroup. onCreate
 * either adds all three under fixed tags or, after recreation, finds the ones the FragmentManager
 * restored under those tags. showTab then shows one fragment, hides the rest and colours the tab
 * labels. mFragments, TAGS and mTabRbs share one index order, so position i means the same tab in
 * all three arrays. The first main screen of the process also starts the unread-message poller.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.ui.fragment.FragmentCircle;
import io.prilator.connect.ui.fragment.FragmentConnect;
import io.prilator.connect.ui.fragment.FragmentMine;
import io.prilator.ui.ActivityBaseWithFragments;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.UtilsResources;

/**
 * The main screen: the feed, the circles and "mine" as three fragments above a bottom tab bar.
 * All three are added at once and shown or hidden by the tabs, so each keeps its state.
 */
public class ActivityMain extends ActivityBaseWithFragments implements RadioGroup.OnCheckedChangeListener {
    /**
     * Index i names the fragment at mFragments[i] and the tab at mTabRbs[i]; the tags let a
     * recreated activity find its restored fragments.
     */
    private static final String[] TAGS = {"connect", "circle", "mine"};

    /**
     * The unread-reminder poller runs for the whole process, so it is started only once.
     */
    private static boolean sUnreadPollerStarted;

    private Fragment[] mFragments = new Fragment[TAGS.length];
    private RadioButton[] mTabRbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the FragmentManager has already re-added the fragments, so adding new ones
        // here would stack duplicates in the container.
        if (savedInstanceState == null) {
            mFragments[0] = new FragmentConnect();
            mFragments[1] = new FragmentCircle();
            mFragments[2] = new FragmentMine();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < TAGS.length; i++) {
                ft.add(R.id.main_content, mFragments[i], TAGS[i]);
            }
            ft.commit();
        } else {
            for (int i = 0; i < TAGS.length; i++) {
                mFragments[i] = fm.findFragmentByTag(TAGS[i]);
            }
        }

        // Same order as TAGS: connect, circle, mine.
        mTabRbs = new RadioButton[]{(RadioButton) findViewById(R.id.main_tab_connect),
                (RadioButton) findViewById(R.id.main_tab_circle),
                (RadioButton) findViewById(R.id.main_tab_mine)};
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        // mTabRbs must be filled before this call, since indexOf reads it.
        showTab(indexOf(tabs.getCheckedRadioButtonId()));
        tabs.setOnCheckedChangeListener(this);

        // The flag is static, so recreating or reopening this screen in the same process does not
        // start a second poller.
        if (!sUnreadPollerStarted) {
            sUnreadPollerStarted = true;
            PrilatorApplication.startReadUnreadMsgNumber();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(indexOf(checkedId));
    }

    private int indexOf(int tabId) {
        for (int i = 0; i < mTabRbs.length; i++) {
            if (mTabRbs[i].getId() == tabId) {
                return i;
            }
        }
        // An id that matches no tab, such as -1 when nothing is checked, falls back to the first
        // tab.
        return 0;
    }

    /**
     * Shows the fragment at pos, hides the other two and highlights its tab.
     */
    private void showTab(int pos) {
        Resources res = getResources();
        int normalColor = UtilsResources.getColor(res, R.color.gray3);
        int selectedColor = UtilsResources.getColor(res, R.color.red);
        // Show and hide go into one transaction, so they are applied together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == pos) {
                ft.show(mFragments[i]);
                mTabRbs[i].setTextColor(selectedColor);
            } else {
                ft.hide(mFragments[i]);
                mTabRbs[i].setTextColor(normalColor);
            }
        }
        ft.commit();
    }

    /**
     * Reached after login or onboarding, so it replaces the whole task.
     */
    public static void startThis(Activity activity) {
        AndroidUtils.startActivity(activity, new Intent(activity, ActivityMain.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
