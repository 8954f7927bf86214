/*
 * Composes a post for the circle passed in the intent, made of text of up to 140 characters, an
 * identity picked from a popup, and up to nine images. Each picked image is uploaded first. Only
 * after a successful upload does its Uri join mPhotoUris and its returned key join
 * mMapPhotoUriToUrl, and then the grid adapter is notified and the grid resized. The publish menu
 * item sends the trimmed text, the uploaded keys and the identity label's text. On success it
 * posts a refresh event and finishes. Thumbnails are decoded lazily in ViewHolder.setup and cached
 * in mMapUriToBitmap. They are recycled on delete and in onDestroy.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.adpterview.IdentityAdapter;
import io.prilator.connect.busevent.EventRefreshPostList;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.qiuniu.QiNiuUploadManager;
import io.prilator.connect.utils.PersonalInfoUtils;
import io.prilator.data.model.CircleBean;
import io.prilator.defaultclass.DefaultTextWatcher;
import io.prilator.model.Size;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.BitmapUtils;
import io.prilator.utils.GetPhotoUtils;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivitySendPost extends ActivityBase {

    /**
     * Intent extra key that startThis writes the CircleBean under and onCreate reads it back from.
     */
    private static final String KEY_CIRCLE_BEAN = "KEY_CIRCLE_BEAN";
    private static final int COLUMNS = 3;
    /**
     * Checked in onClick before the picker opens, so the grid holds at most nine images, one for
     * each case the spacing decoration handles.
     */
    private static final int MAX_NUMBER_OF_UPLOADED_IMAGES = 9;
    /**
     * Used both as the input length cap and as the denominator shown in the character counter.
     */
    private static final int MAX_NUMBER_OF_SENT_POST = 140;

    /**
     * Holds the URL returned by each finished upload. Its values are what publish sends as the
     * post's images, in the order they were added, which is the grid's order.
     */
    private LinkedHashMap<Uri, String> mMapPhotoUriToUrl = new LinkedHashMap<>();

    /**
     * Grid order of successfully uploaded images. The adapter reads positions from it and
     * relayoutImages counts it.
     */
    private ArrayList<Uri> mPhotoUris = new ArrayList<>();

    @Bind(R.id.recycler_view)
    RecyclerView mImagesRv;
    @Bind(R.id.content)
    TextView mContentTv;
    @Bind(R.id.identity)
    TextView mIdentityTv;
    @Bind(R.id.character_limit)
    TextView mCharacterLimitTv;

    /**
     * Assigned in onCreate. Upload callbacks and delete clicks notify it after changing
     * mPhotoUris.
     */
    private MainAdapter mAdapter;

    private CircleBean mCircleBean;

    /**
     * Kept so the asynchronous result and error handlers can re-enable the same item that was
     * tapped.
     */
    private MenuItem mPublishMenuItem;

    public static void startThis(Activity activity, CircleBean circleBean) {
        AndroidUtils.startActivity(activity,
                new Intent(activity, ActivitySendPost.class).putExtra(KEY_CIRCLE_BEAN, circleBean));
    }

    /**
     * Filled asynchronously from onCreate, so the popup shows only what has arrived by the time it
     * opens, possibly nothing.
     */
    private List<String> mIdentityList = new ArrayList<>();

    @OnClick({R.id.add_photo, R.id.henshin})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.henshin:
                ListPopupWindow listPopupWindow = new ListPopupWindow(this);
                listPopupWindow.setAdapter(new IdentityAdapter(mIdentityList, getLayoutInflater()));
                listPopupWindow.setAnchorView(mIdentityTv);
                listPopupWindow.setContentWidth(mIdentityTv.getWidth());
                listPopupWindow.setOnItemClickListener((parent, view1, position, id) -> {
                    listPopupWindow.dismiss();
                    // Picking an entry only changes the label's text, and that text is what
                    // publish sends as the identity.
                    mIdentityTv.setText(mIdentityList.get(position));
                });
                listPopupWindow.show();
                break;
            case R.id.add_photo:
                // With nine images already in the grid, no picker opens and only a toast is shown.
                if (mPhotoUris.size() >= MAX_NUMBER_OF_UPLOADED_IMAGES) {
                    ToastUtil.show(this, R.string.most_9_images);
                } else {
                    GetPhotoUtils.showHeadPortraitSelectionDialogWithoutCut(this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return another result code and are ignored.
        if (resultCode == RESULT_OK) {
            GetPhotoUtils.onActivityResultWithoutCut(requestCode, resultCode, data, uri -> {
                Size size = BitmapUtils.getBitmapSize(uri, this);
                // The image is uploaded at half its source dimensions, so a 4000x3000 photo is
                // sent as 2000x1500.
                QiNiuUploadManager.uploadPostImage(uri, size.width / 2, size.height / 2,
                        (key, info, response) -> {
                            ProgressDialogUtil.dismiss();
                            // A null key marks a failed upload. The image is then neither shown
                            // nor sent.
                            if (key == null) {
                                ToastUtil.show(this, R.string.upload_post_image_failure);
                            } else {
                                // Adding only after success guarantees that every Uri in the grid
                                // has a key to publish.
                                mPhotoUris.add(uri);
                                mMapPhotoUriToUrl.put(uri, key);
                                mAdapter.notifyDataSetChanged();
                                relayoutImages();
                            }
                        });
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_post);

        Toolbar toolbar = initToolbar(this, "");
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.publish:
                    // Trimming makes whitespace-only text count as empty, so it is rejected.
                    String content = mContentTv.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(this, "内容不能为空");
                    } else {
                        mPublishMenuItem = item;
                        // The item stays disabled until the request succeeds or errors, so
                        // repeated taps cannot send the post twice.
                        mPublishMenuItem.setEnabled(false);
                        ProgressDialogUtil.showCustomProgressDialog(this, "正在发送帖子...");
                        NetworkService
                                .sendPost(mCircleBean,
                                        content,
                                        mMapPhotoUriToUrl.values(),
                                        mIdentityTv.getText().toString())
                                .subscribe(result -> {
                                    mPublishMenuItem.setEnabled(true);
                                    ProgressDialogUtil.dismiss();
                                    if (result.isSuccess()) {
                                        // Tells any screen listening for this event to reload its
                                        // post list before this one closes.
                                        EventBus.getDefault().post(new EventRefreshPostList());

                                        ToastUtil.show(this, "发帖成功");
                                        AndroidUtils.activityFinish(this);
                                    } else {
                                        // For this result code the server's own message is shown.
                                        // Every other failure gets a generic toast.
                                        if (result.getCode() == 439) {
                                            ToastUtil.show(this, result.getMessage());
                                        } else {
                                            ToastUtil.show(this, "发帖失败");
                                        }
                                    }
                                }, new ErrorHandlerForRxWithDialogDismiss() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        super.call(throwable);
                                        // Re-enabling after an error lets the user retry the
                                        // publish.
                                        mPublishMenuItem.setEnabled(true);
                                    }
                                });
                    }
                    return true;
            }
            // Menu items other than publish are left unhandled.
            return false;
        });

        mCircleBean = (CircleBean) getIntent().getSerializableExtra(KEY_CIRCLE_BEAN);

        // Binding has to precede the code below, which uses mImagesRv, mContentTv and
        // mCharacterLimitTv.
        ButterKnife.bind(this);

        MainAdapter adapter = new MainAdapter();
        mImagesRv.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        mImagesRv.setAdapter(adapter);
        mAdapter = adapter;
        // Spacing depends on the cell's position within the 3x3 grid
        mImagesRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The tag is the adapter position stored in onBindViewHolder, so offsets are
                // computed only for items that have been bound.
                int index = (int) view.getTag();
                // Each inner edge gets half the gap and outer edges get none. Two neighbours
                // therefore leave one full gap, while the 3x3 block stays flush; for example, mGap
                // 8 gives 4 on each side of a shared edge. Positions past 8 leave outRect
                // unchanged.
                int half = mGap >> 1;
                switch (index) {
                    case 0:
                        outRect.set(0, 0, half, half);
                        break;
                    case 1:
                        outRect.set(half, 0, half, half);
                        break;
                    case 2:
                        outRect.set(half, 0, 0, half);
                        break;
                    case 3:
                        outRect.set(0, half, half, half);
                        break;
                    case 4:
                        outRect.set(half, half, half, half);
                        break;
                    case 5:
                        outRect.set(half, half, 0, half);
                        break;
                    case 6:
                        outRect.set(0, half, half, 0);
                        break;
                    case 7:
                        outRect.set(half, half, half, 0);
                        break;
                    case 8:
                        outRect.set(half, half, 0, 0);
                        break;
                }
            }
        });

        mWidth = (int) getResources().getDimension(R.dimen.send_post_small_photo_dimen);
        // These are assigned after the decoration is added but before any item is laid out, so
        // getItemOffsets and relayoutImages see the real values.
        mGap = (int) getResources().getDimension(R.dimen.send_post_small_photo_gap);
        PersonalInfoUtils.getIdentities(identities -> {
            if (!ListUtils.isEmpty(identities)) {
                mIdentityList.addAll(identities);
            }
        });

        mContentTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NUMBER_OF_SENT_POST)});

        mContentTv.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, while the length filter counts every
                // character, spaces included.
                mCharacterLimitTv.setText(s.toString().trim().length() + "/" + MAX_NUMBER_OF_SENT_POST + "字");
            }
        });
    }

    private int mWidth;
    private int mGap;

    private void relayoutImages() {
        int size = mPhotoUris.size();
        ViewGroup.LayoutParams lp = mImagesRv.getLayoutParams();
        // This is ceiling division: 1 to 3 images give one row, 4 give two, and 9 give three.
        int rows = (size + COLUMNS - 1) / COLUMNS;
        // Four images give 2*mWidth + mGap. With no images there are zero rows, the max keeps the
        // gap term at 0, and the height collapses to 0.
        int height = mWidth * rows + Math.max(rows - 1, 0) * mGap;
        // Layout params are reapplied only when the height actually changes, which avoids needless
        // layout passes.
        if (lp.height != height) {
            lp.height = height;
            mImagesRv.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_send_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Decoded thumbnails keyed by Uri, so rebinding a cell reuses its bitmap instead of decoding
     * it again.
     */
    private ArrayMap<Uri, Bitmap> mMapUriToBitmap = new ArrayMap<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles every thumbnail still cached when the screen is destroyed.
        for (Uri uri : mMapUriToBitmap.keySet()) {
            Bitmap bitmap = mMapUriToBitmap.get(uri);
            bitmap.recycle();
        }
    }

    class MainAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.rv_item_post_image, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setup(mPhotoUris.get(position));
            // Records the position that the spacing decoration reads back.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mPhotoUris.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private View deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            deleteView = itemView.findViewById(R.id.delete);
            // The tag holds the Uri stored by setup, so a recycled holder always deletes the image
            // it currently shows. Delete removes the image from the grid list, the upload map and
            // the cache, then resizes and refreshes the grid.
            deleteView.setOnClickListener(v -> {
                Uri uri = (Uri) v.getTag();
                // Removes the first occurrence of this Uri from the grid order.
                mPhotoUris.remove(uri);
                mMapPhotoUriToUrl.remove(uri);
                relayoutImages();

                // Taking the bitmap out of the cache before recycling keeps onDestroy from
                // recycling it a second time.
                Bitmap bitmap = mMapUriToBitmap.remove(uri);
                if (null != bitmap) {
                    bitmap.recycle();
                }

                mAdapter.notifyDataSetChanged();
            });
        }

        void setup(Uri uri) {
            deleteView.setTag(uri);
            // Thumbnails are decoded to a 60dp square in pixels.
            int w = AndroidUtils.dipToPixel(60, ActivitySendPost.this);
            Bitmap bitmap = mMapUriToBitmap.get(uri);
            // Decoding happens only on the first bind of a Uri. Later binds reuse the cached
            // bitmap.
            if (null == bitmap) {
                bitmap = BitmapUtils.getBitmap(uri, w, w, ActivitySendPost.this);
                mMapUriToBitmap.put(uri, bitmap);
            }
            imageView.setImageBitmap(bitmap);
            imageView.setTag(uri);
        }
    }
}
