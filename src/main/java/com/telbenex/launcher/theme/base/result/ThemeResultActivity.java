/*
 * Shows a list of theme results after a theme is applied, laid out as rows of up to three items in
 * a ThemeResultRecycleView. loadIntentData reads the launch extras and sends two cached requests
 * through ResultRequestManager. LoadCallback fills or extends the shared mRows through bindItems,
 * while ThemeListCallback looks for a theme whose package is not installed and pops up a
 * RecommendDialog for it. Reaching the bottom of the list calls loadMore, which appends rows using
 * mItemOffset as the running row count. Close and Back end the page and may first open the home
 * screen of the package from the intent_theme_service extra; a home or assist key press only
 * finishes the page.
 */
package com.telbenex.launcher.theme.base.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.telbenex.launcher.cmbase.utils.RegionUtils;
import com.telbenex.launcher.cmbase.utils.ThemeEnvUtils;
import com.telbenex.launcher.cmbase.utils.ThreadUtils;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.ThemePrivacyActivity;
import com.telbenex.launcher.theme.base.result.request.ListResponse;
import com.telbenex.launcher.theme.base.result.request.ResultResponse;
import com.telbenex.launcher.theme.base.stats.StatsReporter;
import com.telbenex.launcher.theme.base.view.ThemeApplyDialog;
import com.telbenex.launcher.theme.session.ThemeSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeResultActivity extends Activity implements View.OnClickListener,
        ThemeResultRecycleView.LoadMoreListener {
    /**
     * Callback for the first DATA_HOT request; the retry button reuses it after switching its type
     * to Refresh, so its result replaces the rows instead of appending.
     */
    private LoadCallback mCacheRequest;
    private ThemeResultRecycleView mRecycleView;
    private ResultAdapter mAdapter;
    private ImageView mCloseView;
    private ImageView mRetryView;
    private ViewStub mErrorViewStub;
    private LoadCallback mLoadMoreRequest;
    /**
     * Rows handed to the adapter through setItems; bindItems clears this list on a fresh load and
     * appends to it, or tops up its last row, on load-more.
     */
    private List<ResultAdapter.ResultItem> mRows = new ArrayList<ResultAdapter.ResultItem>();
    protected boolean mHasMorePages = false;
    /**
     * Number of rows already placed, a partial last row included; bindItems builds new positions
     * from it, e.g. 2 makes the next full row 31, 32, 33.
     */
    protected int mItemOffset = 0;
    /**
     * First not-installed theme found by ThemeListCallback, shown in the recommend dialog.
     */
    private ThemeInfo mPendingItem;
    private HomeKeyReceiver mReceiver;
    private ImageView mEuropePolicyView;
    private View mAppliedSuccessLayout;
    /**
     * Icon from the intent_theme_icon extra, -1 when the extra is absent; passed to
     * ThemeApplyDialog.
     */
    private int mThemeIcon = -1;
    private ThemeApplyDialog mThemeDialog;
    private SharedPreferences mPrefs;
    private String mThemeService;
    private String mThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_result_view);

        // Must run before initViews, because showThemeDialog there reads the mThemeIcon set here.
        loadIntentData();
        initViews();
        registerCloseReceiver(this);
    }

    private void registerCloseReceiver(Context context) {
        // The null check keeps a repeated call from registering the receiver twice.
        if (mReceiver == null) {
            mReceiver = new HomeKeyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterCloseReceiver(Context context) {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeSession.INSTANCE.release();
        unregisterCloseReceiver(this);
    }

    private void loadIntentData() {
        ThemeEnvUtils.initEnv(this);
        mCacheRequest = new LoadCallback(ResultRequestType.LoadType.LoadCache);
        // Loads the hot list from cache; the result arrives in mCacheRequest, which binds it as a
        // fresh page.
        ResultRequestManager.getInstance().request("DATA_HOT", mCacheRequest,
                ResultRequestType.LoadType.LoadCache, null);
        // A separate cached request with an empty key that feeds only the recommend popup, not the
        // list.
        ThemeListCallback callback = new ThemeListCallback(
                ResultRequestType.LoadType.LoadCache);
        ResultRequestManager.getInstance().request("", callback,
                ResultRequestType.LoadType.LoadCache, null);
        mPrefs = getSharedPreferences("isFirstLauncher", Activity.MODE_PRIVATE);
        mThemeIcon = getIntent().getIntExtra("intent_theme_icon", -1);
        mThemeService = getIntent().getStringExtra("intent_theme_service");
        mThemeId = getIntent().getStringExtra("intent_theme_id");
    }

    public void loadMore() {
        // The LoadMore callback is created once and reused; each call sends a new DATA_HOT
        // request.
        if (mLoadMoreRequest == null) {
            mLoadMoreRequest = new LoadCallback(ResultRequestType.LoadType.LoadMore);
        }
        ResultRequestManager.getInstance().request("DATA_HOT", mLoadMoreRequest,
                ResultRequestType.LoadType.LoadMore, null);
    }

    private void initViews() {
        mAppliedSuccessLayout = findViewById(R.id.theme_result_applied_success_layout);
        mRecycleView = (ThemeResultRecycleView) findViewById(R.id.theme_result_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setManager(layoutManager);
        mAdapter = new ResultAdapter(this);
        mRecycleView.setResultAdapter(mAdapter);
        mRecycleView.setLoadMoreListener(this);

        mEuropePolicyView = (ImageView) findViewById(R.id.theme_result_europe_policy_view);
        mEuropePolicyView.setOnClickListener(this);
        mCloseView = (ImageView) findViewById(R.id.theme_result_close_view);
        mCloseView.setOnClickListener(this);

        // The policy button and the apply dialog are set up only for users in Europe, so
        // mThemeDialog stays null elsewhere.
        if (RegionUtils.isInEurope(this)) {
            mEuropePolicyView.setVisibility(View.VISIBLE);
            showThemeDialog();
        }
    }

    private void showThemeDialog() {
        mThemeDialog = new ThemeApplyDialog(this);
        mThemeDialog.setIconAndName(mThemeIcon, getString(R.string.app_name));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.theme_result_close_view) {
            exitPage();
            // exitPage may start the home screen before finish; the adapter's loaded count is
            // reported alongside click code 4.
            ResultReporter.reportClick("4");
            ResultReporter.reportShowLine(mAdapter.getLoadedCount() + "");
            finish();
        } else if (id == R.id.theme_result_retry_view) {
            // Hides the error view and reruns the hot request as a Refresh, whose success replaces
            // mRows through bindItems with isLoadMore false.
            mErrorViewStub.setVisibility(View.GONE);
            if (mCacheRequest != null) {
                mCacheRequest.setRequestType(ResultRequestType.LoadType.Refresh);
                ResultRequestManager.getInstance().request("DATA_HOT",
                        mCacheRequest, ResultRequestType.LoadType.Refresh, null);
            }
        } else if(id == R.id.theme_result_europe_policy_view) {
            // Users in Europe who have agreed open the privacy page tagged from_result; everyone
            // else gets the apply dialog if it exists and is not already showing.
            if(RegionUtils.isInEurope(this) &&
                    mPrefs.getBoolean("isAgreeEuropeUnionProtocol", false)) {
                StatsReporter.report(true, "beautify_privacy", "showcase",
                        "0", "place", "2", "click", "0");
                //点击隐私协议的欧盟用户点击统计
                StatsReporter.report(true, "beautify_theme_result",
                        "click", "6");
                Intent intent = new Intent(this, ThemePrivacyActivity.class);
                intent.putExtra("from", "from_result");
                startActivity(intent);
            } else {
                if(mThemeDialog != null && !mThemeDialog.isShowing()) {
                    mThemeDialog.show();
                }
            }
        }
    }

    /**
     * Only ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey or assist finishes the page; other
     * actions in the filter, such as screen off, match no branch.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    finish();
                } else if ("assist".equals(reason)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
        // Same exit path as the close button, reported with click code 5.
        ResultReporter.reportClick("5");
        ResultReporter.reportShowLine(mAdapter.getLoadedCount() + "");
        finish();
    }

    private void exitPage() {
        // Returns home only when the mThemeService package reports a versionCode of at least
        // 10800.
        if (isPackageVersionAtLeast(10800)) {
            launchHome();
        }
    }

    private void launchHome() {
        // Sends a HOME intent limited to the mThemeService package; any exception from starting it
        // is swallowed so the caller's finish still runs.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        try {
            i.setPackage(mThemeService);
            startActivity(i);
        } catch (Exception e) {

        }
    }

    /**
     * Handles DATA_HOT responses; mRequestType decides whether a result appends (LoadMore) or
     * replaces the list (LoadCache or Refresh).
     */
    class LoadCallback implements ResultRequestType.ResponseCallback<ResultResponse> {
        private ResultRequestType.LoadType mRequestType;

        public LoadCallback(ResultRequestType.LoadType type) {
            this.mRequestType = type;
        }

        public void setRequestType(ResultRequestType.LoadType requestType) {
            this.mRequestType = requestType;
        }

        @Override
        public void onSuccess(JSONObject response, final ResultResponse resultData) {
            // A null payload is handled as a failure with error code 0.
            if (resultData == null) {
                onFailure(response, 0, null);
                return;
            }
            // The update is posted as a Runnable that checks isFinishing when it runs, so a
            // response that arrives after the page closes leaves the views alone.
            ThreadUtils.postDelayed(0,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }

                            if (resultData instanceof ListResponse) {
                                ListResponse response = (ListResponse) resultData;
                                mHasMorePages = response.hasMore();
                                // On load-more, showNoMore is set before appending when no further
                                // pages remain; an empty page appends nothing because loadItems
                                // returns early.
                                if (mRequestType == ResultRequestType.LoadType.LoadMore) {
                                    if(!mHasMorePages) {
                                        mAdapter.showNoMore();
                                    }
                                    loadItems(response.getItems());
                                } else {
                                    mAdapter.showLoading();
                                    bindItems(response.getItems(), false);
                                }
                            }
                        }
                    });
        }

        @Override
        public void onFailure(JSONObject response, int errorCode, final ResultResponse failureData) {
            ThreadUtils.postDelayed(0,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }

                            // A failed load-more only shows a retry footer and keeps the rows; a
                            // failed first load rebinds whatever items failureData carries, or
                            // shows the error view when there are none.
                            if (mRequestType == ResultRequestType.LoadType.LoadMore) {
                                mAdapter.showRetry();
                            } else {
                                mItemOffset = 0;
                                if (failureData != null) {
                                    mHasMorePages = failureData.hasMore();
                                }
                                bindItems(failureData == null ? null : failureData.getItems(), false);
                            }
                        }
                    });
        }
    }

    private boolean loadItems(List<ThemeInfo> items) {
        // Null or empty pages stop here, so on the load-more path bindItems always gets a non-null
        // list.
        if (items == null || items.size() == 0) {
            return false;
        }
        return bindItems(items, true);
    }

    // Groups items into rows of three; a position is row * 10 + column
    protected boolean bindItems(List<ThemeInfo> data, boolean isLoadMore) {
        if (!isLoadMore) {
            mItemOffset = 0;
            mRows.clear();
            // An empty first page leaves the list empty, inflates the error view with its retry
            // button and reports result 0.
            if (data == null || data.size() == 0) {
                mAdapter.notifyDataSetChanged();
                initErrorView();
                mErrorViewStub.setVisibility(View.VISIBLE);
                ResultReporter.reportShowResult("0");
                return false;
            } else {
                ResultReporter.reportShowResult("1");
            }
        }

        // Only the previous last row can be partial, since every earlier row was built full.
        ResultAdapter.ResultItem lastItem = mRows.size() > 0 ? mRows.get(mRows.size() - 1) : null;
        // A partial last row from the previous page is topped up from the front of data, which
        // removes those items from the caller's list, one item filling one gap. mid gets left + 1
        // and right gets left + 2, e.g. left 21 gives 22 and 23.
        if (lastItem != null && lastItem.getMid() == null && data.size() > 0) {
            ThemeInfo mid = data.remove(0);
            mid.setPosition(lastItem.getLeft().getPosition() + 1);
            lastItem.setMid(mid);
        }
        if (lastItem != null && lastItem.getRight() == null && data.size() > 0) {
            ThemeInfo end = data.remove(0);
            end.setPosition(lastItem.getLeft().getPosition() + 2);
            lastItem.setRight(end);
        }

        // Full rows: with mItemOffset 0 and 7 items, i runs 0 and 1, giving 11, 12, 13 and 21, 22,
        // 23.
        for (int i = 0; i < data.size() / 3; i++) {
            int baseIndex = 3 * i;
            ThemeInfo left = data.get(baseIndex);
            left.setPosition(10 * (mItemOffset + i + 1) + 1);
            ThemeInfo mid = data.get(baseIndex + 1);
            mid.setPosition(10 * (mItemOffset + i + 1) + 2);
            ThemeInfo right = data.get(baseIndex + 2);
            right.setPosition(10 * (mItemOffset + i + 1) + 3);
            ResultAdapter.ResultItem item = new ResultAdapter.ResultItem(left, mid, right);
            mRows.add(item);
        }

        ResultAdapter.ResultItem resultItem = null;
        int remain = data.size() % 3;
        // Leftover items form a partial row at row mItemOffset + size / 3 + 1; for remain 2, (size
        // + 1) / 3 names the same row, e.g. size 5 gives row 2 either way. With 7 items the
        // seventh becomes 31.
        if (remain != 0) {
            if (remain == 1) {
                ThemeInfo left = data.get(data.size() - 1);
                left.setPosition(10 * (mItemOffset + data.size() / 3 + 1) + 1);
                resultItem = new ResultAdapter.ResultItem(left, null, null);
            } else if (remain == 2) {
                ThemeInfo left = data.get(data.size() - 2);
                left.setPosition(10 * (mItemOffset + (data.size() + 1) / 3) + 1);
                ThemeInfo mid = data.get(data.size() - 1);
                mid.setPosition(10 * (mItemOffset + (data.size() + 1) / 3) + 2);
                resultItem = new ResultAdapter.ResultItem(left, mid, null);
            }
            mRows.add(resultItem);

            // 补齐后有效item应是n个
            mItemOffset = mItemOffset + data.size() / 3 + 1;
        } else {
            // Only full rows were added, so the offset grows by size / 3, e.g. 6 items add 2.
            mItemOffset = mItemOffset + data.size() / 3;
        }

        // Hands the whole shared list to the adapter and redraws every row, not just the new ones.
        mAdapter.setItems(mRows);
        mAdapter.notifyDataSetChanged();

        return true;
    }

    private void initErrorView() {
        // Inflated once; afterwards ViewStub forwards setVisibility to the inflated layout, so
        // later calls on mErrorViewStub still show or hide the error view.
        if (mErrorViewStub == null) {
            mErrorViewStub = (ViewStub) findViewById(R.id.theme_result_error_view);
            mErrorViewStub.inflate();
            mRetryView = (ImageView) findViewById(R.id.theme_result_retry_view);
            mRetryView.setOnClickListener(this);
        }
    }

    @Override
    public void onReachBottom() {
        // Fires again on each scroll callback while the last row is visible, and each time another
        // page is requested.
        loadMore();
    }

    @Override
    public void onFirstScroll() {
        // The applied-success banner is hidden on the user's first drag.
        hideSuccessLayout();
    }

    private void hideSuccessLayout() {
        if (mAppliedSuccessLayout != null) {
            mAppliedSuccessLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Any exception from the lookup, including an unknown package name, returns false and so
     * counts as below the target.
     */
    private boolean isPackageVersionAtLeast(int targetVersion) {
        try {
            PackageInfo info = getPackageManager()
                    .getPackageInfo(mThemeService, 0);
            return info.versionCode >= targetVersion;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the first item, in list order, whose package name matches no installed package; null
     * when every item is installed or the list is empty. The work grows with items times installed
     * packages.
     */
    private ThemeInfo findUninstalledItem(List<ThemeInfo> data) {
        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < data.size(); i++) {
            boolean installed = false;
            for (int j = 0; j < installedPackages.size(); j++) {
                if (data.get(i).getPackageName().equals(installedPackages.get(j).packageName)) {
                    installed = true;
                    break;
                }
            }
            if (!installed) {
                return data.get(i);
            }
        }
        return null;
    }

    /**
     * Serves only the recommend popup: on success it picks an uninstalled theme, reports popup
     * status 1 and shows the dialog; on failure or a null payload it reports status 2.
     */
    class ThemeListCallback implements ResultRequestType.ResponseCallback<ResultResponse> {

        private ResultRequestType.LoadType requestType;

        public ThemeListCallback(ResultRequestType.LoadType type) {
            requestType = type;
        }

        @Override
        public void onSuccess(JSONObject response, final ResultResponse resultData) {

            if (resultData == null) {
                onFailure(response, 0, null);
                return;
            }

            // Unlike LoadCallback, isFinishing is checked here before posting, not inside the
            // Runnable.
            if (isFinishing()) {
                return;
            }

            if (resultData instanceof ListResponse) {
                List<ThemeInfo> data = ((ListResponse) resultData).getItems();
                if (data != null && data.size() > 0) {
                    mPendingItem = findUninstalledItem(data);
                    if (mPendingItem != null) {
                        reportPopupStats("1", "2", "0");
                        ThreadUtils.postDelayed(0,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showItemDialog(mPendingItem);
                                    }
                                });
                    }
                }
            }
        }

        @Override
        public void onFailure(JSONObject response, int errorCode, final ResultResponse resultData) {
            reportPopupStats("2", "0", "0");
        }
    }

    private void showItemDialog(ThemeInfo data) {
        RecommendDialog dialog = new RecommendDialog(this, data);
        // The dialog cannot be dismissed by touching outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void reportPopupStats(String status, String isshow, String isclick) {
        StatsReporter.report(false, "beautify_themeapk_result_popups",
                "status", status, "isshow", isshow,
                "isclick", isclick);
    }
}
