package io.prilator.connect.busevent;

/**
 * 网络状态变更通知
 */
public class EventNetworkState {

}
