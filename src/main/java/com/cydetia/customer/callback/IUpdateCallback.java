package com.cydetia.customer.callback;

import com.cydetia.customer.model.UpdateBean;

/**
 * Callbacks for an update check: before it starts, success with an UpdateBean, no network, or
 * failure.
 */
public interface IUpdateCallback {

    void onPreExecute();

    void onSuccess(UpdateBean bean);

    void onNoNetwork(String errorMessage);

    void onFail();

}
