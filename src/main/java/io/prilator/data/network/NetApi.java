/*
 * Wraps a Retrofit REST client whose calls return RxJava Observables for sign-up, login, profile,
 * feed, post, comment, like, message and settings requests. Each public static method builds a
 * fastjson body or a query map and passes the user's uid and access token from UserInfo to the
 * private NetworkInterface. Some methods then map the result into model objects. A callback kept
 * in a static field, set by setShowResultAction, is mapped over the raw ResultBean in a few
 * methods before their own mapping. Login and registry take the raw Response so they can read the
 * access token from the X-ACCESS-TOKEN response header.
 */
package io.prilator.data.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.data.model.CircleBean;
import io.prilator.data.model.PostBean;
import io.prilator.data.model.ResultBean;
import io.prilator.data.model.UserInfo;
import io.prilator.data.retrofit.FastJsonConverter;
import io.prilator.model.PersonalInfo;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.ExceptionUtils;
import io.prilator.utils.Md5Utils;
import io.prilator.utils.ToastUtil;
import io.prilator.utils.UtilStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Has only static members, so the adapter, the proxy and the result callback are shared by every
 * caller in the process.
 */
public class NetApi {
    // Headers are not logged, since they carry the access token
    private static RestAdapter gsRestAdapter = new RestAdapter.Builder()
            .setLogLevel(RestAdapter.LogLevel.BASIC)
            .setEndpoint(GlobalConsts.getServerUrl())
            .setConverter(FastJsonConverter.sRetrofitConverter)
            .build();

    /**
     * The proxy is built once from the shared adapter, and every public method below sends its
     * request through this single instance.
     */
    private static NetworkInterface gsNetworkInterface = gsRestAdapter.create(NetworkInterface.class);


    private interface NetworkInterface {
        /**
         * The body argument is typed Object, but every caller below passes an already serialized
         * JSON string.
         */
        @POST("/dse-service/v1/flow/sms/code/")
        Observable<ResultBean> sendSmsValidationNumber(@Body Object phoneJsonObject);

        /**
         * Returns the raw Response because the access token comes back in a response header, which
         * a decoded ResultBean would not expose.
         */
        @POST("/dse-service/v1/flow/login/sms")
        Observable<Response> login(@Body Object loginVerifyArgs);

        /**
         * Needs no uid or token, so it can be called before the user has an account.
         */
        @GET("/dse-service/v1/flow/check")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> checkNickname(@Query("nickname") String nickname);

        /**
         * Returns a raw Response for the same reason as login: registry reads the new access token
         * from the headers.
         */
        @POST("/dse-service/v1/flow/registry")
        Observable<Response> registry(@Body Object registryJson);

        @GET("/dse-service/v1/app/{uid}")
        Observable<ResultBean> getPersonalData(@Path("uid") String uid, @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                               @retrofit.http.Header("Content-Type") String contentType);

        /**
         * The query map carries the paging values limit and offset.
         */
        @GET("/dse-service/v1/app/{uid}/feed")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getFeeds(@Path("uid") String uid,
                                        @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                        @QueryMap Map<String, Object> pagination);

        @PUT("/dse-service/v1/app/{uid}")
        Observable<ResultBean> modifyBasicEntity(@Path("uid") String uid, @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                                 @Body Object jsonObject);

        /**
         * Overload that targets one existing entity by numeric id. callModifyEntity uses it for
         * "edit".
         */
        @PUT("/dse-service/v1/app/{uid}/{entity}/{entityId}")
        Observable<ResultBean> modifyEntity(@Path("uid") String uid,
                                            @Path("entity") String entity,
                                            @Path("entityId") long entityId,
                                            @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                            @Body Object jsonObject);
        /**
         * Overload with no entity id. modifyFocus uses it to update the whole "concern" entity at
         * once.
         */
        @PUT("/dse-service/v1/app/{uid}/{entity}")
        Observable<ResultBean> modifyEntity(@Path("uid") String uid,
                                            @Path("entity") String entity,
                                            @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                            @Body Object jsonObject);

        /**
         * Creates a new entity under the user. callModifyEntity uses it for "add".
         */
        @POST("/dse-service/v1/app/{uid}/{entity}")
        Observable<ResultBean> addEntity(@Path("uid") String uid,
                                         @Path("entity") String entity,
                                         @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                         @Body Object jsonObject);

