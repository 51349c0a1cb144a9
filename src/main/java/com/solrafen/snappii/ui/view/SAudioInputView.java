/*
 * An audio input built on ImageIconInputView that only supplies a microphone drawable through
 * getEmptyDrawableRes; the constructor calls showValue once the superclass is set up.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;

import com.mypreviewapp.R;
import com.solrafen.snappii.config.controls.AudioInput;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;

/**
 * An audio file input.
 */
public class SAudioInputView extends ImageIconInputView {
    public SAudioInputView(Context context, AudioInput control) {
        super(context, control);
        showValue();
    }

    @Override
    public int getEmptyDrawableRes() {
        return R.drawable.ic_mic_normal;
    }
}
