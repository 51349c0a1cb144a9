/*
 * Builds the view for one config control. A login control gets a frame that holds a
 * CustomLoginSignupFormFragment as a child. Any other control is shown as a FormView over the
 * navigation stack's current form value. The host reads getFormState to keep the view state and
 * calls saveFormData to store an add or edit form before moving on. Saving runs on an I/O thread,
 * and its subscription is disposed with the fragment.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.controls.LoginControl;
import com.solrafen.snappii.config.controls.UniversalForm;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.Executor;
import com.solrafen.snappii.ui.view.SView;
import com.solrafen.snappii.ui.view.form.FormView;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SFormValue;
import com.solrafen.snappii.values.SValue;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Shows the form AppDispatcher names in "controlId" (a login form through
 * CustomLoginSignupFormFragment), with the state in "mainSaveState" when it is returned to.
 */
public class FormFragment extends Fragment {

    private SFormValue formValue;
    private FormView formView;
    private Disposable saving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String controlId = getArguments().getString("controlId");
        Control control = SnappiiApplication.getConfig().getControlById(controlId);
        getActivity().setTitle(control.getTitle());
        if (control instanceof LoginControl) {
            FrameLayout frame = new FrameLayout(getActivity());
            // The frame needs an id so the child transaction has a container to target.
            frame.setId(R.id.form_login_content);
            // The child fragment manager restores the child after re-creation, so the child is
            // added only the first time.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.form_login_content, CustomLoginSignupFormFragment.create(controlId))
                        .commit();
            }
            // On this path formView and formValue stay null. getFormState then returns null, and
            // saveFormData runs afterSave at once.
            return frame;
        }
        // The form value (with its data-source item) is the one on top of the navigation stack.
        formValue = SnappiiApplication.getFormManager().getCurrentForm().formValue;
        // Any control that is not a LoginControl must be a UniversalForm, or this cast throws
        // ClassCastException.
        formView = new FormView(getActivity(), (UniversalForm) control, formValue);
        // The state comes from the fragment's arguments, not from savedInstanceState.
        formView.loadState((FormView.State) getArguments().getSerializable("mainSaveState"));
        return formView;
    }

    public FormView.State getFormState() {
        return formView != null ? formView.getState() : null;
    }

    /**
     * An add or edit form stores its views' values in its data-source item on the server, then
     * runs afterSave; other forms have nothing to save.
     */
    public void saveFormData(final Executor afterSave) {
        // afterSave runs immediately, on the caller's thread, for the login path, for mode 0 and
        // for a form with no item. The formView check comes first, so a null formValue on the
        // login path is never read.
        if (formView == null || formValue.getMode() == 0 || formValue.getDatasourceItem() == null) {
            afterSave.execute();
            return;
        }
        final DatasourceItem item = formValue.getDatasourceItem();
        // Each view with a non-null value writes it under its control id. A view returning null
        // leaves the item's value for that id as it was.
        for (SView view : formView.getSViews()) {
            SValue value = view.getValue();
            if (value != null) {
                item.setValue(view.getControlId(), value);
            }
        }
        // The item returned by the insert replaces the form's item before afterSave runs.
        saving = Single.fromCallable(() -> DataSourceManager.getInstance().insert(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stored -> {
                    formValue.setDatasourceItem(stored);
                    afterSave.execute();
                }, e -> {
                    // On failure afterSave is not run, so the caller's next step does not happen
                    // and the form keeps its edits.
                    Timber.e(e, "Form saving");
                    Toast.makeText(getActivity(), Utils.getLocalString("error", "Error"), Toast.LENGTH_LONG).show();
                });
    }

    @Override
    public void onDestroy() {
        // Disposing drops a pending result, so afterSave never runs after the fragment is
        // destroyed.
        if (saving != null) {
            saving.dispose();
        }
        super.onDestroy();
    }
}
