/*
 * Supplies the user's identity strings. It reuses the list cached in the application's personal
 * info when one is present; otherwise it loads the list from the server, caches it and passes it
 * to the callback.
 */
package io.prilator.connect.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.ResultBean;
import io.prilator.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PersonalInfoUtils {
    private PersonalInfoUtils() {
    }

    public static void getIdentities(final Action1<List<String>>
                                             callback) {
        List<String> identities = PrilatorApplication
                .getUserInfo().getPersonalInfo().getIdentities();
        // A null callback forces a network load even when a list is cached; that load only
        // refreshes the cache.
        if (ListUtils.isEmpty(identities) || callback == null) {
            NetworkService.getIdentities().subscribe(new Action1<ResultBean>() {
                @Override
                public void call(ResultBean resultBean) {
                    // On a failed result the cache is left untouched and the callback is never
                    // called; stream errors go to DefaultErrorHandlerForRx.
                    if (resultBean.isSuccess()) {
                        // data must be a JSON array whose elements are read as strings, so
                        // ["a","b"] caches the list [a, b].
                        JSONArray jsonData = JSON.parseArray(resultBean.getData());
                        int count = jsonData.size();
                        List<String> identities = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            identities.add(jsonData.getString(i));
                        }
                        PrilatorApplication.getUserInfo().getPersonalInfo().setIdentities(identities);
                        if (callback != null) {
                            callback.call(identities);
                        }
                    }
                }
            }, new DefaultErrorHandlerForRx());
        } else {
            if (callback != null) {
                callback.call(identities);
            }
        }
    }
}
