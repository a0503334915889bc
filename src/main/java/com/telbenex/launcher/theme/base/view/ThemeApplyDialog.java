/*
 * Dialog showing a theme's icon and name with an agree button. Tapping the button records
 * agreement in private preferences and closes the dialog.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

/**
 * Asks a European user to agree to the privacy terms; agreeing is kept in the "isFirstLauncher"
 * preferences that the result page reads.
 */
public class ThemeApplyDialog extends Dialog implements View.OnClickListener {

    public ThemeApplyDialog(Context context) {
        super(context);
        // The layout is set before the view lookups, which would otherwise find nothing.
        setContentView(R.layout.theme_apply_dialog);
        findViewById(R.id.theme_apply_agree).setOnClickListener(this);
    }

    public void setIconAndName(int iconRes, String name) {
        ((ImageView) findViewById(R.id.theme_apply_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.theme_apply_name)).setText(name);
    }

    @Override
    public void onClick(View view) {
        // apply writes in the background, so the flag may reach disk after the dialog closes,
        // though reads in this process see it at once.
        getContext().getSharedPreferences("isFirstLauncher", Activity.MODE_PRIVATE).edit()
                .putBoolean("isAgreeEuropeUnionProtocol", true).apply();
        dismiss();
    }
}
