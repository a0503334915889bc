/*
 * Image view that asks ResultRequestManager for a cover and shows it when the answer arrives on
 * the main thread.
 */
package com.telbenex.base.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;

import com.telbenex.launcher.theme.base.result.ResultRequestManager;
import com.telbenex.launcher.theme.base.result.request.ResultRequest;

import org.json.JSONObject;

/**
 * An ImageView that loads its image from a url, through the same loader as the covers.
 */
public class AppIconImageView extends ImageView {
    private String mUrl;

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the image off the main thread and sets it only if this view still wants that url.
     */
    public void setImageUrl(String url, int defaultImage, boolean flag) {
        // Remembering the latest url lets the callback tell a stale answer from the current one,
        // as when a recycled view is rebound before an earlier load finishes.
        mUrl = url;
        ResultRequestManager.getInstance().loadCover(url,
                new ResultRequest.ResponseCallback<Pair<String, Bitmap>>() {
                    @Override
                    public void onResponse(JSONObject response, Pair<String, Bitmap> item) {
                        // An answer for any other url is ignored.
                        if (item.first.equals(mUrl)) {
                            setImageBitmap(item.second);
                        }
                    }

                    // An error leaves the current image as it is.
                    @Override
                    public void onError(JSONObject response, int errorCode, Pair<String, Bitmap> item) {
                    }
                });
    }
}
