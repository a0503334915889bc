/*
 * Base for dialogs whose subclass decides how the content view is laid out.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog without a title whose content is laid out with the subclass's layout params.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // The title must be dropped before any content is set, so it happens in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract FrameLayout.LayoutParams getContentLayoutParams();

    @Override
    public void setContentView(View view) {
        // Only this single-view overload is routed through the subclass's params.
        super.setContentView(view, getContentLayoutParams());
    }
}
