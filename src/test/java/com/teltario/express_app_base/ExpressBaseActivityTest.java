/*
 * Robolectric checks of ExpressBaseActivity's window and of Glide setup. Stopping hides the decor
 * view; resuming shows it and draws edge to edge with transparent bars again. Glide's init logs
 * that it found ExpressBaseGlideModule.
 */
package com.teltario.express_app_base;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExpressBaseActivityTest {
    @Test
    public void drawsEdgeToEdgeOnEveryResumeAndHidesDecorWhileStopped() {
        var controller = Robolectric.buildActivity(ExpressBaseActivity.class).setup().pause().stop();
        Window window = controller.get().getWindow();
        assertEquals(View.GONE, window.getDecorView().getVisibility());
        // The bars are turned red while stopped, so the later check proves that resume itself
        // clears them.
        window.setStatusBarColor(Color.RED);
        window.setNavigationBarColor(Color.RED);
        controller.restart().resume();
        assertFalse(window.decorFitsSystemWindows());
        assertEquals(View.VISIBLE, window.getDecorView().getVisibility());
        // Color.TRANSPARENT is 0, so the OR is 0 only when both bars are transparent.
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor() | window.getNavigationBarColor());
    }

    @Test
    public void glideAppliesTheAppModule() {
        // This makes Log.isLoggable true for Glide at DEBUG, which Glide checks before logging the
        // module it found.
        ShadowLog.setLoggable("Glide", Log.DEBUG);
        Glide.get(RuntimeEnvironment.getApplication());
        assertTrue(ShadowLog.getLogsForTag("Glide").stream().anyMatch(log -> log.msg.equals(
                "Discovered AppGlideModule from annotation: " + ExpressBaseGlideModule.class.getName())));
    }
}
