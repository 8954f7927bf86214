package io.prilator.connect.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面各个标签页的父类 (support Fragment, hosted by an AppCompat activity)
 */
public class FragmentBase extends Fragment {
}
