/*
 * Builds one SView per control through SViewFactory and keeps them in control order in sViews,
 * which getState, loadState and refresh all walk. Without a PDF URL the views are stacked in a
 * vertical layout; with one, only controls that have a PDF frame are bound to the page view, and
 * the page loads after all bindings. The PDF view is recycled when the form leaves the window.
 */
package com.solrafen.snappii.ui.view.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.interfaces.HasSerializableState;
import com.solrafen.snappii.interfaces.Refreshable;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.view.LockableScrollView;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.SViewFactory;
import com.solrafen.snappii.ui.view.pdf.SnappiiPdfFormView;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form: the views of its controls one under another, or, for a form with a PDF page, that page
 * with an overlay for each control. Views that load data (maps) are refreshed when it is built.
 */
public class FormView extends LockableScrollView {

    /**
     * What a form shows again when it is returned to: its scroll position, its views' values and
     * the own state of views that keep one.
     */
    public static class State implements Serializable {
        private static final long serialVersionUID = 1L;

        int scrollY;
        /**
         * Values and view states are keyed by control id; views sharing an id keep the last one's
         * entry.
         */
        final HashMap<String, SValue> values = new HashMap<>();
        final HashMap<String, Serializable> viewStates = new HashMap<>();
    }

    /**
     * Holds every created view, shown or not, so views without a place on the page still keep
     * their values in the state.
     */
    private final List<SView> sViews = new ArrayList<>();
    private SnappiiPdfFormView pdfFormView;

    @SuppressWarnings("unchecked")
    public FormView(Context context, UniversalForm form, SFormValue formValue) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        boolean onPdf = !TextUtils.isEmpty(form.getPdfUrl());
        if (onPdf) {
            pdfFormView = new SnappiiPdfFormView(context);
            content.addView(pdfFormView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The shared NewSnappiiRequestor instance reaches the buttons through the factory.
        SViewFactory factory = new SViewFactory(context, NewSnappiiRequestor.getSharedInstance());
        for (Control control : form.getControls()) {
            SView view = factory.createView(control, formValue);
            if (view == null) {
                continue;
            }
            sViews.add(view);
            if (onPdf) {
                // A control without a PDF frame is neither bound nor added to the layout, so it
                // has no visible place.
                if (control.getPdfFrame() != null) {
                    pdfFormView.bind(view, control);
                }
            } else {
                content.addView((View) view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (onPdf) {
            // Loaded after the loop, so the page is asked for only once all views are bound.
            pdfFormView.loadPage(form.getPdfUrl(), form.getPdfPage());
        }
        // Runs once at build time so views that load data start loading.
        refresh();
    }

    public List<SView> getSViews() {
        return sViews;
    }

    public void refresh() {
        for (SView view : sViews) {
            if (view instanceof Refreshable) {
                ((Refreshable) view).refresh();
            }
        }
    }

    public State getState() {
        State state = new State();
        state.scrollY = getScrollY();
        for (SView view : sViews) {
            state.values.put(view.getControlId(), view.getValue());
            if (view instanceof HasSerializableState) {
                state.viewStates.put(view.getControlId(), ((HasSerializableState) view).getState());
            }
        }
        return state;
    }

    /** A null state is ignored. */
    @SuppressWarnings("unchecked")
    public void loadState(final State state) {
        if (state == null) {
            return;
        }
        for (SView view : sViews) {
            SValue value = state.values.get(view.getControlId());
            if (value != null) {
                view.setValue(value);
            }
            // A view with no saved state is handed null.
            if (view instanceof HasSerializableState) {
                ((HasSerializableState) view).loadState(state.viewStates.get(view.getControlId()));
            }
        }
        // Posted so the scroll waits until work already queued, such as layout, has run; scrolling
        // at once could land short while the content is still unmeasured.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, state.scrollY);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The page view is released before the detach passes on to the superclass.
        if (pdfFormView != null) {
            pdfFormView.recycle();
        }
        super.onDetachedFromWindow();
    }
}
