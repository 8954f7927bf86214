package io.prilator.connect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import io.prilator.connect.PrilatorApplication;
import io.prilator.connect.R;
import io.prilator.connect.defaultclass.DefaultErrorHandlerForRx;
import io.prilator.connect.defaultclass.ErrorHandlerForRxWithDialogDismiss;
import io.prilator.connect.network.NetworkService;
import io.prilator.connect.utils.LoginUtils;
import io.prilator.connect.xiaomi.XiaomiPushReceiver;
import io.prilator.connect.xiaomi.XiaomiUtils;
import io.prilator.data.model.UserInfo;
import io.prilator.textfilter.InputFilterDigital;
import io.prilator.ui.ActivityBase;
import io.prilator.utils.AndroidUtils;
import io.prilator.utils.CountUtils;
import io.prilator.utils.ProgressDialogUtil;
import io.prilator.utils.ToastUtil;

/**
 * Logs in with a phone number and an SMS code. An existing account goes to the main screen, a new
 * one to registration (ActivitySetPersonalInfo). On a failed login NetApi has already shown the
 * server's message and the screen stays.
 */
public class ActivityLogin extends ActivityBase {
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private TextView mGetCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mPhoneEt = (EditText) findViewById(R.id.login_phone);
        // 3-4-4 digits with two spaces: at most 13 characters.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilterDigital(), new InputFilter.LengthFilter(13)});
        mCodeEt = (EditText) findViewById(R.id.login_code);
        mGetCodeBtn = (TextView) findViewById(R.id.login_get_code);
        mGetCodeBtn.setOnClickListener(v -> sendSmsCode());
        findViewById(R.id.login_submit).setOnClickListener(v -> login());
    }

    /**
     * The digits of the phone field, without the separating spaces.
     */
    private String getPhone() {
        return mPhoneEt.getText().toString().replace(" ", "");
    }

    private void sendSmsCode() {
        final String tel = getPhone();
        if (tel.length() != 11) {
            ToastUtil.show(this, R.string.login_phone_invalid);
            return;
        }
        new CountUtils(60000, 1000, mGetCodeBtn, this).start();
        NetworkService.sendSmsValidationNumber(tel).subscribe(resultBean -> {
            if (resultBean.isSuccess()) {
                ToastUtil.show(this, R.string.login_code_sent);
            }
        }, new DefaultErrorHandlerForRx());
    }

    private void login() {
        final String tel = getPhone();
        final String code = mCodeEt.getText().toString().trim();
        if (tel.length() != 11) {
            ToastUtil.show(this, R.string.login_phone_invalid);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.login_code_empty);
            return;
        }
        // NetworkService.login shows the progress dialog itself.
        NetworkService.login(tel, code).subscribe(result -> {
            ProgressDialogUtil.dismiss();
            if (result instanceof UserInfo) {
                UserInfo userInfo = (UserInfo) result;
                PrilatorApplication.saveUserInfo(userInfo);
                XiaomiPushReceiver.setXiaomiPushRegisterFromLogin(true);
                XiaomiUtils.initXiaomiPush();
                XiaomiUtils.setXiaomiPushAlias();
                LoginUtils.judgeExitLogin(this, userInfo.getResultBean());
                AndroidUtils.activityFinish(this);
            } else if (result instanceof String) {
                // A new user: the access token came in the response header.
                ActivitySetPersonalInfo.startThis(this, (String) result, tel);
            }
        }, new ErrorHandlerForRxWithDialogDismiss());
    }

    /**
     * Opened after logout and on an expired login, so it replaces the whole task.
     */
    public static void startThis(Activity activity) {
        AndroidUtils.startActivity(activity, new Intent(activity, ActivityLogin.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
