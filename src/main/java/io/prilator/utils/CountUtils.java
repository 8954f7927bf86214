package io.prilator.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮事件类，来控制间隔时间。
 *
 */

public class CountUtils extends CountDownTimer {
  private TextView btn_time;
  private Context context;

  /**
   *
   * @param millisInFuture
   *            表示以毫秒为单位 倒计时的总数
   *
   *            例如 millisInFuture=1000 表示1秒
   *
   * @param countDownInterval
   *            表示 间隔 多少毫秒 调用一次 onTick 方法
   *
   *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
   *
   */
  public CountUtils(long millisInFuture, long countDownInterval, TextView btn_time, Context context) {
    super(millisInFuture, countDownInterval);
    this.btn_time = btn_time;
    this.context = context;
  }

  @Override
  public void onFinish() {
    btn_time.setText("获取");
    btn_time.setClickable(true);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Shows whole seconds left, truncated, e.g. 59999 ms gives "59s".
    btn_time.setText(millisUntilFinished / 1000 + "s");
    // The button stays unclickable for the whole countdown until onFinish restores it.
    btn_time.setClickable(false);
  }

}
