/*
 * Shows one CircleBean taken from the intent: name, logo, gclass text, and a shield switch set
 * from isHide. Switch changes go through disableCircle, which sends the circle's gid and the new
 * state to NetworkService.enableCircles. On a success result it updates the bean's hide flag and
 * posts EventShieldCircle on the default EventBus. The invite button opens a share popup with the
 * circle name. startThis launches from the activity PrilatorActivityLifeCycle reports as current.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.Switch;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.busevent.EventShieldCircle;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.view.DialogTip;
import io.prilator.connect.view.PopupWindowShare;
import io.prilator.data.model.CircleBean;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ImageUtils;
import io.prilator.utils.ToastUtil;

public class ActivityCircle extends ActivityBase {
    private static final String KEY_PARAM = "KEY_PARAM";
    @Bind(R.id.circle_icon)
    ImageView                  mCircleIconIv;
    @Bind(R.id.circle_name)
    TextView                   mCircleNameTv;
    @Bind(R.id.next_travel_dst)
    TextView                   mNextTravelDstTv;
    @Bind(R.id.shield_circle_switch)
    Switch                     mShieldCircleSwitch;
    private CircleBean         mCircleBean;
    private Switch.OnCheckedChangeListener mOnCheckedChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        initToolbar(this, "共性圈");
        ButterKnife.bind(this);

        // The bean is kept in mCircleBean because disableCircle and onClick both read it later.
        CircleBean circleBean = (CircleBean) getIntent().getSerializableExtra(KEY_PARAM);
        mCircleNameTv.setText(circleBean.getGname());
        ImageLoader.getInstance().displayImage(circleBean.getLogo(), mCircleIconIv, ImageUtils.getDefaultCacheOptions());
        mCircleBean = circleBean;
        mNextTravelDstTv.setText(circleBean.getGclass());
        // Set before the listener is attached, so loading the initial state never triggers the
        // confirm dialog or a request.
        mShieldCircleSwitch.setCheckedImmediately(mCircleBean.isHide());
        mShieldCircleSwitch.setOnCheckedChangeListener((v, checked) -> {
            // Turning the switch on asks for confirmation first, and cancelling (also by Back or an
            // outside tap) sets it back off. Turning it off sends the request straight away.
            if (checked) {
                DialogTip dialogTip = new DialogTip(this).set(getString(R.string.disable_circle),
                                        v1 -> disableCircle(true),
                                        v1 -> mShieldCircleSwitch.setCheckedImmediately(false));
                dialogTip.setOnCancelListener(d -> mShieldCircleSwitch.setCheckedImmediately(false));
                dialogTip.show();
            } else {
                disableCircle(false);
            }
        });
    }

    private void disableCircle(boolean checked) {
        // The switch is moved to the requested state before the request is sent, not after the
        // reply.
        mShieldCircleSwitch.setCheckedImmediately(checked);
        NetworkService.enableCircles(mCircleBean.getGid(), checked).subscribe(resultBean -> {
            // Only a success result changes the bean and notifies subscribers. A non-success
            // result shows the network-abnormal toast, and errors go to DefaultErrorHandlerForRx.
            if (resultBean.isSuccess()) {
                mCircleBean.setHide(checked);
                EventBus.getDefault().post(new EventShieldCircle(mCircleBean));
            } else {
                ToastUtil.show(this, R.string.network_abnormal);
            }
        }, new DefaultErrorHandlerForRx());
    }

    @OnClick({R.id.invite_friends})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_friends:
                // Shares using the circle's gname, in a popup sized from the display metrics and
                // centred on screen.
                new PopupWindowShare(mCircleBean.getGname(), getResources().getDisplayMetrics()
                    ).showAtCenterOfScreen();
                break;
        }
    }

    public static void startThis(CircleBean circleBean) {
        Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
        AndroidUtils.startActivity(activity,
                                   new Intent(activity, ActivityCircle.class).putExtra(KEY_PARAM, circleBean));
    }
}
