/*
 * Shows and edits a user's profile summary in a scrolling view. After inflation it binds its text
 * views, limits their width and fills them from the application's stored PersonalInfo. It takes
 * the first entry of each list, and the city from the last location fix or from an IP lookup.
 * Tapping a row opens an editor screen with that list, or, for the concern row, the inner
 * LatestLifeDialog. Edits return as EventResult events while the view is attached; each one
 * inserts, updates or removes an item by id, refreshes the text and saves the user info.
 */
package io.prilator.connect.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;

import de.greenrobot.event.EventBus;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.busevent.EventCircleChanged;
import io.prilator.connect.busevent.EventResult;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.gaode.LocationGaode;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.ui.activity.ActivityDone;
import io.prilator.data.model.Constant;
import io.prilator.data.model.ResultBean;
import io.prilator.model.PersonalInfo;
import io.prilator.utils.ListUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.UtilsResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ViewMyStatus extends ScrollView
{
    @Bind(R.id.latest_life)
    TextView mLatestLifeTv;

    @Bind(R.id.city)
    TextView mCityTv;

    @Bind(R.id.game_being_played)
    TextView mGameBeingPlayedTv;

    @Bind(R.id.celeb_like_best)
    TextView mCelebLikeBestTv;

    @Bind(R.id.book_read_latest)
    TextView mBookReadLatestTv;

    @Bind(R.id.movie_watched_latest)
    TextView mMovieWatchedLatestTv;

    @Bind(R.id.next_travel_dst_)
    TextView mNextTravelDstTv;

    public ViewMyStatus(Context context) {
        super(context);
    }

    public ViewMyStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMyStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewMyStatus(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because the width limits and showData below use these fields.
        ButterKnife.bind(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int hPadding = UtilsResources.dpToPix(16, dm);
        // Half the screen width left after 16dp of padding on each side. For example, with
        // widthPixels 1080 and a padding of 48 px, (1080 - 96) >> 1 gives 492 px, so long texts
        // are clipped instead of widening their row.
        int width = (dm.widthPixels - (hPadding << 1)) >> 1;
        mGameBeingPlayedTv.setMaxWidth(width);
        mCelebLikeBestTv.setMaxWidth(width);
        mBookReadLatestTv.setMaxWidth(width);
        mMovieWatchedLatestTv.setMaxWidth(width);
        mNextTravelDstTv.setMaxWidth(width);
        showData();
    }

    /**
     * Shows only the first item of each list. A list that ListUtils.isEmpty rejects leaves its
     * text view as it was and does not clear it.
     */
    public void showData() {
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        List<PersonalInfo.Game> gameList = personalInfo.getGame();
        if (!ListUtils.isEmpty(gameList)) {
            mGameBeingPlayedTv.setText(gameList.get(0).getGame());
        }
        List<PersonalInfo.Star> starList = personalInfo.getStar();
        if (!ListUtils.isEmpty(starList)) {
            mCelebLikeBestTv.setText(starList.get(0).getName());
        }
        List<PersonalInfo.Book> bookList = personalInfo.getBook();
        if (!ListUtils.isEmpty(bookList)) {
            mBookReadLatestTv.setText(bookList.get(0).getBook());
        }
        List<PersonalInfo.Movie> movieList = personalInfo.getMovie();
        if (!ListUtils.isEmpty(movieList)) {
            mMovieWatchedLatestTv.setText(movieList.get(0).getFilm());
        }
        List<PersonalInfo.Travel> travelList = personalInfo.getTravel();
        if (!ListUtils.isEmpty(travelList)) {
            mNextTravelDstTv.setText(travelList.get(0).getDestination());
        }


        // The city comes from the last location fix when that has one. Otherwise an IP lookup
        // runs, and on success the "city" field of its JSON data is shown; failures go to the
        // default error handler.
        AMapLocation location = LocationGaode.getLastLocation();
        if (location != null && !TextUtils.isEmpty(location.getCity())) {
            mCityTv.setText(location.getCity());
        } else {
            NetworkService.getIp().subscribe(resultBean -> {
                if (resultBean.isSuccess()) {
                    mCityTv.setText(JSON.parseObject(resultBean.getData()).getString("city"));
                }
            }, new DefaultErrorHandlerForRx());
        }

        setLatestLife(personalInfo.getConcern());
    }

    /**
     * One concern is shown alone and two are joined by a comma. Three or more give three distinct
     * random picks followed by "...".
     */
    private void setLatestLife(List<PersonalInfo.Concern> concerns) {
        if (ListUtils.isEmpty(concerns)) {
            mLatestLifeTv.setText("");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int size = concerns.size();
            switch (size) {
                case 1:
                    stringBuilder.append(concerns.get(0).getThing());
                    break;
                case 2:
                    stringBuilder.append(concerns.get(0).getThing()).append(",").append(concerns.get(1).getThing());
                    break;
                default:
                    // show three distinct concerns picked at random
                    Random random = new Random();
                    int first = random.nextInt(size);
                    stringBuilder.append(concerns.get(first).getThing()).append(",");
                    int second;
                    // When first is above zero, second is drawn from 0..first-1, so it never
                    // equals first. When first is 0, second comes from 1..size-2; for size 3 that
                    // is nextInt(1)+1, which is always 1.
                    if (first > 0) {
                        second = random.nextInt(first);
                        stringBuilder.append(concerns.get(second).getThing()).append(",");
                    } else {
                        second = random.nextInt(size - 2) + 1;
                        stringBuilder.append(concerns.get(second).getThing()).append(",");
                    }
                    //在剔除first和second的前提下
                    int third;
                    // Redraws until third differs from both earlier picks. With at least three
                    // concerns a free index exists, so the loop ends; for example, with size 3,
                    // first 2 and second 0 it stops only on 1.
                    while (true) {
                        third = random.nextInt(size);
                        if (third == first || third == second) {
                            continue;
                        }
                        break;
                    }
                    stringBuilder.append(concerns.get(third).getThing());
                    stringBuilder.append("...");
            }
            mLatestLifeTv.setText(stringBuilder.toString());
        }
    }

    /**
     * One handler serves all six rows. Each edit row passes its list, run through
     * ListUtils.getSerializable, to an ActivityDone method, while the concern row opens a new
     * LatestLifeDialog on every tap. Any other id does nothing.
     */
    @OnClick({R.id.game_being_played_line, R.id.celeb_like_best_line, R.id.book_read_latest_line,R.id.movie_watched_latest_line,R.id.next_travel_dst_line,R.id.latest_life_line})
    void onClick(View view) {
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        switch (view.getId()) {
            case R.id.latest_life_line:
                LatestLifeDialog dialog = new LatestLifeDialog(getContext());
                dialog.show();
                break;
            case R.id.game_being_played_line:
                ActivityDone.modifyGameBeingPlayed
                        (ListUtils.<PersonalInfo.Game>getSerializable(personalInfo.getGame()));
                break;
            case R.id.celeb_like_best_line:
                ActivityDone.modifyCelebLikedBest
                        (ListUtils.<PersonalInfo.Star>getSerializable(personalInfo.getStar()));
                break;
            case R.id.book_read_latest_line:
                ActivityDone.modifyBookReadLatest
                        (ListUtils.<PersonalInfo.Book>getSerializable(personalInfo.getBook()));
                break;
            case R.id.movie_watched_latest_line:
                ActivityDone.modifyMoiveWatchedLatest
                        (ListUtils.<PersonalInfo.Movie>getSerializable(personalInfo.getMovie()));
                break;
            case R.id.next_travel_dst_line:
                ActivityDone.modifyNextTravelDst
                        (ListUtils.<PersonalInfo.Travel>getSerializable(personalInfo.getTravel()));
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while the view is attached, so an EventResult posted while it
        // is detached never reaches it. The paired unregister in onDetachedFromWindow stops the
        // bus from holding the view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Linear search that returns the first item with a matching id, or null. The list must not be
     * null, and the modify methods create it before they call this.
     */
    private <T extends PersonalInfo.BaseItem> T getItem(List<T> list, long id) {
        T result = null;
        for (T t : list) {
            if (t.getId() == id) {
                return t;
            }
        }
        return result;
    }

    /**
     * Removes at most one item, the first with a matching id; an unknown id changes nothing. A
     * null or empty list throws IllegalArgumentException, which leaves onEventMainThread before
     * saveUserInfo runs.
     */
    private <T extends PersonalInfo.BaseItem> void removeItem(List<T> list, long id) {
        if (ListUtils.isEmpty(list)) {
            throw new IllegalArgumentException("gameList is empty");
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getId() == id) {
                list.remove(i);
                // Stopping right after the removal matters, because size was read before the loop
                // and the list is now one shorter.
                break;
            }
        }
    }

    /**
     * A null result means delete. Otherwise the item with this id is updated in place or appended,
     * and a missing list is first created and stored in PersonalInfo. The text then shows result,
     * which is null after a delete even if other games remain.
     */
    private void modifyGame(PersonalInfo personalInfo, String result, long id) {
        List<PersonalInfo.Game> gameList = personalInfo.getGame();
        if (result == null) {
            removeItem(gameList, id);
        } else {
            if (gameList == null) {
                gameList = new ArrayList<>();
                personalInfo.setGame(gameList);
            }
            PersonalInfo.Game game = getItem(gameList, id);
            if (game == null) {
                game = new PersonalInfo.Game();
                gameList.add(game);
            }
            game.setGame(result);
            game.setId(id);
            game.setUid(personalInfo.getUid());
        }
        mGameBeingPlayedTv.setText(result);
    }

    /**
     * modifyBook, modifyMovie and modifyNextTravelDst below follow the same insert, update or
     * delete by id, each on its own list, item field and text view.
     */
    private void modifyCeleb(PersonalInfo personalInfo, String result, long id) {
        List<PersonalInfo.Star> starList = personalInfo.getStar();
        if (result == null) {
            removeItem(starList, id);
        } else {
            if (starList == null) {
                starList = new ArrayList<>();
                personalInfo.setStar(starList);
            }
            PersonalInfo.Star star = getItem(starList, id);
            if (star == null) {
                star = new PersonalInfo.Star();
                starList.add(star);
            }
            star.setName(result);
            star.setId(id);
            star.setUid(personalInfo.getUid());
        }
        mCelebLikeBestTv.setText(result);
    }

    private void modifyBook(PersonalInfo personalInfo, String result, long id) {
        List<PersonalInfo.Book> bookList = personalInfo.getBook();
        if (result == null) {
            removeItem(bookList, id);
        } else {
            if (bookList == null) {
                bookList = new ArrayList<>();
                personalInfo.setBook(bookList);
            }
            PersonalInfo.Book book = getItem(bookList, id);
            if (book == null) {
                book = new PersonalInfo.Book();
                bookList.add(book);
            }
            book.setBook(result);
            book.setId(id);
            book.setUid(personalInfo.getUid());
        }
        mBookReadLatestTv.setText(result);
    }

    private void modifyMovie(PersonalInfo personalInfo, String result, long id) {
        List<PersonalInfo.Movie> movieList = personalInfo.getMovie();
        if (result == null) {
            removeItem(movieList, id);
        } else {
            if (movieList == null) {
                movieList = new ArrayList<>();
                personalInfo.setMovie(movieList);
            }
            PersonalInfo.Movie movie = getItem(movieList, id);
            if (movie == null) {
                movie = new PersonalInfo.Movie();
                movieList.add(movie);
            }
            movie.setFilm(result);
            movie.setId(id);
            movie.setUid(personalInfo.getUid());
        }
        mMovieWatchedLatestTv.setText(result);
    }

    private void modifyNextTravelDst(PersonalInfo personalInfo, String result, long id) {
        List<PersonalInfo.Travel> travelList = personalInfo.getTravel();
        if (result == null) {
            removeItem(travelList, id);
        } else {
            if (travelList == null) {
                travelList = new ArrayList<>();
                personalInfo.setTravel(travelList);
            }
            PersonalInfo.Travel travel = getItem(travelList, id);
            if (travel == null) {
                travel = new PersonalInfo.Travel();
                travelList.add(travel);
            }
            travel.setDestination(result);
            travel.setId(id);
            travel.setUid(personalInfo.getUid());
        }
        mNextTravelDstTv.setText(result);
    }

    /**
     * EventBus calls this on the main thread for each EventResult posted while the view is
     * registered. A null event.result becomes a null string, which the modify methods treat as a
     * delete, and any other value is turned into text with toString. Saving runs even when the
     * type matches no case.
     */
    public void onEventMainThread(EventResult event) {
        String result;
        if (event.result != null) {
            result = event.result.toString();
        } else {
            result = null;
        }
        PersonalInfo personalInfo = PrilatorApplication.getUserInfo().getPersonalInfo();
        long id = event.id;
        switch (event.type) {
            case Constant.MY_INFO_MODIFICATION_TYPE_GAME_BEING_PLAYED:
                modifyGame(personalInfo, result, id);
                break;
            case Constant.MY_INFO_MODIFICATION_TYPE_CELEB_LIKED_BEST:
                modifyCeleb(personalInfo, result, id);
                break;
            case Constant.MY_INFO_MODIFICATION_TYPE_BOOK_BEING_READ:
                modifyBook(personalInfo, result, id);
                break;
            case Constant.MY_INFO_MODIFICATION_TYPE_MOVIE_WATCHED_LATEST:
                modifyMovie(personalInfo, result, id);
                break;
            case Constant.MY_INFO_MODIFICATION_TYPE_NEXT_TRAVEL_DST:
                modifyNextTravelDst(personalInfo, result, id);
                break;
        }
        PrilatorApplication.saveUserInfo();
    }

    /**
     * Returns each stored concern's thing text in order. When ListUtils.isEmpty rejects the list,
     * the result is a new empty list, never null.
     */
    private List<String> getConcerns() {
        List<PersonalInfo.Concern> concernList = PrilatorApplication.getUserInfo().
                getPersonalInfo().getConcern();
        List<String> selections;
        if (ListUtils.isEmpty(concernList)) {
            selections = new ArrayList<>();
        } else {
            selections = new ArrayList<>(concernList.size());
            for (PersonalInfo.Concern concern : concernList) {
                selections.add(concern.getThing());
            }
        }
        return selections;
    }

    /**
     * Builds a new concern list holding only the checked tags, stores it in place of the old one
     * and redraws the summary. The new Concern objects carry only their text, with no id or uid.
     * An empty map clears the text and leaves the stored list alone, while a map with nothing
     * checked stores an empty list.
     */
    private void setLatestLife(Map<String, Boolean> focuses) {
        if (focuses.isEmpty()) {
            mLatestLifeTv.setText(null);
        } else {
            int size = focuses.size();
            List<String> newConcernList = new ArrayList<>();
            String[] keys = new String[size];
            focuses.keySet().toArray(keys);
            for (int i = 0; i < size; i++) {
                final String key = keys[i];
                if (focuses.get(key)) {
                    newConcernList.add(key);
                }
            }
            List<PersonalInfo.Concern> concernArrayList = new ArrayList<>();
            if (!newConcernList.isEmpty()) {
                size = newConcernList.size();
                for (int i = 0; i < size; i++) {
                    final String value = newConcernList.get(i);
                    addConcern(value, concernArrayList);
                }
            }
            PrilatorApplication.getUserInfo().getPersonalInfo().setConcern(concernArrayList);
            setLatestLife(concernArrayList);
        }
    }

    private void addConcern(String thing, List<PersonalInfo.Concern> concernList) {
        PersonalInfo.Concern concern = new PersonalInfo.Concern();
        concern.setThing(thing);
        concernList.add(concern);
    }

    /**
     * Maps each box's tag string to its checked state. With nine boxes the map has nine entries
     * unless two tags are equal, in which case the later box overwrites the earlier one.
     */
    private static Map<String, Boolean> getSelections(CheckBox[] radioButtons) {
        Map<String, Boolean> result = new ArrayMap<>();
        for (CheckBox rb : radioButtons) {
            result.put(rb.getTag().toString(), rb.isChecked());
        }
        return result;
    }

    /**
     * Checks each box whose tag, cast to String, appears in selections and unchecks every other
     * box.
     */
    public static void setSelections(List<String> selections, CheckBox[] radioButtons) {
        String tag;
        for (CheckBox radioButton : radioButtons) {
            tag = (String) radioButton.getTag();
            radioButton.setChecked(selections.indexOf(tag) > -1);
        }
    }

    /**
     * The dialog is an inner class so it can call the enclosing view's getConcerns and
     * setLatestLife, and it keeps a reference to that view.
     */
    class LatestLifeDialog extends Dialog
    {

        private List<String> mCurrentConcerns;

        @Bind({R.id.marriage, R.id.born_baby, R.id.buy_car, R.id.buy_house, R.id.rent_house,
                R.id.decoration, R.id.open_a_shop, R.id.pet, R.id.sports})
        CheckBox[] mLifeRbs;

        public LatestLifeDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature must be requested before setContentView, because the window
            // refuses feature requests once content is added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_latest_status);
            ButterKnife.bind(this);
            mCurrentConcerns = getConcerns();
            setSelections(mCurrentConcerns, mLifeRbs);
        }

        @OnClick({R.id.cancel,R.id.ok})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    // The choices are read before the dialog closes. The request is sent and a
                    // progress dialog shown, and this dialog is dismissed at once without waiting
                    // for the reply.
                    final Map<String, Boolean> focuses = getSelections(mLifeRbs);
                    ProgressDialogUtil.showCustomProgressDialog(getContext(),
                            R.string.modifying_latest_life);
                    NetworkService.modifyFocus(focuses).
                            subscribe(resultBean -> {
                                // The progress dialog is closed before the success check, so it
                                // also closes when the result reports failure.
                                ProgressDialogUtil.dismiss();
                                // Only a successful result posts EventCircleChanged and replaces
                                // the stored concerns. Errors go to
                                // ErrorHandlerForRxWithDialogDismiss and leave the local concerns
                                // as they were.
                                if (resultBean.isSuccess()) {
                                    EventBus.getDefault().post(new EventCircleChanged());
                                    setLatestLife(focuses);
                                }
                            }, new ErrorHandlerForRxWithDialogDismiss());
                    dismiss();
                    break;
            }
        }

    }
}
