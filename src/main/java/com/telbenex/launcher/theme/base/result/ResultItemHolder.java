/*
 * Holds the views of one three-card result row and handles taps on its images. A tap reads the
 * theme stored in the tapped image's tag, starts that theme's download, then reports the click.
 * The row position set at bind time picks the stats value that is sent.
 */
package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.stats.StatsReporter;
import com.telbenex.launcher.theme.manager.ThemeApkDownloader;

public class ResultItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by the adapter on each bind and read only by reportClick.
     */
    private int position = 0;

    public View leftContainer;
    public View midContainer;
    public View rightContainer;

    public ImageView leftImage;
    public ImageView midImage;
    public ImageView rightImage;

    public TextView leftLabel;
    public TextView midLabel;
    public TextView rightLabel;

    public ResultAdapter.ResultItem item;

    public ResultItemHolder(View itemView) {
        super(itemView);

        leftContainer = itemView.findViewById(R.id.theme_result_item_left);
        midContainer = itemView.findViewById(R.id.theme_result_item_mid);
        rightContainer = itemView.findViewById(R.id.theme_result_item_right);

        leftImage = (ImageView) itemView.findViewById(R.id.theme_result_item_left_view);
        midImage = (ImageView) itemView.findViewById(R.id.theme_result_item_middle_view);
        rightImage = (ImageView) itemView.findViewById(R.id.theme_result_item_right_view);

        leftLabel = (TextView) itemView.findViewById(R.id.theme_down_left);
        midLabel = (TextView) itemView.findViewById(R.id.theme_down_mid);
        rightLabel = (TextView) itemView.findViewById(R.id.theme_down_right);

        leftImage.setOnClickListener(this);
        midImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag();
        // Cleared or empty slots carry a null tag, which fails this check, so tapping them does
        // nothing.
        if (obj instanceof ThemeInfo) {
            ThemeInfo item = (ThemeInfo) obj;
            ThemeApkDownloader.INSTANCE.download(true, item.getId(), "_themeapk_result");
            reportClick(view);
        }
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    private void reportClick(View view) {
        // The first two rows report each card separately as 101 to 106, counted left to right; for
        // example, the mid card of row 1 gives 1*3+2+100 = 105. Any later row reports 1.
        if (this.position == 0 || this.position == 1) {
            if (view == this.leftImage) {
                StatsReporter.report(false, "beautify_theme_result", "click", "" + (this.position * 3 + 1 + 100));
            } else if (view == this.midImage) {
                StatsReporter.report(false, "beautify_theme_result", "click", "" + (this.position * 3 + 2 + 100));
            } else if (view == this.rightImage) {
                StatsReporter.report(false, "beautify_theme_result", "click", "" + (this.position * 3 + 3 + 100));
            }
        } else {
            ResultReporter.reportClick("1");
        }
    }
}
