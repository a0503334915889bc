/*
 * Shows a dialog recommending one theme, with a cover image that loads asynchronously, a download
 * button and a cancel button. The constructor builds the views first and then requests the cover,
 * and CoverLoadListener puts the bitmap into the image when it arrives. Tapping download or the
 * cover opens a link built from the theme id. Each of the three buttons reports a stats event
 * before dismissing. A static flag records whether one of these dialogs is up; it is set at
 * construction and cleared on dismissal.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.util.DimenUtils;
import com.telbenex.base.util.LinkUtils;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.request.ResultRequest;
import com.telbenex.launcher.theme.base.stats.StatsReporter;
import com.telbenex.launcher.theme.base.view.BaseDialog;

import org.json.JSONObject;

public class RecommendDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared by all instances; it becomes true at construction, not at show(), so a dialog that is
     * built but never shown leaves it true.
     */
    public static boolean isShowing = false;

    private Context context = null;
    private ImageView coverView = null;
    private TextView downloadView = null;
    private ThemeInfo themeItem;

    /**
     * Fraction of screen width used by getContentLayoutParams; it is static, so every constructor
     * resets it to 0.8.
     */
    protected static float widthRatio = 0.8f;
    /**
     * Sent as the status value in every report from this dialog.
     */
    private String defaultStatus = "1";

    public RecommendDialog(Context context, ThemeInfo info) {
        super(context);
        isShowing = true;

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
                // Clearing the listener after the first dismissal means a later dismiss of the
                // same dialog does not reset the flag again.
                setOnDismissListener(null);
            }
        });

        this.context = context;
        widthRatio = 0.8f;
        // Views must exist before the cover request, because the callback writes into coverView.
        initViews();

        themeItem = info;
        ResultRequestManager.getInstance().loadCover(info.getImageUrl(), new CoverLoadListener());
    }

    private static void reportStatus(String status, String isshow, String isclick) {
        StatsReporter.report(false, "beautify_themeapk_result_popups", "status", status,
                "isshow", isshow, "isclick", isclick);
    }

    @Override
    public void onClick(View v) {
        // The isclick value tells the targets apart: 1 for cancel, 2 for download, 3 for cover.
        int id = v.getId();
        if (id == R.id.cancel) {
            reportStatus(this.defaultStatus, "1", "1");
            dismiss();
        } else if (id == R.id.download) {
            reportStatus(this.defaultStatus, "1", "2");

            // Download and cover taps open the same link, keyed by the theme id.
            String action = LinkUtils.buildUrl("cml_themelist_themeapk_result_popups", themeItem.getId());
            LinkUtils.open(context, action, null);

            dismiss();
        } else if (id == R.id.cover) {
            reportStatus(this.defaultStatus, "1", "3");

            String action = LinkUtils.buildUrl("cml_themelist_themeapk_result_popups", themeItem.getId());
            LinkUtils.open(context, action, null);

            dismiss();
        }
    }

    private void initViews() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.theme_recommend_dialog,
                null);
        coverView = (ImageView) mainView.findViewById(R.id.cover);
        downloadView = (TextView) mainView.findViewById(R.id.download);

        mainView.findViewById(R.id.cancel).setOnClickListener(this);
        downloadView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        initBackground();

        setContentView(mainView);
    }

    @Override
    public FrameLayout.LayoutParams getContentLayoutParams() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // For a 1080-pixel-wide screen this gives 864 pixels.
        int w = (int) (dm.widthPixels * widthRatio);
        return new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initBackground() {
        int radius = DimenUtils.dpToPx(getContext(), 4.0f);

        // The green fill gets a darker strip along its bottom from RoundedDrawable; the
        // StateListDrawable uses this one drawable for every state.
        RoundedDrawable bgDraw = new RoundedDrawable(0xFF05C08F);
        bgDraw.setCornerRadius(radius);
        StateListDrawable back = new StateListDrawable();
        back.addState(StateSet.WILD_CARD, bgDraw);

        setBackgroundCompat(downloadView, back);
    }

    @SuppressWarnings("deprecation")
    private static void setBackgroundCompat(View view, Drawable d) {
        // setBackground exists only from API 16; older versions fall back to the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private class CoverLoadListener implements ResultRequest.ResponseCallback<Pair<String, Bitmap>> {

        @Override
        public void onResponse(JSONObject urlKey, Pair<String, Bitmap> item) {
            // A null result leaves the cover blank, as does an error, which is ignored.
            if (item == null) {
                return;
            }
            coverView.setImageBitmap(item.second);
        }

        @Override
        public void onError(JSONObject urlKey, int errorCode, Pair<String, Bitmap> data) {

        }

    }
}
