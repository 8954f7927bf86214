/*
 * A full-screen popup that offers five report options for one post. Each option calls the same
 * handler, which sends the post's author id, its id and the option's text to
 * NetworkService.reportPost. It shows a success toast when the result reports success, passes
 * errors to DefaultErrorHandlerForRx, and closes the popup without waiting for the response.
 */
package io.prilator.connect.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.network.NetworkService;
import io.prilator.data.model.PostBean;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.ToastUtil;

public class PopupWindowReport extends CommonPopupWindow implements View.OnClickListener {

    private PostBean mPostBean;

    public PopupWindowReport(DisplayMetrics displayMetrics, PostBean postBean) {
        // The popup is sized to the display's pixel width and height so that it covers the whole
        // screen.
        super(R.layout.popup_report, BasePopWindow.DEFAULT_BACKGROUND_COLOR, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
        mPostBean = postBean;
        View contentView = getContentView();
        contentView.findViewById(R.id.report_1).setOnClickListener(this);
        contentView.findViewById(R.id.report_2).setOnClickListener(this);
        contentView.findViewById(R.id.report_3).setOnClickListener(this);
        contentView.findViewById(R.id.report_4).setOnClickListener(this);
        contentView.findViewById(R.id.report_5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_1:
            case R.id.report_2:
            case R.id.report_3:
            case R.id.report_4:
            case R.id.report_5:
                // the clicked option's text is sent as the report reason
                NetworkService.reportPost(mPostBean.getAuthorId(), mPostBean.getId(), ((TextView) v).getText().toString())
                        .subscribe(resultBean -> {
                            if (resultBean.isSuccess()) {
                                // The toast uses the current activity rather than this popup,
                                // because the popup is already dismissed when the result arrives.
                                ToastUtil.show(PrilatorActivityLifeCycle.getCurrentActivity(), R.string.success_of_report);
                            }
                        }, new DefaultErrorHandlerForRx());
                // Dismissal happens right after subscribing, so the user is not blocked while the
                // request is in flight.
                dismiss();
                break;
        }
    }
}
