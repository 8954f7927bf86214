/*
 * Error handler for a request on one post, where any HTTP 400 is treated as the post having been
 * deleted. It posts EventPostDeleted with the stored id on the default EventBus, shows a toast and
 * reports the error handled, so the default call skips its own toast and hook. Other statuses go
 * to the default handling.
 */
package io.prilator.connect.defaultclass;

import java.net.HttpURLConnection;

import de.greenrobot.event.EventBus;

import io.prilator.connect.R;
import io.prilator.connect.busevent.EventPostDeleted;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.ToastUtil;

import retrofit.client.Response;

/**
 * 帖子已被删除时的错误处理
 */
public class ErrorHandlerForRxWithPostDeleted extends DefaultErrorHandlerForRx {
    private String mPostId;

    public ErrorHandlerForRxWithPostDeleted(String postId) {
        mPostId = postId;
    }

    @Override
    protected boolean dealWithHttpError(Response response) {
        boolean hasDealt = true;
        int status = response.getStatus();
        if (status == HttpURLConnection.HTTP_BAD_REQUEST) {

            EventBus.getDefault().post(new EventPostDeleted(mPostId));
            ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R.string.post_deleted);
        } else {
            hasDealt = super.dealWithHttpError(response);
        }
        return hasDealt;
    }
}
