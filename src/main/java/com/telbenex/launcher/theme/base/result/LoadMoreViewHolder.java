/*
 * Controls the footer row of a result list, switching it between three states: a spinner while
 * loading, an end-of-list message, and a clickable retry message after a failure. Each show method
 * returns early if either view was not found in the inflated layout, so a layout missing either id
 * leaves the row unchanged.
 */
package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    public TextView messageView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);

        progressBar = (ProgressBar) itemView.findViewById(R.id.theme_result_progress_bar);
        messageView = (TextView) itemView.findViewById(R.id.theme_result_no_more_view);

    }

    public void showNoMore() {
        if (messageView == null || progressBar == null) {
            return;
        }

        messageView.setVisibility(View.VISIBLE);
        messageView.setClickable(false);
        messageView.setText(R.string.theme_result_no_more_themes);

        progressBar.setVisibility(View.GONE);
    }

    public void showRetry() {
        if (messageView == null || progressBar == null) {
            return;
        }

        messageView.setVisibility(View.VISIBLE);
        // Only the retry state makes the message clickable; showNoMore turns clickability off
        // again, so the end-of-list message ignores taps.
        messageView.setClickable(true);
        messageView.setText(R.string.load_fail_retry);

        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (messageView == null || progressBar == null) {
            return;
        }

        messageView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
    }
}
