/*
 * Holds the callback through which a cover request answers, once, with either a result or an
 * error.
 */
package com.telbenex.launcher.theme.base.result.request;

import org.json.JSONObject;

public class ResultRequest {

    /**
     * Answers of a cover request, called on the main thread.
     */
    public interface ResponseCallback<T> {
        void onResponse(JSONObject response, T data);

        void onError(JSONObject response, int errorCode, T data);
    }
}
