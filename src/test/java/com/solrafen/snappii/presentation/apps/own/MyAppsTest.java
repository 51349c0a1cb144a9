/*
 * Robolectric tests for the own apps list: paging, pull to refresh, the empty and error views, and
 * how a row or its version menu picks the branch to open. The helpers look up the fragment's view,
 * list, adapter and rows on each call rather than keeping references. open signs a user in and
 * starts the list screen.
 */
package com.solrafen.snappii.presentation.apps.own;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.apps.AppListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest extends AppTestBase {

    private PreviewMainActivity activity;

    private void open(String email, String password) {
        signIn(email, password);
        activity = start(PreviewMainActivity.class, new Intent());
    }

    private View view() {
        return fragment(activity, MyAppsFragment.class).getView();
    }

    private RecyclerView list() {
        return view().findViewById(R.id.recyclerView);
    }

    private AppListAdapter adapter() {
        return (AppListAdapter) list().getAdapter();
    }

    private View row(int position) {
        // Works only for a bound row: findViewHolderForAdapterPosition gives null for a row that
        // is not laid out, and this line then throws.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsNameVersionStatusAndTheVersionMenuOnlyWithAProductionVersion() {
        open("alice@example.com", "secret1");
        waitUntil(() -> adapter().getItemCount() > 0);
        // The first page holds five apps.
        assertEquals(5, adapter().getItemCount());
        assertEquals("Field Survey", text(row(0), R.id.row_app_label));
        assertEquals("1.3", text(row(0), R.id.row_app_version));
        assertEquals("Published", text(row(0), R.id.row_app_status));
        // Row 0 has a production version and shows the version menu. Row 1 has none and hides it.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.app_menu).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.app_menu).getVisibility());
    }

    private void scrollToTheSecondPage() {
        // Scrolling to position 4, the last item of the first page, triggers the next page. The
        // list grows to 9 items, so the second page holds four, and loading must be finished
        // before the names at 5 and 6 are read.
        list().scrollToPosition(4);
        waitUntil(() -> adapter().getItemCount() == 9 && !adapter().isLoading());
        assertEquals("Delivery Log", adapter().getItem(5).getName());
        assertEquals("Event Check-in", adapter().getItem(6).getName());
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullToRefreshStartsOver() {
        open("alice@example.com", "secret1");
        waitUntil(() -> adapter().getItemCount() == 5);
        scrollToTheSecondPage();
        list().scrollToPosition(0);
        // Row 0 must be bound again before refreshing. The refresh then drops back to the first
        // five items, and paging must work as before.
        waitUntil(() -> list().findViewHolderForAdapterPosition(0) != null);
        fragment(activity, MyAppsFragment.class).onRefresh();
        waitUntil(() -> adapter().getItemCount() == 5);
        scrollToTheSecondPage();
    }

    @Test
    public void tappingARowOpensTheProductionVersionOnlyWhenThereIsOne() {
        open("alice@example.com", "secret1");
        waitUntil(() -> adapter().getItemCount() > 0);
        row(0).performClick();
        // Row 0 opens branch 2 and stores the signed-in user as app 101's own user. Row 1, with no
        // production version, opens branch 0.
        assertEquals(2, AppLoadRequest.extractResult(nextStartedActivity(activity)).getBranch());
        assertEquals("alice@example.com", new AppUserCredentialsProvider(101).getUserInfo().getEmail());
        row(1).performClick();
        assertEquals(0, AppLoadRequest.extractResult(nextStartedActivity(activity)).getBranch());
    }

    @Test
    public void userWithoutAppsSeesTheEmptyMessage() {
        open("carol@example.com", "secret3");
        // This user has no apps, so the empty view must show with the empty-list message.
        waitUntil(() -> view().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.preview_my_apps_empty_message), text(view(), R.id.empty_text));
    }

    @Test
    public void serverDownShowsAnErrorWhoseRetryLoadsTheList() {
        signIn("alice@example.com", "secret1");
        // The address is set before the screen starts, so its first load fails and the empty view
        // shows the error message.
        pointAppAt("http://127.0.0.1:1/processor");
        activity = start(PreviewMainActivity.class, new Intent());
        waitUntil(() -> view().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.preview_error_message), text(view(), R.id.empty_text));

        pointAppAt(server);
        // Retry, after pointing back at the server, must load the first page of five and hide the
        // empty view.
        view().findViewById(R.id.retry_btn).performClick();
        waitUntil(() -> adapter().getItemCount() == 5);
        assertEquals(View.GONE, view().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void versionMenuOpensTheChosenBranch() {
        open("alice@example.com", "secret1");
        waitUntil(() -> adapter().getItemCount() > 0);
        assertEquals(0, openFromMenu(activity.getString(R.string.preview_development_version)).getBranch());
        AppLoadRequest production = openFromMenu(activity.getString(R.string.preview_production_version));
        assertEquals(101, production.getAppId());
        assertEquals(2, production.getBranch());
    }

    private AppLoadRequest openFromMenu(String title) {
        // Each call opens row 0's menu afresh, since picking an item closes the popup.
        row(0).findViewById(R.id.app_menu).performClick();
        clickPopupItem(title);
        Intent next = nextStartedActivity(activity);
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        return AppLoadRequest.extractResult(next);
    }
}
