/*
 * Last onboarding step: it shows the user's avatar and nickname above a grid of nine life topics
 * that toggle on tap, then on done reports the choices and opens ActivityMain. Each grid position
 * owns a ViewHolder kept in an array, which the adapter attaches as the view's tag and the item
 * listener flips. getSelections reads those tags back into a label-to-flag map. If nothing was
 * tapped, done skips the network, and otherwise NetworkService.modifyFocus sends the map, with a
 * success appending the chosen topics as concerns to the saved profile.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.utils.HeadPortraitUtils;
import io.prilator.data.model.ResultBean;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityPrelife extends ActivityBase {

    @Bind(R.id.head_portrait) ImageView mHeadPortraitIv;
    @Bind(R.id.nickname) TextView mNicknameTv;
    @Bind(R.id.add_life) GridView mAddLifeGv;
    @Bind(R.id.temp) TextView mDescriptionTv;

    /**
     * Becomes true on any grid tap and is never reset, even when a topic is toggled back off. done
     * checks it to decide whether to contact the server.
     */
    private boolean mSelected;

    /**
     * Starts this step from the activity PrilatorActivityLifeCycle reports as current.
     */
    public static void startThis() {
        Activity context = PrilatorActivityLifeCycle.getCurrentActivity();
        AndroidUtils.startActivity(context, new Intent(context, ActivityPrelife.class));
    }

    /**
     * Once super has handled back, the cached user info is cleared, discarding what the earlier
     * steps saved.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PrilatorApplication.clearUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelife);
        ButterKnife.bind(this);
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        // The step's icon shows unless the avatar is one of the preset heads.
        mHeadPortraitIv.setImageResource(R.mipmap.forepage_icon3);
        String url = personalInfo.getAvatar();
        if (url != null) {
            Integer res = HeadPortraitUtils.getDefaultHeadPortraitResId(url);
            if (res != null) mHeadPortraitIv.setImageResource(res);
        }
        mDescriptionTv.setText(R.string.description_prelife);
        mNicknameTv.setText(personalInfo.getNickname());
        // The labels are localized strings, so both the map sent on done and the stored concerns
        // use the text shown in the grid as their keys.
        final String[] lifes = {getString(R.string.marriage), getString(R.string.born_baby),
                getString(R.string.pet), getString(R.string.rent_house), getString(R.string.buy_house),
                getString(R.string.decoration), getString(R.string.open_a_shop), getString(R.string.buy_car),
                getString(R.string.sports)};
        // The array lives as long as the adapter, so the flags outlast any single item view; a
        // slot stays null until getView first shows its position.
        final ViewHolder[] holders = new ViewHolder[lifes.length];
        mAddLifeGv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return lifes.length;
            }

            @Override
            public Object getItem(int position) {
                return lifes[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // convertView is cast to TextView, so the root of gv_item_life must be a TextView or
            // every bind throws.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.gv_item_life, parent, false);
                }
                String life = lifes[position];
                // The tag carries the label and the selected flag that the click listener and
                // getSelections read back. Each position keeps one holder, so a rebind keeps its
                // flag and its background.
                if (holders[position] == null) {
                    holders[position] = new ViewHolder(life);
                }
                convertView.setTag(holders[position]);
                convertView.setBackgroundResource(holders[position].selected ? R.drawable.bg_shape_life_selected : R.drawable.bg_shape_white);
                ((TextView)convertView).setText(life);
                return convertView;
            }
        });
        // view is the tapped item whose tag getView set. Flipping the shared holder and repainting
        // at once keeps the cell and the array in step without a rebind. For example, tapping the
        // pet cell twice leaves its flag false but mSelected true.
        mAddLifeGv.setOnItemClickListener((parent, view, position, id) -> {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.selected = !holder.selected;
            mSelected = true;
            view.setBackgroundResource(holder.selected ? R.drawable.bg_shape_life_selected : R.drawable.bg_shape_white);
        });
    }

    @OnClick(R.id.done)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                // The map is built before the mSelected check even though only the network branch
                // uses it; the lambda below captures it as an effectively final local.
                Map<String, Boolean> lifes = getSelections();
                // With no tap at all, the user goes straight to ActivityMain and no request is
                // made.
                if (!mSelected) {
                    ActivityMain.startThis(this);
                    AndroidUtils.activityFinish(this);
                    return;
                }
                // Every outcome, whether success, a refused request or an error, ends by opening
                // ActivityMain and finishing this step.
                NetworkService.modifyFocus(lifes).subscribe(result -> {
                            ResultBean resultBean = (ResultBean) result;
                            // On success, one Concern is appended per true flag after any existing
                            // ones. For example, marriage and sports true with the rest false adds
                            // two entries before the profile is saved.
                            if (resultBean.isSuccess()) {
                                PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
                                List<PersonalInfo.Concern> concerns = personalInfo.getConcern();
                                if (concerns == null) {
                                    concerns = new ArrayList<>();
                                    personalInfo.setConcern(concerns);
                                }
                                for (String topic : lifes.keySet()) {
                                    // get unboxes a Boolean, and each value came from a primitive
                                    // field, so none is null.
                                    if (lifes.get(topic)) {
                                        concerns.add(new PersonalInfo.Concern(topic));
                                    }
                                }
                                PrilatorApplication.saveUserInfo(PrilatorApplication.getUserInfo());
                            } else {
                                ToastUtil.show(this, "添加最近关注失败");
                            }
                            ActivityMain.startThis(this);
                            AndroidUtils.activityFinish(this);
                        },
                        new DefaultErrorHandlerForRx() {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                ToastUtil.show(ActivityPrelife.this, "添加最近关注失败");
                                ActivityMain.startThis(ActivityPrelife.this);
                                AndroidUtils.activityFinish(ActivityPrelife.this);
                            }
                        });
                break;
        }
    }

    /**
     * Returns one entry per child view the grid currently holds, keyed by the label in its tag and
     * valued by its selected flag.
     */
    private Map<String, Boolean> getSelections() {
        GridView gridView = mAddLifeGv;
        ArrayMap<String, Boolean> selections = new ArrayMap<>();
        for (int i = 0, total = gridView.getChildCount(); i < total; i++) {
            ViewHolder holder = (ViewHolder) gridView.getChildAt(i).getTag();
            selections.put(holder.life, holder.selected);
        }
        return selections;
    }

    /**
     * Per-position state shared by the adapter and the item listener: the label shown and whether
     * it is chosen, which is false until the first tap.
     */
    private static class ViewHolder {
        String life;
        boolean selected;
        public ViewHolder(String life) {
            this.life = life;
        }
    }

}
