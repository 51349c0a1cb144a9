/*
 * A document file input on ImageIconInputView that supplies the platform's agenda menu icon
 * through getEmptyDrawableRes and calls showValue once the superclass is set up.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;

import com.solrafen.snappii.config.controls.DocumentInput;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;

/**
 * A document file input.
 */
public class SDocumentInputView extends ImageIconInputView {
    public SDocumentInputView(Context context, DocumentInput control) {
        super(context, control);
        showValue();
    }

    @Override
    public int getEmptyDrawableRes() {
        return android.R.drawable.ic_menu_agenda;
    }
}
