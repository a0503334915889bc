/*
 * An empty service; onBind returns null, so binding hands clients no interface.
 */
package com.telbenex.launcher.theme.base.result;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ThemeResultService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
