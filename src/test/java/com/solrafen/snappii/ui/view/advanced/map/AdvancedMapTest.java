/*
 * Robolectric tests of the advanced map view in app 110. They cover pins loaded from its data
 * source, the full-screen toolbar, text and radius search, map type, sharing, edit and delete
 * allowed only on some items, and the forms the map opens. Its static helpers open the app as
 * alice, wait for the map to finish loading, and find or select a pin by item name;
 * LocationPickerTest reuses them. map.data maps marker ids to items, so its size is the number of
 * item pins. After each back press the map is looked up again with shownMap.
 */
package com.solrafen.snappii.ui.view.advanced.map;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTaps;
import com.google.android.gms.maps.model.Marker;
import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.navigation.NavigationStackItem;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.commands.AddDataSourceItemCommand;
import com.solrafen.snappii.network.commands.SelectDataSourceItemsCommand;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedMapTest extends AppTestBase {

    private TabBottomAppActivity activity;
    private AdvancedMapView map;

    @Before
    public void setUp() {
        activity = openMapAppAsAlice();
        map = shownMap(activity);
    }

    /** Opens the map app (development) as alice, signed in to the app itself (its login form stores her so). */
    public static TabBottomAppActivity openMapAppAsAlice() {
        new AppUserCredentialsProvider(110).storeUserInfo(signIn("alice@example.com", "secret1"));
        return (TabBottomAppActivity) open(110, 0);
    }

    /** The map of the form shown, once its items are loaded. */
    public static AdvancedMapView shownMap(TabBottomAppActivity activity) {
        AdvancedMapView[] map = new AdvancedMapView[1];
        // The && chain short-circuits, so the map's getters run only once the view is found, and
        // the wait ends only when the map, its adapter and the loaded state are all there.
        waitUntil(() -> (map[0] = find(activity.getWindow().getDecorView(), AdvancedMapView.class)) != null
                && map[0].getGoogleMap() != null && map[0].getDataSourceAdapter() != null && loaded(map[0]));
        return map[0];
    }

    /** The progress overlay, the map's last child, is gone once its items are loaded. */
    private static boolean loaded(AdvancedMapView map) {
        // This relies on the overlay being the map's last child; a child added after it would make
        // the check read the wrong view.
        return map.getChildAt(map.getChildCount() - 1).getVisibility() == View.GONE;
    }

    public static Marker pin(AdvancedMapView map, String name) {
        for (Marker marker : MapTaps.markers(map.getGoogleMap())) {
            // Markers with no item in map.data are skipped; the first marker whose item name
            // equals the given name is returned, and none ends in an AssertionError.
            DatasourceItem item = map.data.get(marker.getId());
            if (item != null && name.equals(item.getValues().get("name").toString())) return marker;
        }
        throw new AssertionError("no pin " + name);
    }

    /** Selects the item's pin as a tap on it does. */
    public static void select(AdvancedMapView map, String name) {
        // The container's marker listener is called directly, so the test does not depend on where
        // the pin is drawn.
        find(map, SMapViewContainer.class).onMarkerClick(pin(map, name));
    }

    private void clickDialogButton(int button) {
        clickDialog(button);
        // Dialog buttons start a reload, so the helper waits for the overlay to hide before the
        // test counts pins.
        waitUntil(() -> loaded(map));
    }

    private NavigationStackItem shownForm() {
        return SnappiiApplication.getFormManager().getCurrentForm();
    }

    @Test
    public void pinsFullScreenSearchesAndMapType() {
        assertEquals(3, map.data.size()); // the fourth item has no location
        assertEquals(View.GONE, map.findViewById(R.id.toolbar_wrapper).getVisibility());
        // The toolbar is hidden until the map is expanded to full screen and hidden again when it
        // is collapsed.
        click(activity, R.id.expand_to_full_screen_button);
        assertEquals(View.VISIBLE, map.findViewById(R.id.toolbar_wrapper).getVisibility());

        LinearLayout searchBar = map.findViewById(R.id.simpleSearchToolbar);
        // The search bar holds the text field at child 0 and the search button at child 1.
        EditText field = (EditText) searchBar.getChildAt(0);
        field.setText("bakery");
        searchBar.getChildAt(1).performClick();
        waitUntil(() -> map.data.size() == 1);
        pin(map, "Hill Bakery");
        field.setText("nowhere");
        searchBar.getChildAt(1).performClick();
        waitUntil(() -> map.data.isEmpty() && loaded(map));
        assertEquals("No places", ShadowToast.getTextOfLatestToast());
        // Clearing the field alone, with no button press, brings back all three pins.
        field.setText("");
        waitUntil(() -> map.data.size() == 3);

        click(activity, R.id.btn_advanced_search);
        LinearLayout form = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) form.getChildAt(0)).setText("50.4501,30.5234");
        ((EditText) form.getChildAt(1)).setText("1");
        // The advanced search dialog takes a centre as latitude,longitude and a radius; its
        // positive button leaves one pin and draws one circle, and its neutral button, button3,
        // removes both the filter and the circle.
        clickDialogButton(android.R.id.button1);
        assertEquals(1, map.data.size());
        pin(map, "Central Cafe");
        assertEquals(1, MapTaps.circles(map.getGoogleMap()).size());
        click(activity, R.id.btn_advanced_search);
        clickDialogButton(android.R.id.button3);
        assertEquals(3, map.data.size());
        assertEquals(0, MapTaps.circles(map.getGoogleMap()).size());

        click(activity, R.id.view_button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getGoogleMap().getMapType());

        click(activity, R.id.share_button);
        Intent share = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends the map as a content URI stream in an ACTION_SEND intent.
        assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        click(activity, R.id.expand_to_full_screen_button);
        assertEquals(View.GONE, map.findViewById(R.id.toolbar_wrapper).getVisibility());
    }

    @Test
    public void onlyOwnItemsCanBeChangedAndDeletingAsksThenRemovesFromMapAndServer() throws Exception {
        select(map, "River Store");
        // For River Store edit and delete stay disabled, while its annotation still shows its
        // name.
        assertFalse(map.findViewById(R.id.btn_edit).isEnabled());
        assertFalse(map.findViewById(R.id.delete).isEnabled());
        AnnotationView annotation = find(map, AnnotationView.class);
        assertEquals("Name: River Store", ((TextView) annotation.getChildAt(0)).getText().toString());

        select(map, "Central Cafe");
        assertTrue(map.findViewById(R.id.btn_edit).isEnabled());
        click(activity, R.id.delete);
        // Delete asks first: the negative button, button2, keeps all three pins, and the positive
        // one removes the item.
        clickDialogButton(android.R.id.button2);
        assertEquals(3, map.data.size());
        click(activity, R.id.delete);
        clickDialogButton(android.R.id.button1);
        assertEquals(2, map.data.size());
        assertEquals(2, MapTaps.markers(map.getGoogleMap()).size());
        assertFalse(map.findViewById(R.id.delete).isEnabled());
        // The server counts 3: it held four items, one of them without a location, and one was
        // deleted.
        assertEquals(3, NewSnappiiRequestor.getSharedInstance()
                .execute(new SelectDataSourceItemsCommand.Builder(11).build()).get("total").getAsInt());
    }

    @Test
    public void addEditAndListOpenTheirFormsAndRefreshReloadsFromTheServer() throws Exception {
        click(activity, R.id.btn_add);
        assertEquals("placeForm", shownForm().formValue.getControlId());
        // Add opens placeForm in mode 1, while edit opens it in mode 2 on the selected item, whose
        // primary key is 3.
        assertEquals(1, shownForm().formValue.getMode());
        activity.onBackPressed();
        map = shownMap(activity);

        select(map, "Hill Bakery");
        // A tap on the selected pin's annotation opens the item's details form.
        find(map, AnnotationView.class).performClick();
        assertEquals("placeDetails", shownForm().formValue.getControlId());
        activity.onBackPressed();
        map = shownMap(activity);

        select(map, "Hill Bakery");
        click(activity, R.id.btn_edit);
        assertEquals(2, shownForm().formValue.getMode());
        assertEquals("3", shownForm().formValue.getDatasourceItem().getPrimaryKey());
        activity.onBackPressed();
        map = shownMap(activity);

        click(activity, R.id.list_button);
        assertEquals("placeList", shownForm().formValue.getControlId());
        activity.onBackPressed();
        map = shownMap(activity);

        // The item is added on the server directly, to data source 11, so the map shows it only
        // after refresh reloads.
        NewSnappiiRequestor.getSharedInstance().execute(new AddDataSourceItemCommand.Builder(11,
                "{\"values\":{\"name\":\"Park\",\"location\":{\"type\":\"location\",\"latitude\":50.46,\"longitude\":30.52}}}").build());
        click(activity, R.id.refresh);
        waitUntil(() -> map.data.size() == 4);
        pin(map, "Park");
    }
}
