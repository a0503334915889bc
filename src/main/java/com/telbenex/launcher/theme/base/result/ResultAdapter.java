/*
 * Backs a RecyclerView that shows theme results as rows of up to three cards, plus an optional ad
 * row and a load-more footer. The caller supplies ResultItem rows through setItems.
 * getItemViewType picks the row type by position, onCreateViewHolder inflates and sizes the row,
 * and onBindViewHolder fills the card images and labels. Card sizes are computed from the screen
 * width once, in the constructor. The footer holder is kept so that showLoading, showNoMore and
 * showRetry can update it later.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.view.ResultAdView;
import com.telbenex.launcher.theme.session.ThemeSession;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One row of up to three themes. Binding reads left without a null check, so it must be
     * non-null; a null mid or right leaves that card hidden.
     */
    public static class ResultItem {
        ThemeInfo left;
        ThemeInfo mid;
        ThemeInfo right;

        List<ThemeInfo> children;
        boolean visible = false;
        boolean loaded = false;

        public ResultItem(ThemeInfo left, ThemeInfo mid, ThemeInfo right) {
            this.children = new ArrayList<>();
            this.left = left;
            this.mid = mid;
            this.right = right;
        }

        public ThemeInfo getLeft() {
            return left;
        }

        public ThemeInfo getMid() {
            return mid;
        }

        public void setMid(ThemeInfo item) {
            this.mid = item;
        }

        public ThemeInfo getRight() {
            return right;
        }

        public void setRight(ThemeInfo item) {
            this.right = item;
        }
    }

    public static enum Column {
        Left, Mid, Right
    }

    private List<ResultItem> items;

    private Context context;

    private List<ResultItemHolder> holders;

    private int itemHeight;
    private int itemWidth;

    private int imageWidth;
    private int imageHeight;
    private int edgeMargin;
    private int gap;
    private int topMargin;
    private int bottomMargin;
    private int firstTopMargin;
    /**
     * Highest position bound so far; it is never lowered, not even by setItems.
     */
    private int maxPosition = 0;
    private int midGap;

    private LayoutInflater inflater;

    /**
     * Last footer holder created; it stays null until the footer row is first inflated, so the
     * show methods do nothing before then.
     */
    private LoadMoreViewHolder loadMoreHolder;

    public ResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.holders = new ArrayList<>();
        computeSizes();
    }

    /**
     * Stores the list by reference and sends no change notification.
     */
    public void setItems(List<ResultItem> items) {
        this.items = items;
    }

    private void computeSizes() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Three cards at about 30.6% of the width, plus 2.5% at each edge and small gaps, nearly
        // fill the screen. On a 1080-pixel screen a card is 330 wide and its 4:3 image is 440
        // high, with the download strip height added below.
        itemWidth = (int) (metrics.widthPixels * 0.30556f);
        int downLayoutHeight = context.getResources().getDimensionPixelSize(R.dimen.theme_download_layout_height);
        itemHeight = ((int) ((itemWidth * 4.0f) / 3.0f)) + downLayoutHeight;
        edgeMargin = (int) (metrics.widthPixels * 0.025f);
        gap = (int) (metrics.widthPixels * 0.00833f);
        midGap = (int) (metrics.widthPixels * 0.00833f);
        // Vertical margins are fixed dp values scaled by density; the first row gets 8 dp on top
        // instead of 1.
        topMargin = (int) (1 * metrics.density);
        bottomMargin = (int) (1 * metrics.density);
        firstTopMargin = (int) (8 * metrics.density);

        imageWidth = itemWidth;
        imageHeight = (int) ((itemWidth * 4.0f) / 3.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Type 1 is the footer, types 2 and 3 are content rows (3 being the first row, with a
            // larger top margin), and type 4 is the ad.
            case 1:
                View view = inflater.inflate(R.layout.theme_result_load_more_view, parent, false);
                loadMoreHolder = new LoadMoreViewHolder(view);
                return loadMoreHolder;
            case 3:
            case 2:
                View itemView = inflater.inflate(R.layout.theme_result_item_view, parent, false);
                ResultItemHolder holder = new ResultItemHolder(itemView);

                layoutColumn(holder.leftContainer, Column.Left, viewType);
                layoutColumn(holder.midContainer, Column.Mid, viewType);
                layoutColumn(holder.rightContainer, Column.Right, viewType);

                holders.add(holder);
                return holder;
            case 4:
                // The ad is checked again here; getItemViewType returns 4 only while an ad exists.
                if (ThemeSession.INSTANCE.getAd() != null) {
                    ResultAdView adView = (ResultAdView) inflater.inflate(R.layout.result_ad_layout, parent, false);
                    return new ResultAdHolder(adView);
                } else {
                    return null;
                }

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and ad holders get no binding; the show methods drive the footer's state instead.
        if (!(holder instanceof ResultItemHolder)) {
            return;
        }

        if (position > maxPosition) {
            maxPosition = position;
        }

        // The footer takes the last position, so the last entry of items is never bound as a
        // content row.
        ResultItem item = items.get(position);

        ThemeInfo left = item.left;
        ThemeInfo mid = item.mid;
        ThemeInfo right = item.right;

        ResultItemHolder itemHolder = (ResultItemHolder) holder;

        itemHolder.setPosition(position);
        itemHolder.item = item;

        // Clears bitmaps and tags left by a recycled holder and shows the placeholder color until
        // the new image loads.
        resetHolder(itemHolder);

        // The tag carries the theme to ResultItemHolder.onClick, which downloads whichever theme
        // it finds there.
        itemHolder.leftImage.setTag(left);

        String url = left.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            ((AppIconImageView) itemHolder.leftImage).setImageUrl(url, 0, false);
        }

        itemHolder.leftLabel.setText(ThemeInfo.getTypeName(left.getType()));

        if (mid != null) {
            // a recycled holder may have hidden this image for a shorter row
            itemHolder.midImage.setVisibility(View.VISIBLE);
            url = mid.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                ((AppIconImageView) itemHolder.midImage).setImageUrl(url, 0, false);
            }

            itemHolder.midImage.setTag(mid);
            itemHolder.midLabel.setText(ThemeInfo.getTypeName(mid.getType()));
        } else {
            // INVISIBLE keeps the slot's space so the other cards stay in place; the tag stays
            // null from the reset, so tapping the slot does nothing.
            itemHolder.midImage.setVisibility(View.INVISIBLE);
            itemHolder.midLabel.setText("");
        }

        if (right != null) {
            itemHolder.rightImage.setVisibility(View.VISIBLE);
            url = right.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                ((AppIconImageView) itemHolder.rightImage).setImageUrl(url, 0, false);
            }

            itemHolder.rightImage.setTag(right);

            itemHolder.rightLabel.setText(ThemeInfo.getTypeName(right.getType()));
        } else {
            itemHolder.rightImage.setVisibility(View.INVISIBLE);
            itemHolder.rightLabel.setText("");
        }
    }

    private void resetHolder(ResultItemHolder itemHolder) {
        itemHolder.leftImage.setImageBitmap(null);
        itemHolder.midImage.setImageBitmap(null);
        itemHolder.rightImage.setImageBitmap(null);

        itemHolder.leftImage.setTag(null);
        itemHolder.midImage.setTag(null);
        itemHolder.rightImage.setTag(null);

        itemHolder.leftImage.setImageResource(R.color.theme_result_item_default_background);
        itemHolder.midImage.setImageResource(R.color.theme_result_item_default_background);
        itemHolder.rightImage.setImageResource(R.color.theme_result_item_default_background);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five entries and an ad, the types by position are 3, 4, 2, 2, 1. With only
        // two entries, position 1 is checked before the last-position test, so no footer appears.
        if (position == 0) {
            // first normal item
            return 3;
        } else if (position == 1) {
            if (ThemeSession.INSTANCE.getAd() != null) {
                // second item ad
                return 4;
            } else {
                return 2;
            }
        } else if (position == (getItemCount() - 1)) {
            // load more
            return 1;
        } else {
            // normal item
            return 2;
        }
    }

    public int getLoadedCount() {
        // Counts content rows from 0 up to the highest bound position, e.g. 6 after position 5 is
        // bound. Footer and ad positions never raise it, because binding returns before the
        // update.
        return maxPosition + 1;
    }

    public void showNoMore() {
        if (loadMoreHolder != null) {
            loadMoreHolder.showNoMore();
        }
    }

    public void showLoading() {
        if (loadMoreHolder != null) {
            loadMoreHolder.showLoading();
        }
    }

    public void showRetry() {
        if (loadMoreHolder != null) {
            loadMoreHolder.showRetry();
        }
    }

    private void layoutColumn(View container, Column column, int viewType) {
        // The container gets the full card size including the download strip, while the image
        // inside it gets only the 4:3 area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        int top = topMargin;
        if (viewType == 3) {
            top = firstTopMargin;
        }
        View image;
        switch (column) {
            case Left:
                image = container.findViewById(R.id.theme_result_item_left_view);
                // Outer edges get edgeMargin and inner sides get gap, so the row is symmetric.
                params.setMargins(edgeMargin, top, gap, bottomMargin);
                break;
            case Mid:
                image = container.findViewById(R.id.theme_result_item_middle_view);
                params.setMargins(midGap, top, midGap, bottomMargin);
                break;
            case Right:
                image = container.findViewById(R.id.theme_result_item_right_view);
                params.setMargins(gap, top, edgeMargin, bottomMargin);
                break;

            default:
                image = null;
                break;
        }

        // Edits the image's existing layout params in place, so the image must already have params
        // from the inflated layout.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;

        container.setLayoutParams(params);
    }
}
