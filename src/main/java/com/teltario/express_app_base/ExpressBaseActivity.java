/*
 * Hosts the Flutter UI in an activity whose window, after each resume, draws edge to edge under
 * transparent status and navigation bars, and whose decor view stays hidden from stop until the
 * next start.
 */
package com.teltario.express_app_base;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

import io.flutter.embedding.android.FlutterActivity;

public class ExpressBaseActivity extends FlutterActivity {
    @Override
    public void onPostResume() {
        super.onPostResume();

        // Draw edge-to-edge behind transparent system bars
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // The view is hidden before super.onStop() runs, and onStart makes it visible again.
        getWindow().getDecorView().setVisibility(View.GONE);
        super.onStop();
    }
}
