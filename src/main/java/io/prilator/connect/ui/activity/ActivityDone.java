/*
 * Edits one profile entry: a nickname, or a single game, celebrity, book, movie or travel
 * destination item, chosen by an integer type passed in the starting intent. The static modify
 * methods launch the screen from the current activity with a prompt, the existing value and the
 * type, and onCreate reads these back, fills the text field and limits its length. A tap on the
 * done menu item is checked in onMenuItemClick and leads to removeItem, to modifyItem, or straight
 * to finishing when the text is unchanged. Results leave as EventBus events, and mDoneClicked
 * blocks a second submit until the response or error callback clears it.
 */
package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.adpterview.AutoCompleteAdapter;
import io.prilator.connect.busevent.EventCircleChanged;
import io.prilator.connect.busevent.EventResult;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.ResultBean;
import io.prilator.defaultclass.DefaultTextWatcher;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.ActivityBase;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.LogUtil;
import io.prilator.utils.ToastUtil;

import java.io.Serializable;

import rx.functions.Action1;

public class ActivityDone extends ActivityBase implements Toolbar.OnMenuItemClickListener {

  private static final String TAG               = ActivityDone.class.getSimpleName();
  /**
   * Intent extra keys written by startThis and read back in onCreate.
   */
  private static final String KEY_TYPE          = "KEY_TYPE";
  private static final String KEY_TIP           = "KEY_TIP";
  private static final String KEY_CONTENT       = "KEY_CONTENT";
  private static final int    MIN_LENGTH        = 1;
  private static final int    MAX_LENGTH        = 12;
  private static final int    NICKNAME_MIN_LENGTH = 4;
  private static final int    NICKNAME_MAX_LENGTH = 16;

  /**
   * Type codes carried in KEY_TYPE; each EventResult is also tagged with one of them so receivers
   * know which entry changed.
   */
  private static final int    TYPE_NICKNAME             = 2;
  private static final int    TYPE_GAME_BEING_PLAYED    = 3;
  private static final int    TYPE_CELER_LIKE_BEST      = 4;
  private static final int    TYPE_BOOK_READ_LATEST     = 5;
  private static final int    TYPE_MOVIE_WATCHED_LATEST = 6;
  private static final int    TYPE_NEXT_TRAVEL_DST      = 7;

  @Bind(R.id.separator_name) TextView          mSeparatorNameTv;
  @Bind(R.id.content)        AutoCompleteTextView mContentTv;

