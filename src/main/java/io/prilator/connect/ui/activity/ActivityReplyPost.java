/*
 * Shows a form for replying to a post. The opening intent supplies the post id, parent id,
 * nickname and type, which onCreate reads back from the extras packed by startThis. The user types
 * up to 140 characters, may pick an identity from a popup, and sends the comment over the network.
 * Identities load asynchronously into mIdentityList, which the popup later reads. Any returned
 * result closes the screen, and a successful one also posts EventAddComment on the event bus,
 * while an error keeps the screen open.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.adpterview.IdentityAdapter;
import io.prilator.connect.busevent.EventAddComment;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.utils.PersonalInfoUtils;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.DefaultTextWatcher;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityReplyPost extends ActivityBase {

    /**
     * Serves both as the input length cap and as the denominator of the counter text.
     */
    private static final int MAX_NUMBER_OF_SENT_COMMENT = 140;

    private static final String KEY_POST_ID = "KEY_POST_ID";

    private static final String KEY_PARENT_ID = "KEY_PARENT_ID";

    private static final String KEY_NICKNAME = "KEY_NICKNAME";

    private static final String KEY_TYPE = "KEY_TYPE";

    @Bind(R.id.title)
    TextView mTitleTv;

    @Bind(R.id.content)
    TextView mContentTv;

    @Bind(R.id.character_limit)
    TextView mCharacterLimitTv;

    @Bind(R.id.identity)
    TextView mIdentityTv;

    @Bind(R.id.send)
    View mSendView;

    private String mPostId;

    private String mParentId;

    private String mNickname;

    private int mType;

    private List<String> mIdentityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_post);
        ButterKnife.bind(this);
        // LengthFilter counts raw characters, spaces included, while the counter below counts
        // trimmed text. A field holding 138 letters plus two trailing spaces is full at 140, yet
        // the counter reads 138/140.
        mContentTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NUMBER_OF_SENT_COMMENT)});
        mContentTv.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mCharacterLimitTv.setText(s.toString().trim().length() + "/" + MAX_NUMBER_OF_SENT_COMMENT + "字");
            }
        });

        Intent intent = getIntent();
        mPostId = intent.getStringExtra(KEY_POST_ID);
        mParentId = intent.getStringExtra(KEY_PARENT_ID);
        mNickname = intent.getStringExtra(KEY_NICKNAME);
        mType = intent.getIntExtra(KEY_TYPE, 0);

        mTitleTv.setText(mNickname);
        // Caps the title at half the screen width, for example 540 px on a display 1080 px wide.
        mTitleTv.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);

        // The list fills only when the callback delivers a result that ListUtils does not treat as
        // empty. Until then, the identity popup opens with no rows.
        PersonalInfoUtils.getIdentities(identityList -> {
            if (!ListUtils.isEmpty(identityList)) {
                mIdentityList.addAll(identityList);
            }
        });
    }

    @OnClick({R.id.send, R.id.henshin})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                String content = mContentTv.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(this, R.string.content_not_empty);
                    return;
                }
                // Disabled before the request so taps are ignored while it is pending; both the
                // result path and the error path turn it back on.
                mSendView.setEnabled(false);
                // The identity sent is whatever text the identity view shows, trimmed, so if none
                // was picked, the view's initial text is sent.
                NetworkService.issueComment(mPostId, mParentId, content, mIdentityTv.getText().toString().trim(), mType)
                        .subscribe(resultBean -> {
                            mSendView.setEnabled(true);
                            if (resultBean.isSuccess()) {
                                EventBus.getDefault().post(new EventAddComment());
                            }
                            // Finishes whether or not isSuccess holds; only the event post depends
                            // on it.
                            AndroidUtils.activityFinish(this);
                        }, new DefaultErrorHandlerForRx() {
                            @Override
                            public void call(Throwable throwable) {
                                super.call(throwable);
                                mSendView.setEnabled(true);
                            }
                        });
                break;
            case R.id.henshin:
                ListPopupWindow listPopupWindow = new ListPopupWindow(this);
                listPopupWindow.setAdapter(new IdentityAdapter(mIdentityList, getLayoutInflater()));
                listPopupWindow.setAnchorView(mIdentityTv);
                // Matching the popup width to its anchor lines the list up under the identity
                // view.
                listPopupWindow.setContentWidth(mIdentityTv.getWidth());
                listPopupWindow.setOnItemClickListener((parent, v, position, id) -> {
                    listPopupWindow.dismiss();
                    // The adapter wraps this same list, so the clicked position indexes straight
                    // into it.
                    mIdentityTv.setText(mIdentityList.get(position));
                });
                listPopupWindow.show();
                break;
        }
    }

    /**
     * Puts each argument under the key onCreate reads it from; if the type extra is absent,
     * onCreate falls back to 0.
     */
    public static void startThis(Activity activity, String postId, String parentId, String nickname, int type) {
        AndroidUtils.startActivity(activity, (new Intent(activity, ActivityReplyPost.class)).
                putExtra(KEY_POST_ID, postId).putExtra(KEY_PARENT_ID, parentId).putExtra(KEY_NICKNAME, nickname).putExtra(KEY_TYPE, type));
    }
}