        /**
         * Numeric-id overload. It passes Content-Type as an argument.
         */
        @DELETE("/dse-service/v1/app/{uid}/{entity}/{entityId}")
        Observable<ResultBean> delEntity(@Path("uid") String uid,
                                         @Path("entity") String entity,
                                         @Path("entityId") long entityId,
                                         @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                         @retrofit.http.Header("Content-Type") String contentType);

        @DELETE("/dse-service/v1/app/{uid}/{entity}/{entityId}")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> delEntity(@Path("uid") String uid,
                                         @Path("entity") String entity,
                                         @Path("entityId") String entityId,
                                         @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken);

        @GET("/dse-service/v1/app/{uid}/group")
        Observable<ResultBean> getCircles(@Path("uid") String uid, @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                          @retrofit.http.Header("Content-Type") String contentType);

        /**
         * Has no /dse-service prefix and no token. The raw Response is parsed by hand in
         * getAutoComplete.
         */
        @GET("/hint/{type}")
        Observable<Response> hint(@Path("type") String type, @QueryMap Map<String, String> clientParams);

        @GET("/dse-service/v1/app/{uid}/token")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getImageUploadToken(@Path("uid") String uid,
                                                    @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken);

        @PUT("/dse-service/v1/app/{uid}/avatar")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> modifyAvatar(@Path("uid") String uid,
                                            @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                            @Body Object params);

        /**
         * Takes no arguments and sends no token.
         */
        @GET("/iploc/")
        Observable<ResultBean> getIp();

        @Headers("Content-Type: application/json")
        @POST("/dse-service/v1/app/{uid}/post")
        Observable<ResultBean> sendPost(@Path("uid") String uid,
                                        @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                        @Body Object postInfo);

        @GET("/dse-service/v1/app/{uid}/post/{gid}")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getPostList(@Path("uid") String uid,
                                           @Path("gid") String gid,
                                           @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                           @QueryMap Map<String, Object> queries);

        @POST("/dse-service/v1/app/{uid}/like")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> recordLike(@Path("uid") String uid,
                                          @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                          @Body Object likeInfo);

        /**
         * The like being removed is named by parentId in the path, and its type is sent as a
         * query.
         */
        @DELETE("/dse-service/v1/app/{uid}/like/{parentId}")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> removeLike(@Path("uid") String uid, @Path("parentId") String parentId,
                                          @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                          @QueryMap Map<String, Object> queries);

        @GET("/dse-service/v1/app/{uid}/nickname")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getIdentities(@Path("uid") String uid, @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken);

        @GET("/dse-service/v1/app/{uid}/comment/{pid}")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getCommentList(@Path("uid") String uid,
                                              @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                              @Path("pid") String postId,
                                              @QueryMap Map<String, Object> queries);

        @POST("/dse-service/v1/app/{uid}/comment")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> issueComment(@Path("uid") String uid,
                                            @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                            @Body Object jsonObject);

        @GET("/dse-service/v1/app/{uid}/message")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getRemindMessageList(@Path("uid") String uid,
                                                    @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken);

        @PUT("/dse-service/v1/app/{uid}/group")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> enableCircles(@Path("uid") String uid,
                                             @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                             @Body Object circles);

        @POST("/dse-service/v1/app/{uid}/report")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> report(@Path("uid") String uid,
                                      @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                      @Body Object reportInfo);

        @GET("/dse-service/v1/app/{uid}/post")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getSinglePost(@Path("uid") String uid,
                                             @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken,
                                             @QueryMap Map<String, Object> params);

        @POST("/dse-service/v1/app/{uid}/settings")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> setSettings(@Path("uid") String uid,
                                                   @retrofit.http.Header("X-ACCESS-TOKEN") String token,
                                                   @Body Object params);

        @GET("/dse-service/v1/app/{uid}/unread_msg")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> getUnreadMsgNumber(@Path("uid") String uid,
                                                  @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken);

        @PUT("/dse-service/v1/app/{uid}/message")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> markMsgRead(@Path("uid") String uid,
                                           @retrofit.http.Header("X-ACCESS-TOKEN") String accessToken);

        /**
         * The query map may be empty, in which case no id query is sent. See removeRemindMsg.
         */
        @DELETE("/dse-service/v1/app/{uid}/message")
        @Headers("Content-Type: application/json")
        Observable<ResultBean> removeRemindMsg(@Path("uid") String uid, @retrofit.http.Header("X-ACCESS-TOKEN") String token,
                                               @QueryMap Map<String, Object> queries);
    }

