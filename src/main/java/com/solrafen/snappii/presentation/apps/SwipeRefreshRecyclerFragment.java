/*
 * Abstract fragment that shows a paged list of applications with pull-to-refresh, a retry button
 * and endless scrolling. Subclasses supply refresh(page, showContentProgress). It is called with
 * page 0 at start, on pull and on retry, and with the next page from the endless scroll listener.
 * Results come back through onDownloadPrepare, onDownloadComplete and onDownloadError, for example
 * through ApplicationListSubscriber. Page 0 is treated as a reload that replaces the list.
 * Choosing an app starts SplashScreen with an AppLoadRequest and finishes the current activity.
 */
package com.solrafen.snappii.presentation.apps;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mypreviewapp.R;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse;
import com.solrafen.snappii.presentation.EndlessRecyclerOnScrollListener;
import com.solrafen.snappii.presentation.OnAppBarFullyExpanded;
import com.solrafen.snappii.presentation.SplashScreen;

import io.reactivex.observers.DisposableSingleObserver;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public abstract class SwipeRefreshRecyclerFragment extends Fragment implements SwipeRefreshLayout.OnChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AppListAdapter.ItemListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout emptyView;
    private TextView emptyText;
    private Button retryButton;
    private ContentLoadingProgressBar contentProgress;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private AppListAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    /**
     * Message shown when a reload returns no apps.
     */
    private String emptyMessage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_list, container, false);

        emptyView = view.findViewById(R.id.empty_view);
        emptyText = view.findViewById(R.id.empty_text);
        retryButton = view.findViewById(R.id.retry_btn);
        contentProgress = view.findViewById(R.id.content_progress);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The inflated layout is wrapped in a SwipeRefreshLayout built in code, and that wrapper
        // is the fragment's root view.
        mSwipeRefreshLayout = new SwipeRefreshLayout(container.getContext());
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mSwipeRefreshLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mSwipeRefreshLayout;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads further pages with only the footer spinner, and only while canLoadMore allows it.
        endlessScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            protected boolean canLoadMore() {
                return SwipeRefreshRecyclerFragment.this.canLoadMore();
            }

            @Override
            public void onLoadMore(int currentPage) {
                refresh(currentPage, false);
            }
        };
        retryButton.setText(getResources().getString(R.string.preview_retry_text));
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.app_list_icon)
                .error(R.drawable.app_list_icon);
        RequestBuilder<Drawable> glide = Glide.with(this)
                .asDrawable()
                .apply(requestOptions);
        adapter = new AppListAdapter(glide);
        adapter.setShowDetails(true);
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnChildScrollUpCallback(this);
        retryButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of page 0, with the full-screen progress bar.
        refresh(0, true);
    }

    protected abstract void refresh(int page, boolean showContentProgress);

    @Override
    public void onRefresh() {
        // Pull to refresh reloads page 0 without the content progress, because the swipe spinner
        // is already showing.
        refresh(0, false);
    }

    protected void startApp(Application application, int appType) {
        // type 2 is the production version and runs with the preview user's credentials
        if(appType == 2) {
            // For production launches, a new UserLoginInfo is built from the preview user's info,
            // given the app's user type, and stored under the app's id.
            UserLoginInfo userInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
            userInfo = new UserLoginInfo(userInfo);
            userInfo.setUserType(application.getUserType());
            new AppUserCredentialsProvider(application.getId()).storeUserInfo(userInfo);
        }
        Intent appIntent = new Intent(getActivity().getApplicationContext(), SplashScreen.class);
        // Clears activities above an existing SplashScreen in the task instead of stacking another
        // one.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppLoadRequest.putExtra(appIntent, new AppLoadRequest(application.getId(), appType));
        startActivity(appIntent);
        getActivity().finish();
    }

    protected void startApp(Application application) {
        // With no type given, the development version (type 0) is loaded.
        startApp(application, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is attached only while the fragment is resumed, so no page loads
        // start while it is paused.
        mRecyclerView.addOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRecyclerView.removeOnScrollListener(endlessScrollListener);
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached and view references are dropped, because the fragment can outlive
        // its view.
        mSwipeRefreshLayout.setOnRefreshListener(null);
        mSwipeRefreshLayout.setOnChildScrollUpCallback(null);
        retryButton.setOnClickListener(null);
        adapter.setOnItemClickListener(null);
        mRecyclerView.setAdapter(null);
        mSwipeRefreshLayout = null;
        emptyView = null;
        emptyText = null;
        retryButton = null;
        contentProgress = null;
        mRecyclerView = null;
        layoutManager = null;
        adapter = null;
        endlessScrollListener = null;
        super.onDestroyView();
    }

    private boolean canLoadMore() {
        // getItemCount includes the footer row while it is loading. For example, 20 loaded of 45
        // total gives true.
        return adapter.getItemCount() < adapter.getTotalItemCount();
    }

    private void showEmptyText(CharSequence reloadMessage) {
        emptyText.setText(reloadMessage);
        contentProgress.hide();
        emptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // Pull to refresh is turned off in the empty or error state, so the retry button is the
        // way to reload.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void hideContentProgress() {
        emptyView.setVisibility(View.GONE);
        contentProgress.hide();
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A full-screen load hides both the list and the empty view. Otherwise only a next-page load
     * adds a footer, because a reload without content progress already shows the swipe spinner.
     */
    public void onDownloadPrepare(boolean isReload, boolean showContentProgress) {
        if (showContentProgress) {
            mSwipeRefreshLayout.setEnabled(false);
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            contentProgress.show();
        } else {
            if (!isReload) adapter.showProgressView();
        }
    }

    public void onDownloadComplete(ApplicationsResponse applicationsResponse, boolean isReload) {
        // A reload clears the list first, so page 0 replaces the old rows instead of being added
        // to them.
        if (isReload) adapter.clear();
        if (applicationsResponse != null && applicationsResponse.getApplications() != null && !applicationsResponse.getApplications().isEmpty()) {
            adapter.addItems(applicationsResponse);
            hideContentProgress();
        } else if (isReload) {
            showEmptyText(emptyMessage);
        } else if (adapter.isLoading()) {
            adapter.removeProgressView();
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Signals completion to the endless scroll listener after every outcome, passing whether
        // this was a reload.
        endlessScrollListener.onLoadCompleted(isReload);
    }

    public void onDownloadError() {
        // Any failed load, including a later page, replaces the list with the error message and
        // the retry button.
        showEmptyText(getResources().getString(R.string.preview_error_message));
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button uses this listener, so any click here is a full reload.
        refresh(0, true);
    }

    @Override
    public void onItemClick(View view, int position) {
        Application application = adapter.getItem(position);
        if (application != null) {
            // A row tap opens the production version when one exists, and otherwise the
            // development version.
            int loadType = 0;
            if(application.hasProductionVersion()) {
                loadType = 2;
            }
            startApp(application, loadType);
        }
    }

    @Override
    public void onVersionSelected(View view, int position, int loadType) {
        Application application = adapter.getItem(position);
        if (application != null) {
            startApp(application, loadType);
        }
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // When the host activity reports that its app bar is not fully expanded, returning true
        // stops the refresh gesture from starting.
        if(getActivity() instanceof OnAppBarFullyExpanded) {
            if (!((OnAppBarFullyExpanded) getActivity()).isExpandedShowing()) return true;
        }
        // Direction -1 checks upward scrolling, so refresh starts only when the list is at its
        // top.
        return ViewCompat.canScrollVertically(mRecyclerView, -1);
    }

    /**
     * Holds the fragment through a weak reference so a pending request does not keep it alive.
     * Results are dropped if the fragment is gone or no longer has an activity.
     */
    public static class ApplicationListSubscriber extends DisposableSingleObserver<ApplicationsResponse> {
        private static final String TAG = "SwipeRefreshRecyclerFragment$ApplicationListSubscriber";
        private final WeakReference<SwipeRefreshRecyclerFragment> swipeFragmentRef;
        /**
         * Passed to onDownloadComplete as isReload, which decides whether the list is cleared
         * first.
         */
        private final boolean isReloadContent;

        public ApplicationListSubscriber(SwipeRefreshRecyclerFragment swipeFragment, boolean isReloadContent) {
            this.swipeFragmentRef = new WeakReference<>(swipeFragment);
            this.isReloadContent = isReloadContent;
        }

        @Override
        public void onError(Throwable e) {
            Timber.e(e);
            SwipeRefreshRecyclerFragment swipeFragment = this.swipeFragmentRef.get();
            if (null != swipeFragment && null != swipeFragment.getActivity()) {
                swipeFragment.onDownloadError();
            }
        }

        @Override
        public void onSuccess(ApplicationsResponse value) {
            SwipeRefreshRecyclerFragment swipeFragment = this.swipeFragmentRef.get();
            if (null != swipeFragment && null != swipeFragment.getActivity()) {
                swipeFragment.onDownloadComplete(value, this.isReloadContent);
            }
        }
    }
}
