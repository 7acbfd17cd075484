package com.obranix.novelmanager.bean.base;

import java.io.Serializable;

import cn.droidlover.xdroidmvp.net.IModel;

/**
 * Base of the app's JSON beans. The replies are {result, msg, data}; each bean declares those
 * fields itself (Gson rejects a field name declared twice in one hierarchy), so Base holds none.
 * A "failure" result is data for the presenter's onNext, not an error.
 */
public class Base implements IModel, Serializable {

    @Override
    public boolean isNull() {
        // None of these report an error, so every reply reaches onNext. Callers check result
        // themselves.
        return false;
    }

    @Override
    public boolean isAuthError() {
        return false;
    }

    @Override
    public boolean isBizError() {
        return false;
    }

    @Override
    public String getErrorMsg() {
        return null;
    }
}
