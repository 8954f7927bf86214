/*
 * Shared constants gathered in an interface, so every field is implicitly public static final. The
 * string keys cover list item names, message attributes, intent or preference keys, location
 * fields and bound-info kinds. The int codes select feed layouts and profile-edit kinds.
 * FeedBean.setDataBean switches on the LAYOUT_TYPE values to pick how a feed item's data string is
 * parsed.
 */
package io.prilator.data.model;

public interface Constant {
    /**
     * Item name strings. Code compares these values, so changing one changes which items match.
     */
    String ACCOUNT_REMOVED = "account_removed";
    String NEW_FRIENDS_USERNAME = "item_new_friends";
    String CHAT_ROOM = "item_chatroom";
    String CHAT_ROBOT = "item_robots";
    String  GROUP_USERNAME = "item_groups";

    /**
     * Attribute names read from or written to messages.
     */
    String  MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    String KEY_PRI = "pri";

    /**
     * Preference keys whose stored name equals the constant's own name.
     */
    String PREFERENCES_KEY_FIRST = "PREFERENCES_KEY_FIRST";
    String PREFERENCES_KEY_GUIDE_GROUP_CHAT = "PREFERENCES_KEY_GUIDE_GROUP_CHAT";

    String KEY_APP_KEY = "app_key";
    String KEY_APP_SECRET = "app_secret";
    String KEY_REDIRECT_URI = "redirect_uri";

    ///////////////////////////KEY/////////////////////////////////////
    String KEY_SSO = "KEY_SSO";
    String KEY_SSO_RETURN_DATA = "KEY_SSO_RETURN_DATA";
    String KEY_USER_SEND_MSG = "KEY_USER_SEND_MSG";
    String KEY_NEW_PERSONAL_INFO_ITEM = "KEY_NEW_PERSONAL_INFO_ITEM";
    String KEY_NEW_PERSONAL_INFO_POS = "KEY_NEW_PERSONAL_INFO_POS"; //Position
    String KEY_LONGITUDE = "KEY_LONGITUDE";
    String KEY_LATITUDE = "KEY_LATITUDE";
    String KEY_ADDRESS = "KEY_ADDRESS";
    String KEY_BOUND_INFO = "KEY_BOUND_INFO";
    String KEY_ADD_INFO = "KEY_ADD_INFO";
    String KEY_CHAT_NAME = "KEY_CHAT_NAME";
    String KEY_CHAT_ID = "KEY_CHAT_ID";
    String KEY_SEND_MSG = "KEY_SEND_MSG";
    String KEY_SILENT_MODE = "KEY_SILENT_MODE";
    String KEY_SYSTEM_PUSH = "KEY_SYSTEM_PUSH";

    ///////////////////////////////////////////////////////////////////

    //////////////////////////Address/////////////////////////////////
    String LOCATION_LONGITUDE = "longitude";
    String LOCATION_LATITUDE = "latitude";
    String LOCATION_PROVINCE = "province";
    String LOCATION_CITY = "city";
    //////////////////////////////////////////////////////////////////

    String SEND_APPROACH_EMAIL = "email";
    String SEND_APPROACH_TEL = "tel";
    String SEND_APPROACH_CAR = "car";

    String TYPE_BOUND_INFO_PHONE = "TYPE_BOUND_INFO_PHONE";
    String TYPE_BOUND_INFO_EMAIL = "TYPE_BOUND_INFO_EMAIL";
    String TYPE_BOUND_INFO_PLATE_NUMBER = "TYPE_BOUND_INFO_PLATE_NUMBER";

    String ADD_INFO_PHONE = "ADD_INFO_PHONE";
    String ADD_INFO_EMAIL = "ADD_INFO_EMAIL";

    /**
     * Each code is a distinct single bit: 0x01 and 0x02.
     */
    int KEY_SEND_MSG_BY_EMAIL = 0x01;
    int KEY_SEND_MSG_BY_PHONE = 0x02;

    /*====================================业务相关常量========================================*/
    ////////////////////////////////////Data type///////////////////////////////////////////////
    String FEED_FLOW_TYPE_MESSAGE = "message";
    String ENTITY_TYPE_WEATHER = "ENTITY_TYPE_WEATHER";
    String ENTITY_TYPE_TRAFFIC_VIOLATION = "ENTITY_TYPE_TRAFFIC_VIOLATION";
    String FEED_FLOW_TYPE_WEATHER = "weather";
    String FEED_FLOW_TYPE_TRAFFIC = "flight";

    /**
     * In FeedBean.setDataBean, 1 and 3 parse as EntityMessage, 5 as EntityWeather and 6 as
     * EntityTrafficViolation. With 4 and 7 the data bean is left null.
     */
    int LAYOUT_TYPE_MESSAGE = 1;
    int LAYOUT_TYPE_SYSTEM_MESSAGE = 2;
    int LAYOUT_TYPE_MESSAGE_RECEIPT = 3;
    int LAYOUT_TYPE_AUTHORIZATION = 4;
    int LAYOUT_TYPE_WEATHER = 5;
    int LAYOUT_TYPE_TRAFFIC_VIOLATION = 6;
    int LAYOUT_TYPE_COUNTDOWN = 7;

    /**
     * Equals 7, the countdown value. LAYOUT_TYPE_FLIGHT below is 8, one above it.
     */
    int LAYOUT_TYPE_MAX = 7;

    int LAYOUT_TYPE_FLIGHT = 8;

    ////////////////////////////////////My info modification///////////////////////////////////////////////
    int MY_INFO_MODIFICATION_TYPE_NICKNAME = 2;
    int MY_INFO_MODIFICATION_TYPE_GAME_BEING_PLAYED = 3;
    int MY_INFO_MODIFICATION_TYPE_CELEB_LIKED_BEST = 4;
    int MY_INFO_MODIFICATION_TYPE_BOOK_BEING_READ = 5;
    int MY_INFO_MODIFICATION_TYPE_MOVIE_WATCHED_LATEST = 6;
    int MY_INFO_MODIFICATION_TYPE_NEXT_TRAVEL_DST = 7;
    int MY_INFO_MODIFICATION_TYPE_NEIGHBORHOODS = 8;
    ////////////////////////////////////My info modification///////////////////////////////////////////////
}
