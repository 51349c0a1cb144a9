/*
 * Robolectric tests for forms inside opened app 101. They check the order of view types in the
 * first form, and that a button opens the "Details" form with an up arrow while up returns with
 * typed text kept. They also check that a location input starts LocationInActivity, that each tab
 * keeps its own form stack, and how a PDF form renders. shown finds the first view of a type
 * inside the app content, so every lookup reflects the screen currently displayed.
 */
package com.solrafen.snappii.ui;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.snappii.library.pdf.PdfPageView;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.ui.activities.LocationInActivity;
import com.solrafen.snappii.ui.view.SButtonView;
import com.solrafen.snappii.ui.view.SLocationInputView;
import com.solrafen.snappii.ui.view.STextInputView;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.ui.view.pdf.SnappiiPdfFormView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppTestBase {

    private Activity app;

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
        app = open(101, 0);
    }

    /** The first view of the class in the app's content. */
    private <T> T shown(Class<T> cls) {
        return find(app.findViewById(R.id.app_content), cls);
    }

    private void selectTab(int position) {
        ((TabLayout) app.findViewById(R.id.app_tabs)).getTabAt(position).select();
        // The condition is already true. The tests call waitUntil like this after each navigation
        // step, before they read titles or views.
        waitUntil(() -> true);
    }

    private boolean upShown() {
        ActionBar bar = ((AppCompatActivity) app).getSupportActionBar();
        // Tests the HOME_AS_UP bit of the action bar's display options.
        return (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void buttonOpensTheNextFormAndUpReturnsWithWhatWasTyped() {
        StringBuilder kinds = new StringBuilder();
        for (SView<?> view : shown(FormView.class).getSViews()) kinds.append(view.getClass().getSimpleName()).append(' ');
        // Each simple class name is followed by a space, so the expected string ends with one. It
        // fixes both the count and the order of the eight views.
        assertEquals("SSimpleLabelView STextInputView SBooleanInputView SRadioInputView SMultiChoiceView "
                + "SSectionBreakerView SLocationInputView SButtonView ", kinds.toString());
        // The typed text must survive navigating to the next form and back up.
        find(shown(STextInputView.class), EditText.class).setText("North gate");

        shown(SButtonView.class).performClick();
        waitUntil(() -> true);
        assertEquals("Details", app.getTitle().toString());
        assertTrue(upShown());

        // Clicking android.R.id.home acts as the up arrow.
        shadowOf(app).clickMenuItem(android.R.id.home);
        waitUntil(() -> true);
        assertEquals("Field Survey (dev)", app.getTitle().toString());
        assertFalse(upShown());
        assertEquals("North gate", shown(STextInputView.class).getValue().getText());

        shown(SLocationInputView.class).performClick();
        assertEquals(LocationInActivity.class.getName(), nextStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void eachTabKeepsItsOwnFormStack() {
        shown(SButtonView.class).performClick();
        selectTab(1);
        assertEquals("Site report", app.getTitle().toString());
        selectTab(0);
        assertEquals("Details", app.getTitle().toString());
        app.onBackPressed();
        waitUntil(() -> true);
        assertEquals("Field Survey (dev)", app.getTitle().toString());
        assertFalse(app.isFinishing());
    }

    /** Waits for the PDF page and returns its view, checking that the progress went away. */
    private SnappiiPdfFormView pdfPage() {
        // A page view with a positive height means the page has been rendered, not just added.
        waitUntil(() -> shown(PdfPageView.class) != null && shown(PdfPageView.class).getPageHeight() > 0);
        SnappiiPdfFormView pdf = shown(SnappiiPdfFormView.class);
        // The progress bar must be gone once the page shows.
        assertEquals(View.GONE, find(pdf, ProgressBar.class).getVisibility());
        return pdf;
    }

    @Test
    public void pdfFormShowsItsPageWithAnOverlayPerFramedControlAndReadsThePageFromTheCacheNextTime() {
        selectTab(1);
        SnappiiPdfFormView pdf = pdfPage();
        int overlays = 0;
        // Every child that is neither the page view nor the progress bar counts as an overlay.
        // Four are expected, and child 1 is the title overlay.
        for (int i = 0; i < pdf.getChildCount(); i++) {
            View child = pdf.getChildAt(i);
            if (!(child instanceof PdfPageView) && !(child instanceof ProgressBar)) overlays++;
        }
        assertEquals(4, overlays);
        assertEquals("Site report", ((TextView) pdf.getChildAt(1)).getText().toString());

        // The second view of the form is a text input bound to the PDF's edit field. Edits must
        // flow both ways.
        STextInputView inspector = (STextInputView) shown(FormView.class).getSViews().get(1);
        find(inspector, EditText.class).setText("Ann");
        assertEquals("Ann", find(pdf, EditText.class).getText().toString());
        find(pdf, EditText.class).setText("Bo");
        assertEquals("Bo", inspector.getValue().getText());

        // With the server stopped, leaving the tab and returning must still render the page, which
        // is expected to come from the cache.
        server.stop();
        selectTab(0);
        selectTab(1);
        pdfPage();
    }
}
