/*
 * Drives an AI painting task from start to finish against a local cloud server that each test
 * starts for itself. The SDK is initialised with the app id that cloud accepts. A task is created
 * with a main-looper handler, and an Outcome listener collects the poll results, the final result
 * or an error code. tearDown stops the server, so every test must assign cloud. The four tests
 * cover finishing with a PNG image, cancelling after the task id arrives, cancelling before it
 * arrives, and running past the total timeout.
 */
package com.vivo.aisdk.aigc.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import ai.AiHosts;

import aicloud.AiCloudServer;

import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.aigc.listener.AIPaintingListener;
import com.vivo.aisdk.aigc.model.AIPaintingResult;
import com.vivo.aisdk.http.AIHttpClient;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A painting task against the stand-in cloud: created, polled to its image, cancelled,
 * and timed out as a whole.
 */
@RunWith(RobolectricTestRunner.class)
public class AIPaintingTaskTest {
    private Application app;
    private AiCloudServer cloud;

    /**
     * What the task reports: a result for each poll while the task runs (status 0 or 1), then the
     * finished (2) or cancelled (4) one, or an error.
     */
    private static final class Outcome implements AIPaintingListener {
        /**
         * The listener callbacks write these fields and the waiting test thread reads them, hence
         * volatile.
         */
        volatile int polls;
        volatile AIPaintingResult result;
        volatile Integer error;

        @Override
        public void onResult(AIPaintingResult result) {
            // Statuses below 2 count as polls. Every result, polled or final, replaces the
            // previous one, so after await it holds the last result delivered.
            if (result.getStatus() < 2) {
                polls++;
            }
            this.result = result;
        }

        @Override
        public void onError(int code, String message) {
            error = code;
        }

        void await() throws InterruptedException {
            // Stops waiting on any error or on a status of 2 or more; a poll at status 0 or 1
            // keeps it waiting.
            AiHosts.await("the painting outcome", () -> error != null || result != null && result.getStatus() >= 2);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the work queued on the main looper before the SDK is initialised with the app id
        // the local cloud accepts.
        shadowOf(Looper.getMainLooper()).idle();
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId(AiHosts.CLOUD_APP_ID).init();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * The tests share every field but the total timeout: it is 0 in three tests and 1 in the
     * timeout test, while the per-call timeout stays 5000 ms.
     */
    private static AIPaintingRequest request(long totalTimeout) {
        return new AIPaintingRequestBuilder().businessCode("wallpaper").prompt("a lake at dawn")
                .width(64).height(96).secondSpace(1).totalTimeout(totalTimeout).timeout(5000).build();
    }

    private static AIPaintingTask task(Outcome outcome) {
        // The task gets a handler on the main looper and null as its second constructor argument.
        return new AIPaintingTask(outcome, null, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void paintsUntilTheImageIsDone() throws Exception {
        cloud = AiHosts.startCloud(app, 1500);
        Outcome outcome = new Outcome();
        task(outcome).createTask(request(0));
        outcome.await();
        assertEquals(null, outcome.error);
        assertEquals(2, outcome.result.getStatus());
        // At least one result with a running status must reach the listener before the finished
        // one.
        assertTrue(outcome.polls >= 1);
        assertNotNull(outcome.result.getTaskId());
        assertTrue(outcome.result.getImages().getString(0).startsWith("data:image/png;base64,"));
    }

    @Test
    public void cancelStopsTheTask() throws Exception {
        cloud = AiHosts.startCloud(app, 60000);
        Outcome created = new Outcome();
        AIPaintingTask task = task(created);
        AIPaintingRequest request = request(0);
        task.createTask(request);
        // The task id comes from the create's answer, so the cancel below is issued for a task the
        // cloud has already created.
        AiHosts.await("the task id", () -> request.mTaskId != null);
        task.cancelTask(request);
        created.await();
        assertEquals(4, created.result.getStatus());
        assertEquals(Boolean.TRUE, created.result.getCancel());
    }

    @Test
    public void cancelBeforeTheTaskIdStopsTheCreate() throws Exception {
        cloud = AiHosts.startCloud(app, 60000);
        Outcome outcome = new Outcome();
        AIPaintingTask task = task(outcome);
        AIPaintingRequest request = request(0);
        task.createTask(request);
        // Cancels straight after createTask, before the create can have been answered.
        task.cancelTask(request);
        // the create's answer comes and goes: it neither sets the task id nor starts polling
        shadowOf(SdkGlobalHolder.getInstance().getRequestLooper()).idle();
        // Once OkHttp's dispatcher has no running calls, the create's HTTP exchange has ended, so
        // the assertions below see whatever effect it had.
        Dispatcher http = AIHttpClient.getInstance().getOkHttpClient().dispatcher();
        AiHosts.await("the create's answer", () -> http.runningCallsCount() == 0);
        assertEquals(null, request.mTaskId);
        assertEquals(0, outcome.polls);
        assertEquals(4, outcome.result.getStatus());
    }

    @Test
    public void taskLongerThanTotalTimeoutFails() throws Exception {
        cloud = AiHosts.startCloud(app, 60000);
        Outcome outcome = new Outcome();
        task(outcome).createTask(request(1));
        outcome.await();
        // With a total timeout of 1 and a cloud started with 60000, the task ends in error 61002
        // instead of finishing.
        assertEquals(Integer.valueOf(61002), outcome.error);
    }
}
