/*
 * Declares the three ways a list can be loaded and the callback through which a list request
 * answers.
 */
package com.telbenex.launcher.theme.base.result;

import org.json.JSONObject;

public class ResultRequestType {

    public enum LoadType {
        LoadCache, LoadMore, Refresh
    }

    /**
     * Answers of a list request. Both are called off the main thread.
     */
    public interface ResponseCallback<T> {
        void onSuccess(JSONObject response, T data);

        void onFailure(JSONObject response, int errorCode, T data);
    }
}
