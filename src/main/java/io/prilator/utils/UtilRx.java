package io.prilator.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UtilRx {
  private UtilRx() {}

  /**
   * Subscribes on the io scheduler and delivers results on the main thread.
   */
  public static <T> Observable.Transformer<T, T> getIoMainTransformaer() {
    return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }
}