    /**
     * Null means no extra mapping. When set, it is applied to the ResultBean streams of
     * sendSmsValidationNumber, both modifyBasicEntity overloads, callModifyEntity, getFeeds,
     * getPersonalData and getCircles. Its return value replaces the bean, so it must not return
     * null where a later map calls isSuccess on the result.
     */
    private static Func1<ResultBean, ResultBean>  sShowResult;

    /**
     * The field is read when each Observable is built, so a new callback only affects Observables
     * created after this call.
     */
    public static void setShowResultAction(Func1<ResultBean, ResultBean>  showResultAction) {
        sShowResult = showResultAction;
    }

    /**
     * Sends mobile, timestamp and privateToken, where privateToken is the MD5 of the timestamp, a
     * fixed salt string and the phone number joined in that order. The same curTime goes into the
     * body and into the hash, which lets the receiver recompute the token. For example, curTime
     * 1000 and tel "123" hash the string "1000" + salt + "123".
     */
    public static Observable<ResultBean> sendSmsValidationNumber(String tel) {
        long curTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", tel);
            jsonObject.put("timestamp", curTime);
            String token = Md5Utils.getMD5(curTime + "<TOKEN_SALT>" + tel);
            jsonObject.put("privateToken", token);

        } catch (NoSuchAlgorithmException e) {
            ExceptionUtils.printExceptionStack(e);
        }

        Observable<ResultBean> observable = gsNetworkInterface.sendSmsValidationNumber(jsonObject.toString());
        if (sShowResult != null) {
            observable = observable.map(sShowResult);
        }

