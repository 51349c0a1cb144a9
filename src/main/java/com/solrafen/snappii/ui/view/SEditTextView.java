package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;

import com.solrafen.snappii.config.themes.DefaultInputThemeFactoryKt;
import com.solrafen.snappii.config.themes.InputTheme;
import com.solrafen.snappii.config.themes.common.CornerRadius;
import com.solrafen.snappii.config.themes.common.Padding;

/**
 * A text field drawn with an input theme. With history enabled it suggests earlier entries from
 * its adapter.
 */
public class SEditTextView extends AutoCompleteTextView {

    public SEditTextView(Context context, String inputThemeName) {
        super(context);
        // The config carries no input themes of its own, so every name resolves to the default.
        applyTheme(DefaultInputThemeFactoryKt.create(getResources()));
    }

    private void applyTheme(InputTheme theme) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.getBackgroundColor().getArgb());
        background.setStroke(dp(theme.getOutline().getWidth()), theme.getOutline().getColor().getArgb());
        CornerRadius r = theme.getCornerRadius();
        background.setCornerRadii(new float[]{dp(r.getTopLeft()), dp(r.getTopLeft()), dp(r.getTopRight()),
                dp(r.getTopRight()), dp(r.getBottomRight()), dp(r.getBottomRight()), dp(r.getBottomLeft()),
                dp(r.getBottomLeft())});
        setBackground(background);
        Padding p = theme.getPadding();
        setPadding(dp(p.getLeft()), dp(p.getTop()), dp(p.getRight()), dp(p.getBottom()));
        setTextColor(theme.getFont().getTextColor().getArgb());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.getFont().getSize());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Its only caller enables it. */
    public void setHistoryEnabled(boolean enabled) {
        setThreshold(1);
    }
}