  private int          mModifyType;
  /**
   * Set when a submit starts and cleared on a failed check or in the response and error callbacks,
   * so a double tap sends only one request.
   */
  private boolean      mDoneClicked;
  /**
   * The value passed in; getId takes the item id from it.
   */
  private Serializable mEditedContent;
  /**
   * Text shown at start, compared against the submitted text; stays null when the content is a
   * String.
   */
  private String       mOldContent;
  AutoCompleteAdapter  mAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_done);
    ButterKnife.bind(this);

    Intent intent = getIntent();
    // Falls back to 0 when the extra is missing, which matches none of the TYPE_ codes.
    mModifyType = intent.getIntExtra(KEY_TYPE, 0);
    initToolbar(this, "").setOnMenuItemClickListener(this);
    mSeparatorNameTv.setText(intent.getStringExtra(KEY_TIP));
    initContentTextView(intent.getSerializableExtra(KEY_CONTENT));

    int maxLength;

    if (mModifyType == TYPE_NICKNAME) {
      maxLength = NICKNAME_MAX_LENGTH;
    } else {
      maxLength = MAX_LENGTH;
    }
    // Nicknames allow 16 characters and other entries 12; the LengthFilter cuts input beyond that
    // while typing, and setFilters replaces any filters already set.
    mContentTv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

    // Only travel destinations get autocomplete suggestions.
    if (mModifyType == TYPE_NEXT_TRAVEL_DST) {initForNextTravelDst();}
  }

  /**
   * String content, as sent for nicknames, leaves the field empty and mOldContent null, so any
   * non-empty nickname counts as changed. Other content is cast to the model class for the current
   * type, and a class that does not match throws ClassCastException.
   */
  private void initContentTextView(Serializable content) {
      mEditedContent = content;
      if (content instanceof String) {
          mContentTv.setText("");
      } else {
          switch (mModifyType) {
              case TYPE_GAME_BEING_PLAYED:
                  mContentTv.setText(((PersonalInfo.Game) content).getGame());
                  mOldContent = ((PersonalInfo.Game) content).getGame();
                  break;
              case TYPE_CELER_LIKE_BEST:
                  mContentTv.setText(((PersonalInfo.Star) content).getName());
                  mOldContent = ((PersonalInfo.Star) content).getName();
                  break;
              case TYPE_BOOK_READ_LATEST:
                  mContentTv.setText(((PersonalInfo.Book) content).getBook());
                  mOldContent = ((PersonalInfo.Book) content).getBook();
                  break;
              case TYPE_MOVIE_WATCHED_LATEST:
                  mContentTv.setText(((PersonalInfo.Movie) content).getFilm());
                  mOldContent = ((PersonalInfo.Movie) content).getFilm();
                  break;
              case TYPE_NEXT_TRAVEL_DST:
                  mContentTv.setText(((PersonalInfo.Travel) content).getDestination());
                  mOldContent = ((PersonalInfo.Travel) content).getDestination();
                  break;
          }
      }
  }

  private void initForNextTravelDst() {
    mAdapter = new AutoCompleteAdapter(getLayoutInflater());
    mContentTv.setAdapter(mAdapter);
    mContentTv.addTextChangedListener(new DefaultTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        final String content = s.toString().trim();
        // Blank text or text equal to an existing suggestion sends no request; for example,
        // picking a suggestion from the list fires this watcher again, finds the text in the
        // adapter and stops there.
        if (TextUtils.isEmpty(content)) {
          return;
        }
        int total = mAdapter.getCount();
        for (int i = 0; i < total; i++) {
          String current = mAdapter.getItem(i);
          if (content.equals(current)) {return;}
        }

        // Each other change asks the server for suggestions, and the reply replaces the adapter's
        // data.
        NetworkService.getDestinationAutoComplete(content, ActivityDone.this)
            .subscribe(data -> {
              mAdapter.setData(data);
              mAdapter.notifyDataSetChanged();
            }, new DefaultErrorHandlerForRx());

      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_activity_done, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Deletes the item through the endpoint for the current type. On success it posts a circle
   * change and an EventResult with null content and the removed id, on failure it shows a toast,
   * and it finishes in both cases; an error only clears the flag and keeps the screen open.
   */
  private void removeItem(long id) {
    Action1<ResultBean> responseAction = resultBean -> {
      mDoneClicked = false;
      if (resultBean.isSuccess()) {
        EventBus.getDefault().post(new EventCircleChanged());
        EventBus.getDefault().post(new EventResult(mModifyType, null, id));
      } else {
        ToastUtil.show(ActivityDone.this, R.string.network_abnormal);
      }
      AndroidUtils.activityFinish(ActivityDone.this);
    };
    Action1<Throwable> errorHandler = new DefaultErrorHandlerForRx() {
      @Override public void call(Throwable throwable) {
        mDoneClicked = false;
        super.call(throwable);
      }
    };
    switch (mModifyType) {
      case TYPE_GAME_BEING_PLAYED:
        NetworkService.delGame(id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_CELER_LIKE_BEST:
        NetworkService.delCeleb(id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_BOOK_READ_LATEST:
        NetworkService.delBook(id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_MOVIE_WATCHED_LATEST:
        NetworkService.delMovie(id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_NEXT_TRAVEL_DST:
        NetworkService.delNextTravelDst(id)
            .subscribe(responseAction, errorHandler);
        break;
    }
  }

  /**
   * An id of -1 marks a new item and selects "add", any other id "edit". On success the id from
   * the server is preferred and the passed id is the fallback: adding with id -1 and a server id
   * of 57 reports 57, while editing item 12 with a server id of -1 reports 12.
   */
  private void modifyItem(final String content, long id) {
    String method;
    if (id != -1) {
      method = "edit";
    } else {
      method = "add";
    }
    Action1<ResultBean> responseAction = resultBean -> {
      mDoneClicked = false;
      if (resultBean.isSuccess()) {
        EventBus.getDefault().post(new EventCircleChanged());
        long nid = ResultBean.getId(resultBean);
        EventBus.getDefault().post(new EventResult(mModifyType, content, (nid != -1) ? nid : id));
      } else {
        ToastUtil.show(ActivityDone.this, R.string.creation_or_modification_failure);
      }
      AndroidUtils.activityFinish(ActivityDone.this);
    };
    Action1<Throwable> errorHandler = new DefaultErrorHandlerForRx() {
      @Override public void call(Throwable throwable) {
        mDoneClicked = false;
        super.call(throwable);
      }
    };

    // Nicknames make no request here; the event is posted and the screen finishes at once.
    switch (mModifyType) {
      case TYPE_NICKNAME: // ViewMyBasicData sends the nickname when it gets this event
        EventBus.getDefault().post(new EventResult(TYPE_NICKNAME, content, -1));
        AndroidUtils.activityFinish(this);
        break;
      case TYPE_GAME_BEING_PLAYED:
        NetworkService.modifyGame(method, content, id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_CELER_LIKE_BEST:
        NetworkService.modifyStar(method, content, id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_BOOK_READ_LATEST:
        NetworkService.modifyBook(method, content, id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_MOVIE_WATCHED_LATEST:
        NetworkService.modifyMovie(method, content, id)
            .subscribe(responseAction, errorHandler);
        break;
      case TYPE_NEXT_TRAVEL_DST:
        NetworkService.modifyNextTravelDst(method, content, id)
            .subscribe(responseAction, errorHandler);
        break;
    }
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      // Checks run in order: repeat tap, blank text, unchanged text, nickname length, then the
      // request.
      case R.id.done:
        if (mDoneClicked) {
          // A tap while a request is pending is only logged and ignored.
          LogUtil.v(TAG, "请不要快速重复点击");
          break;
        }
        mDoneClicked = true;
        String trim = mContentTv.getText().toString().trim();
        long id = getId();

        // Blank text removes an existing item; with no item (id -1) it shows a toast and resets
        // the flag so the user can try again.
        if (TextUtils.isEmpty(trim)) {
          if (id != -1) {
            removeItem(id);
            break;
          }
          mDoneClicked = false;
          ToastUtil.show(this, R.string.add_new_item_content_not_empty);
          break;
        }
        // Inner newlines become spaces and the result is trimmed again, so "a\nb" is sent as "a
        // b".
        final String content = trim.replace("\n", " ").trim();
        // Unchanged text finishes without any request.
        if (content.equals(mOldContent)) {
          AndroidUtils.activityFinish(this);
          break;
        }

        // The minimum applies only to nicknames: "abc" (3 characters) is rejected, "abcd" passes.
        if (mModifyType == TYPE_NICKNAME
            && content.length() < NICKNAME_MIN_LENGTH) {
          mDoneClicked = false;
          ToastUtil.show(this, R.string.nickname_min_length);
          break;
        }

        modifyItem(content, id);
        break;
      default:
        handled = false;
    }

    return handled;
  }

  /**
   * Returns -1 when the content is not a BaseItem, such as a nickname String or null, and -1 means
   * a new item to the callers.
   */
  private long getId() {
    long id = -1;
    if (mEditedContent instanceof PersonalInfo.BaseItem) {
      id = ((PersonalInfo.BaseItem) mEditedContent).getId();
    }
    return id;
  }

  /**
   * A nickname travels as a plain String, so getId yields -1 and the field starts empty.
   */
  public static void modifyNickname(String content) {
    startThis(R.string.nickname, content, TYPE_NICKNAME);
  }

  public static void modifyGameBeingPlayed(Serializable content) {
    startThis(R.string.game_being_played, content, TYPE_GAME_BEING_PLAYED);
  }

  public static void modifyCelebLikedBest(Serializable content) {
    startThis(R.string.celeb_like_best, content, TYPE_CELER_LIKE_BEST);
  }

  public static void modifyBookReadLatest(Serializable content) {
    startThis(R.string.book_read_latest, content, TYPE_BOOK_READ_LATEST);
  }

  public static void modifyMoiveWatchedLatest(Serializable content) {
    startThis(R.string.movie_watched_latest, content, TYPE_MOVIE_WATCHED_LATEST);
  }

  public static void modifyNextTravelDst(Serializable content) {
    startThis(R.string.next_travel_dst, content, TYPE_NEXT_TRAVEL_DST);
  }

  /**
   * Uses the activity that PrilatorActivityLifeCycle reports as current, both to resolve the
   * prompt string and to launch from.
   */
  private static void startThis(int tipResId, Serializable content, int type) {
    Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
    String tip = activity.getString(tipResId);
    startThis(activity, tip, content, type);
  }

  /**
   * The content must be Serializable to go into the intent; onCreate reads all three extras back
   * with the same keys.
   */
  private static void startThis(Activity activity, String tip, Serializable content, int type) {
    AndroidUtils.startActivity(activity,
        new Intent(activity, ActivityDone.class)
            .putExtra(KEY_CONTENT, content)
            .putExtra(KEY_TIP, tip)
            .putExtra(KEY_TYPE, type)
    );
  }
}
