/*
 * Gives each plug-in test a PluginContext activity set up before it runs, and a callback that
 * records every answer in arrival order. It also offers helpers to grant permissions, answer the
 * pending permission request, and wait for an answer produced on the main looper or on other
 * threads.
 */
package com.lt.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.lt.plugin.example.PluginHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A plug-in's page and the answers it gets, as the host app holds them. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    /**
     * Value equality lets tests compare a whole answer with assertEquals.
     */
    public record Answer(int code, String info, boolean flag) {
    }

    protected final List<Answer> answers = new ArrayList<>();

    protected final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, String info, boolean flag) {
            answers.add(new Answer(code, info, flag));
        }
    };

    protected PluginContext context;

    @Before
    public void openPluginContext() {
        context = Robolectric.buildActivity(PluginContext.class).setup().get();
    }

    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected void answerPermissionRequest(int result) {
        PluginHost.answerPermissionRequest(context, result);
    }

    protected void refuse() {
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
    }

    /** The first answer, once work on the main thread and on others has given one. */
    protected Answer answer() throws InterruptedException {
        // Waits at most about five seconds, in 500 rounds of 10 ms. Each round runs queued
        // main-thread work so that answers posted there arrive, while the sleeps give background
        // threads time.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no answer", answers.isEmpty());
        // Removing the answer means the next call waits for a later one, as watched locations
        // need.
        return answers.remove(0);
    }
}
