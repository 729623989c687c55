package com.dormebex.unitrans;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's fix, not the app's: Robolectric's own ZoomButtonsController shadow skips the
 * constructor, so osmdroid's MapView.setZoom throws a NullPointerException. This shadow (named in
 * robolectric.properties) turns the calls osmdroid 4.3 makes into bookkeeping.
 */
@Implements(ZoomButtonsController.class)
public class ShadowOsmZoomButtonsController {
    private boolean visible;

    @Implementation
    protected void __constructor__(View ownerView) {}

    @Implementation
    protected void setOnZoomListener(ZoomButtonsController.OnZoomListener listener) {}

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {}

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {}

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