        return observable;
    }

    /**
     * Builds the same timestamp-plus-salt MD5 as sendSmsValidationNumber, stored under loginToken,
     * plus the SMS code. The result type is Object because getUserInfo emits null, a token String,
     * or a UserInfo, so subscribers must check the type.
     */
    public static Observable<Object> login(String tel, String verify) {
        JSONObject jsonObject = new JSONObject();
        long curTime = System.currentTimeMillis();
        try {
            jsonObject.put("mobile", tel);
            jsonObject.put("smsCode", verify);
            jsonObject.put("timestamp", curTime);
            String loginToken = Md5Utils.getMD5(curTime + "<TOKEN_SALT>" + tel);
            jsonObject.put("loginToken", loginToken);
        } catch (NoSuchAlgorithmException e) {
            ExceptionUtils.printExceptionStack(e);
        }

        Observable<Response> observable = gsNetworkInterface.login(jsonObject.toString());

        return observable.map((response) -> getUserInfo(response));
    }

    /**
     * Decodes the raw login Response and returns one of three results. On a failed or unreadable
     * body it shows a toast and returns null. On success with empty data it returns the access
     * token String. On success with data it returns a UserInfo that holds the parsed profile, the
     * bean and the token.
     */
    private static Object getUserInfo(Response response) {
        Object result = null;
        ResultBean bean = null;

        try {
            // A ConversionException leaves bean null, and the branch below handles that like a
            // network failure.
            bean = (ResultBean) FastJsonConverter.sRetrofitConverter.fromBody(response.getBody(), null);
        } catch (ConversionException e) { ExceptionUtils.printExceptionStack(e); }

        String accessToken;

        if (bean == null || !bean.isSuccess()) {
            // A body that could not be read shows the network error.
            String message = bean == null ? PrilatorApplication.sAppContext.getString(R.string.network_abnormal) : bean.getMessage();
            // The toast is posted to the main thread because this map runs on whatever thread
            // delivers the response. It uses the activity that is current at that moment.
            AndroidUtils.runOnMainThread(() -> ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), message));
        } else {
            // The token from the header is kept as the fallback result, so a success with no user
            // data still yields the token String.
            accessToken = getAccessToken(response);
            result = accessToken;
            String userInfoStr = bean.getData();
            if (!TextUtils.isEmpty(userInfoStr)) {
                UserInfo userInfo = new UserInfo();
                // The data field holds a JSON string. The parsed profile's uid becomes the
                // UserInfo uid.
                PersonalInfo personalInfo = JSON.parseObject(userInfoStr, PersonalInfo.class);

                userInfo.setUid(personalInfo.getUid());
                userInfo.setPersonalInfo(personalInfo);
                userInfo.setResultBean(bean);
                userInfo.setToken(accessToken);
                result = userInfo;
            }
        }

        return result;
    }

    /**
     * Scans the response headers and returns the value of the first one whose name equals
     * X-ACCESS-TOKEN, ignoring case, since HTTP header names are case-insensitive. Returns null
     * when no such header exists.
     */
    private static String getAccessToken(Response response) {
        String accessToken = null;
        List<Header> headers = response.getHeaders();
        for(Header header : headers) {
            if ("X-ACCESS-TOKEN".equalsIgnoreCase(header.getName())) {
                accessToken = header.getValue();
                break;
            }
        }

        return accessToken;
    }

    /**
     * Pages the feed with limit equal to size and offset equal to index. For example, size 20 and
     * index 40 request up to 20 items starting at item 40.
     */
    public static Observable<List<PostBean>> getFeeds(UserInfo userInfo, int size, int index) {
        ArrayMap<String, Object> pagination = new ArrayMap<>();
        pagination.put("limit", size);
        pagination.put("offset", index);
        Observable<ResultBean> temp = gsNetworkInterface.getFeeds(userInfo.getUid(), userInfo.getToken(), pagination);
        if (sShowResult != null) {
            temp = temp.map(sShowResult);
        }

        // A failed result is emitted as a null list rather than as an error, so subscribers must
        // handle null. On success the data string is parsed as a JSON array of PostBean.
        Observable<List<PostBean>> observable = temp.map((ResultBean resultBean) -> {
            if (!resultBean.isSuccess()) {
                return null;
            }
            List<PostBean> postBeanList =
                    JSON.parseArray(resultBean.getData(), PostBean.class);

            return postBeanList;
        });

        return observable;
    }

    /**
     * Fetches the profile of the user given by userInfo and parses its data into PersonalInfo.
     */
    public static Observable<PersonalInfo> getPersonalData(UserInfo userInfo) {
        Observable<ResultBean> temp = gsNetworkInterface.getPersonalData(userInfo.getUid(),
                userInfo.getToken(), "application/json");

        if (sShowResult != null) {
            temp = temp.map(sShowResult);
        }

        // Emits null on failure. On success it also stores the bean on the passed userInfo as a
        // side effect, before parsing the profile.
        Observable<PersonalInfo> observable = temp.map((ResultBean resultBean) -> {
            if (!resultBean.isSuccess()) {
                return null;
            }

            userInfo.setResultBean(resultBean);
            PersonalInfo personalInfo = JSON.parseObject(resultBean.getData(), PersonalInfo.class);

            return personalInfo;
        });

        return observable;
    }

    /**
     * Sends the registration fields together with the loginToken. Registry does not use the MD5
     * scheme, so the token is passed exactly as given.
     */
    public static Observable<ResultBean> registry(String avatar, String birthDay, String nickName,
                                                  String gender, String loginToken) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("avatar", avatar);
        jsonObject.put("birthday", birthDay);
        jsonObject.put("nickname", nickName);
        jsonObject.put("gender", gender);
        jsonObject.put("loginToken", loginToken);
        Observable<Response> temp = gsNetworkInterface.registry(jsonObject.toString());
        // On success, the access token from the header is stored in the static
        // UserInfo.sAccessToken. A missing token throws, and RxJava delivers that to the
        // subscriber's onError. A decode failure is also rethrown, wrapped, to onError. An
        // unsuccessful bean is emitted as is, without touching the token.
        return temp.map((response) -> {
            ResultBean resultBean = null;
            try {
                resultBean = (ResultBean) FastJsonConverter.sRetrofitConverter.fromBody(response.getBody(), null);
                if (resultBean.isSuccess()) {
                    String accessToken = getAccessToken(response);
                    if (TextUtils.isEmpty(accessToken)) {
                        throw new RuntimeException("registry hadn't gotten access token");
                    } else {
                        UserInfo.sAccessToken = accessToken;
                    }
                }
            } catch (ConversionException e) {
                ExceptionUtils.printExceptionStack(e);
                throw new RuntimeException(e);
            }

            return resultBean;
        });
    }

    /**
     * Updates one top-level profile field. For example, key "nickname" with value "Ann" sends the
     * body {"nickname":"Ann"} as a PUT to /app/{uid}.
     */
    public static Observable<ResultBean> modifyBasicEntity(UserInfo userInfo, String key, String value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(key, value);
        Observable<ResultBean> observable = gsNetworkInterface.modifyBasicEntity(userInfo.getUid(), userInfo.getToken(),
                jsonObject.toString());

        if (sShowResult != null) {
            observable = observable.map(sShowResult);
        }

        return observable;
    }

    /**
     * Same endpoint as the key/value overload, but the caller supplies the complete JSON body
     * string.
     */
    public static Observable<ResultBean> modifyBasicEntity(UserInfo userInfo, String jsonString) {
        Observable<ResultBean> observable = gsNetworkInterface.modifyBasicEntity(userInfo.getUid(), userInfo.getToken(),
                jsonString);

        if (sShowResult != null) {
            observable = observable.map(sShowResult);
        }

        return observable;
    }

    /**
     * Sends the house entity with building, province, city and address. The operation must be
     * "add" or "edit", and entityId is used only for "edit".
     */
    public static Observable<ResultBean> modifyNeighorhoods(UserInfo userInfo, String operation, long entityId,
                                                            String building, String province, String city, String address) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("buildingName", building);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("address", address);

        return callModifyEntity(operation, userInfo, "house", entityId, jsonObject);
    }

    /**
     * Shared dispatcher for the entity editors. "add" sends a POST to /app/{uid}/{entity} and
     * ignores entityId. "edit" sends a PUT to /app/{uid}/{entity}/{entityId}. Any other operation
     * throws right away, on the calling thread, before any request exists.
     */
    private static Observable<ResultBean> callModifyEntity(String operation, UserInfo userInfo,
                                               String entity, long entityId, JSONObject jsonObject) {
        Observable<ResultBean> observable;
        switch (operation) {
            case "add" :
                observable =
                        gsNetworkInterface.addEntity(userInfo.getUid(), entity, userInfo.getToken(),
                        jsonObject.toString());
                break;
            case "edit" :
                observable =
                        gsNetworkInterface.modifyEntity(userInfo.getUid(), entity, entityId, userInfo.getToken(),
                        jsonObject.toString());
                break;
            default:
                throw new RuntimeException("Operation " + operation + " isn't supported");
        }

        if (sShowResult != null) {
            observable = observable.map(sShowResult);
        }

        return observable;
    }

    /**
     * Turns each map entry into a boolean field of one JSON body. For example, {"news": true}
     * sends {"news":true} as a PUT to /app/{uid}/concern with no entity id. Values must be
     * non-null, since each one is unboxed. The result callback is not applied here.
     */
    public static Observable<ResultBean> modifyFocus(UserInfo userInfo, Map<String, Boolean> noticeInfo) {
        JSONObject jsonObject = new JSONObject();

        for(String type : noticeInfo.keySet()) {
            Boolean flag = noticeInfo.get(type);
            jsonObject.put(type, flag.booleanValue());
        }

        return gsNetworkInterface.modifyEntity(userInfo.getUid(), "concern", userInfo.getToken(), jsonObject.toString());
    }

    /**
     * Deletes by numeric id. Note the argument order: entity comes before id, which is the reverse
     * of the String overload further down.
     */
    public static Observable<ResultBean> delEntity(UserInfo userInfo, String entity, long id) {
        return gsNetworkInterface.delEntity(userInfo.getUid(), entity, id, userInfo.getToken(), "application/json");
    }

    /**
     * Example: "add" with game "Go" sends a POST to /app/{uid}/game with the body {"game":"Go"}.
     */
    public static Observable<ResultBean> modifyGame(UserInfo userInfo, String operation, String game, long id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("game", game);

        return callModifyEntity(operation, userInfo, "game", id, jsonObject);
    }

    /**
     * Uses the entity name "star" and stores the name under the field "name".
     */
    public static Observable<ResultBean> modifyStar(UserInfo userInfo, String operation, String starName, long id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", starName);

        return callModifyEntity(operation, userInfo, "star", id, jsonObject);
    }

    /**
     * Uses the entity name "book" with the field "book".
     */
    public static Observable<ResultBean> modifyBook(UserInfo userInfo, String operation, String bookName, long id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("book", bookName);

        return callModifyEntity(operation, userInfo, "book", id, jsonObject);
    }

    /**
     * The entity path is "movie" but the body field is "film".
     */
    public static Observable<ResultBean> modifyMovie(UserInfo userInfo, String operation, String movie, long id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("film", movie);

        return callModifyEntity(operation, userInfo, "movie", id, jsonObject);
    }

    /**
     * The entity path is "travel" and the body field is "destination".
     */
    public static Observable<ResultBean> modifyNextTravelDst(UserInfo userInfo, String operation,
                                                             String target, long id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("destination", target);

        return callModifyEntity(operation, userInfo, "travel", id, jsonObject);
    }

    /**
     * The entity is "education". The time values are passed through as the given strings, with no
     * parsing or formatting.
     */
    public static Observable<ResultBean> modifyDegree(UserInfo userInfo, String operation, long id,
                                                      String collegeName, String degree, String beginTime,
                                                      String endTime) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("schoolName", collegeName);
        jsonObject.put("degree", degree);
        jsonObject.put("beginTime", beginTime);
        jsonObject.put("endTime", endTime);

        return callModifyEntity(operation, userInfo, "education", id, jsonObject);
    }

    /**
     * The entity is "work". startTime is sent under the key beginTime, the same key the education
     * entity uses.
     */
    public static Observable<ResultBean> modifyWorkResume(UserInfo userInfo, String operation, long id,
                                                          String company, String title, String startTime,
                                                          String endTime) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("company", company);
        jsonObject.put("title", title);
        jsonObject.put("beginTime", startTime);
        jsonObject.put("endTime", endTime);

        return callModifyEntity(operation, userInfo, "work", id, jsonObject);
    }

    /**
     * Like getFeeds, it emits a null list on failure and otherwise parses the data as a JSON
     * array, here of CircleBean.
     */
    public static Observable<List<CircleBean>> getCircles(UserInfo userInfo) {
        Observable<ResultBean> temp = gsNetworkInterface.getCircles(userInfo.getUid(),
                userInfo.getToken(), "application/json");

        if (sShowResult != null) {
            temp = temp.map(sShowResult);
        }

        Observable<List<CircleBean>> observable = temp.map((ResultBean resultBean) -> {
            if (!resultBean.isSuccess()) {
                return null;
            }

            List<CircleBean> circleBeanList =
                    JSON.parseArray(resultBean.getData(), CircleBean.class);

            return circleBeanList;
        });

        return observable;
    }

    /**
     * Requests suggestions from /hint/{type}, sending the keyword and client details as query
     * parameters and no token. It emits a list of the strings in the response's "results" array.
     * It emits null when the status is not 200 or when reading the body fails.
     */
    public static Observable<List<String>> getAutoComplete(String type, String keywords, String phoneModel,
                                            String osVersion, String appVersion) {
        ArrayMap<String, String> clientParams = new ArrayMap<>();
        clientParams.put("phone_model", phoneModel);
        clientParams.put("os_version", osVersion);
        clientParams.put("app_version", appVersion);
        clientParams.put("keyword", keywords);
        Observable<List<String>> observable = gsNetworkInterface.hint(type, clientParams).map((response -> {
            List<String> result = null;

            // Only HTTP 200 is accepted, so any other status, including other 2xx codes, yields
            // null.
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                TypedInput body = response.getBody();
                try {
                    // The whole body stream is read into one string before it is parsed as a JSON
                    // object.
                    String jsonStr = UtilStream.convertStream2Json(new BufferedReader(
                            new InputStreamReader(body.in())));
                    JSONArray resultArray = JSON.parseObject(jsonStr).getJSONArray("results");
                    int size = resultArray.size();
                    result = new ArrayList<>();
                    // Each array element is read as a string, in order, so the list keeps the
                    // server's ranking.
                    for (int i = 0; i < size; ++i) {
                        result.add(resultArray.getString(i));
                    }
                } catch (IOException e) { ExceptionUtils.printExceptionStack(e); }
            }

            return result;
        }));

        return observable;
    }

    /**
     * Thin wrapper. Like the remaining wrappers below, it does not apply the result callback.
     */
    public static Observable<ResultBean> getImageUploadToken(UserInfo userInfo) {
        return gsNetworkInterface.getImageUploadToken(userInfo.getUid(), userInfo.getToken());
    }

    public static Observable<ResultBean> checkNickname(String nickname) {
        return gsNetworkInterface.checkNickname(nickname);
    }

    /**
     * The key is sent as the new avatar value in a PUT to /app/{uid}/avatar.
     */
    public static Observable<ResultBean> modifyAvatar(UserInfo userInfo, String key) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("avatar", key);

        return gsNetworkInterface.modifyAvatar(userInfo.getUid(), userInfo.getToken(), jsonObject.toJSONString());
    }

    public static Observable<ResultBean> getIp() {
        return gsNetworkInterface.getIp();
    }

    /**
     * Builds a post for a group. parentId is the group id, and authorId is taken from the cached
     * profile, so userInfo must already hold a PersonalInfo. type is always 0. The pictures array
     * is added only when the collection is non-empty.
     */
    public static Observable<ResultBean> sendPost(UserInfo userInfo, String groupId, String groupName,
                                                  String postContent, Collection<String> pictures, String alias) {
        PersonalInfo personalInfo = userInfo.getPersonalInfo();

        JSONObject postInfo = new JSONObject();
        postInfo.put("parentId", groupId);
        postInfo.put("groupName", groupName);
        postInfo.put("content", postContent);
        postInfo.put("authorId", personalInfo.getUid());
        postInfo.put("nickname", alias);
        try {
            String path = new URI(personalInfo.getAvatar()).getPath();
            postInfo.put("avatar", path);
        } catch (URISyntaxException e) {
            postInfo.put("avatar", personalInfo.getAvatar());
            ExceptionUtils.printExceptionStack(e);
        }
        postInfo.put("type", 0);

        if (!(pictures == null || pictures.isEmpty())) {
            JSONArray pictureArr = new JSONArray();
            for(String picture : pictures) {
                pictureArr.add(picture);
            }

            postInfo.put("pictures", pictureArr);
        }

        return gsNetworkInterface.sendPost(userInfo.getUid(), userInfo.getToken(), postInfo.toJSONString());
    }

    /**
     * Uses the same limit/offset paging as getFeeds, scoped to one group id, and returns the raw
     * ResultBean.
     */
    public static Observable<ResultBean> getPostList(UserInfo userInfo, String groupId, int size, int index) {
        ArrayMap<String, Object> queries = new ArrayMap<>();
        queries.put("limit", size);
        queries.put("offset", index);

        return gsNetworkInterface.getPostList(userInfo.getUid(), groupId, userInfo.getToken(), queries);
    }

    /**
     * Unlike sendPost and issueComment, this sends the avatar as the full stored string, not just
     * its path. authorId comes from userInfo rather than the profile.
     */
    public static Observable<ResultBean> recordLike(UserInfo userInfo, String parentId, String rootId, int type) {
        PersonalInfo personalInfo = userInfo.getPersonalInfo();
        JSONObject likeInfo = new JSONObject();
        likeInfo.put("parentId", parentId);
        likeInfo.put("rootId", rootId);
        likeInfo.put("authorId", userInfo.getUid());
        likeInfo.put("nickname", personalInfo.getNickname());
        likeInfo.put("avatar", personalInfo.getAvatar());
        likeInfo.put("type", type);

        return gsNetworkInterface.recordLike(userInfo.getUid(), userInfo.getToken(), likeInfo.toJSONString());
    }

    /**
     * Removes the like on parentId. The type goes in the query, so the same parent can be handled
     * separately for each type.
     */
    public static Observable<ResultBean> removeLike(UserInfo userInfo, String parentId, int type) {
        ArrayMap<String, Object> queries = new ArrayMap<>();
        queries.put("type", type);
        return gsNetworkInterface.removeLike(userInfo.getUid(), parentId, userInfo.getToken(), queries);
    }

    /**
     * Deletes by string id. Note that id comes before entity here, the reverse of the numeric
     * overload.
     */
    public static Observable<ResultBean> delEntity(UserInfo userInfo, String id, String entity) {
        return gsNetworkInterface.delEntity(userInfo.getUid(), entity, id, userInfo.getToken());
    }

    public static Observable<ResultBean> getIdentities(UserInfo userInfo) {
        return gsNetworkInterface.getIdentities(userInfo.getUid(), userInfo.getToken());
    }

    /**
     * Pages the comments of one post with limit and offset, in the same way as getPostList.
     */
    public static Observable<ResultBean> getCommentList(UserInfo userInfo, String postId, int size, int index) {
        ArrayMap<String, Object> queries = new ArrayMap<>();
        queries.put("limit", size);
        queries.put("offset", index);

        return gsNetworkInterface.getCommentList(userInfo.getUid(),userInfo.getToken(), postId, queries);
    }

    /**
     * parentId is the post and rootId is the reply target. The avatar is reduced to its URI path
     * exactly as in sendPost, falling back to the raw string. type is passed through from the
     * caller.
     */
    public static Observable<ResultBean> issueComment(UserInfo userInfo, String postId, String reply,
                                                      String content, String alias, int type) {
        PersonalInfo personalInfo = userInfo.getPersonalInfo();
        JSONObject commentInfo = new JSONObject();
        commentInfo.put("parentId", postId);
        commentInfo.put("rootId", reply);
        commentInfo.put("content", content);
        commentInfo.put("authorId", personalInfo.getUid());
        commentInfo.put("nickname", alias);

        try {
            String path = new URI(personalInfo.getAvatar()).getPath();
            commentInfo.put("avatar", path);
        } catch (URISyntaxException e) {
            ExceptionUtils.printExceptionStack(e);

            commentInfo.put("avatar", personalInfo.getAvatar());
        }

        commentInfo.put("type", type);

        return gsNetworkInterface.issueComment(userInfo.getUid(), userInfo.getToken(), commentInfo.toJSONString());
    }

    public static Observable<ResultBean> getRemindMessageList(UserInfo userInfo) {
        return gsNetworkInterface.getRemindMessageList(userInfo.getUid(), userInfo.getToken());
    }

    /**
     * Copies each group key and its Boolean into one JSON object, which is sent as a PUT to
     * /app/{uid}/group.
     */
    public static Observable<ResultBean> enableCircles(UserInfo userInfo, Map<String, Boolean> groups) {
        JSONObject jsonObject = new JSONObject();

        for(String key : groups.keySet()) {
            jsonObject.put(key, groups.get(key));
        }

        return gsNetworkInterface.enableCircles(userInfo.getUid(), userInfo.getToken(), jsonObject.toJSONString());
    }

    /**
     * Only one of postId and commentId is sent. A non-empty postId wins, and commentId is used
     * only when postId is null or empty.
     */
    public static Observable<ResultBean> report(UserInfo userInfo, String targetId, String postId,
                                                String commentId, String reason) {
        JSONObject reportInfo = new JSONObject();
        reportInfo.put("targetUserId", targetId);
        reportInfo.put("reporterId", userInfo.getUid());
        if (!TextUtils.isEmpty(postId)) {
            reportInfo.put("postId", postId);
        } else {
            reportInfo.put("commentId", commentId);
        }
        reportInfo.put("reason", reason);

        return gsNetworkInterface.report(userInfo.getUid(), userInfo.getToken(), reportInfo.toJSONString());
    }

    /**
     * The post id goes in the query string, not the path.
     */
    public static Observable<ResultBean> getSinglePost(UserInfo userInfo, String postId) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("id", postId);

        return gsNetworkInterface.getSinglePost(userInfo.getUid(), userInfo.getToken(), params);
    }

    /**
     * The body string is sent exactly as given, so the caller must supply complete JSON.
     */
    public static Observable<ResultBean> setSettings(UserInfo userInfo, String body) {
        return gsNetworkInterface.setSettings(userInfo.getUid(), userInfo.getToken(), body);
    }

    /**
     * When the uid or the token is empty, no request is made. It emits a single default ResultBean
     * and completes, so subscribers still get one result.
     */
    public static Observable<ResultBean> getUnreadMsgNumber(UserInfo userInfo) {
        String userId = userInfo.getUid();
        String accessToken = userInfo.getToken();

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            return Observable.create(new Observable.OnSubscribe<ResultBean>() {
                @Override
                public void call(Subscriber<? super ResultBean> subscriber) {
                    subscriber.onNext(new ResultBean());
                    subscriber.onCompleted();
                }
            });
        }

        return gsNetworkInterface.getUnreadMsgNumber(userId, accessToken);
    }

    public static Observable<ResultBean> markMsgRead(UserInfo userInfo) {
        return gsNetworkInterface.markMsgRead(userInfo.getUid(), userInfo.getToken());
    }

    /**
     * Any negative msgId leaves out the id query. For example, -1 sends the DELETE with no query,
     * while 5 sends id=5.
     */
    public static Observable<ResultBean> removeRemindMsg(UserInfo userInfo, int msgId) {
        ArrayMap<String, Object> queries = new ArrayMap<>();
        if (msgId > -1) {
            queries.put("id", msgId);
        }
        return gsNetworkInterface.removeRemindMsg(userInfo.getUid(), userInfo.getToken(), queries);
    }
}
