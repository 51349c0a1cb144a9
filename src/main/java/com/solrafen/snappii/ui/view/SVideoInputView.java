/*
 * A file input for video that shows the video icon until it has a file.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;

import com.mypreviewapp.R;
import com.solrafen.snappii.config.controls.VideoInput;
import com.solrafen.snappii.ui.view.styled.ImageIconInputView;

/**
 * A video file input.
 */
public class SVideoInputView extends ImageIconInputView {
    public SVideoInputView(Context context, VideoInput control) {
        super(context, control);
        // Called after super so the empty icon appears before any value is set.
        showValue();
    }

    @Override
    public int getEmptyDrawableRes() {
        return R.drawable.ic_video_play_large_normal;
    }
}
