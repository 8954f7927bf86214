package io.prilator.adapter;

public interface IAdapterViewSetup {
    /**
     * setup data for view
     * @param data
     */
    void setup(Object data);

    void setOnNotifyAdapterListener(OnNotifyAdapterListener adapter);
}
