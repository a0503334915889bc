/*
 * Recycler view holder whose constructor only accepts a ResultAdView, so ad rows are always backed
 * by that view.
 */
package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;

import com.telbenex.launcher.theme.base.view.ResultAdView;

public class ResultAdHolder extends RecyclerView.ViewHolder {

    public ResultAdHolder(ResultAdView itemView) {
        super(itemView);
    }
}
