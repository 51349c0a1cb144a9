package com.solrafen.snappii.presentation.apps.invited;

import android.os.Bundle;

import com.mypreviewapp.R;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.datalayer.PreviewDataRepository;
import com.solrafen.snappii.presentation.apps.SwipeRefreshRecyclerFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists apps the user was invited to. Pages are requested by page number, and every launch uses
 * app type 2.
 */
public class PreviewInvitationsFragment extends SwipeRefreshRecyclerFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyMessage(getResources().getString(R.string.preview_invitations_empty_message));
    }

    protected void refresh(final int page, boolean showProgress) {
        Integer userId = PreviewAppUserCredentialsProvider.get().getUserInfo().getID();
        // -1 means there is no signed-in user id, so nothing is requested.
        if(userId == -1) return;
        downloadApplications(page, userId, showProgress);
    }

    private void downloadApplications(final int page, final Integer userId, final boolean showProgress) {

        final boolean isFirstPage = page == 0;
        onDownloadPrepare(isFirstPage, showProgress);

        // The repository call subscribes on the io scheduler wherever subscribeOn sits in the
        // chain, and results reach the subscriber on the main thread.
        PreviewDataRepository.INSTANCE
                .getInvitations(page, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApplicationListSubscriber(this, isFirstPage));
    }

    @Override
    protected void startApp(Application application, int appType) {
        // Invited apps always start with the same app type; the given one is ignored
        super.startApp(application, 2);
    }

    /**
     * Goes through the two-argument overload so this path gets the same app type.
     */
    @Override
    protected void startApp(Application application) {
        startApp(application, 2);
    }
}
