/*
 * Exercises the CV frame returned by AISdkManager.useCV along two routes. On-device calls are
 * answered by an AI service package installed into Robolectric. Cloud calls are answered by a
 * local server or by a bare socket. Each test records only the first callback in an Answer and
 * blocks on it; AiHosts.reset runs before and after every test, and a started cloud is stopped in
 * tearDown. The cloud tests check a good answer, a 401 refusal reported as 60008 until the SDK has
 * a known app id, a read timeout reported as 60005 and a missing network reported as 12000.
 */
package com.vivo.aisdk.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import ai.AiHosts;

import aicloud.AiCloudServer;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aiservice.AiServiceInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A local vision call through the AI service and the cloud calls through the stand-in
 * cloud, with the cloud's timeout, network and server-error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class CVFrameCallsTest {
    private Application app;
    private CVFrame frame;
    private AiCloudServer cloud;

    /** The first answer a call gets. */
    private static final class Answer implements AISdkApiCallback {
        volatile Integer code;
        volatile String msg;
        volatile Object result;

        @Override
        public void onAiResult(int code, String msg, int apiType, ApiStat apiStat, Object... results) {
            // Only the first callback is kept. code is written last, so once await sees a non-null
            // code, the earlier volatile writes to msg and result are visible too.
            if (this.code == null) {
                this.msg = msg;
                // A callback without result objects leaves result null; otherwise only the first
                // object is kept.
                this.result = results == null || results.length == 0 ? null : results[0];
                this.code = code;
            }
        }

        Answer await() throws InterruptedException {
            AiHosts.await("the answer", () -> code != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        AiHosts.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        frame = (CVFrame) AISdkManager.useCV();
    }

    @After
    public void tearDown() {
        // Only the cloud tests start a server, so cloud is still null after the on-device tests.
        if (cloud != null) {
            cloud.stop();
        }
        AiHosts.reset();
    }

    @Test
    public void docDetectFindsThePage() throws Exception {
        AiServiceInstaller.install(app, 2100, 3);
        Answer answer = new Answer();
        frame.docDetect(AiHosts.page(), answer, 5000, null);
        answer.await();
        assertEquals(200, (int) answer.code);
        JSONObject page = new JSONObject((String) answer.result).getJSONArray("data").getJSONObject(0);
        // The detected page's edges must lie at 0.25 and 0.75 on both axes, within 0.02.
        assertEquals(0.25, page.getDouble("left"), 0.02);
        assertEquals(0.75, page.getDouble("right"), 0.02);
        assertEquals(0.25, page.getDouble("top"), 0.02);
        assertEquals(0.75, page.getDouble("bottom"), 0.02);
    }

    @Test
    public void legacyIrServiceClassifiesAFile() throws Exception {
        // Same version code as in docDetect, but CV version 1 instead of 3.
        AiServiceInstaller.install(app, 2100, 1);
        File file = new File(app.getExternalCacheDir(), "picture.jpg");
        file.getParentFile().mkdirs();
        // The classifier takes a file path, so a 300x400 picture is first written as a JPEG at
        // quality 90 into the external cache directory.
        try (FileOutputStream out = new FileOutputStream(file)) {
            AiHosts.picture(300, 400).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try {
            CVFrame.bindService(1);
            Answer answer = new Answer();
            frame.imageClassify(file.getPath(), answer, 5000);
            answer.await();
            assertEquals(answer.msg, 200, (int) answer.code);
            JSONObject best = new JSONObject((String) answer.result).getJSONArray("data").getJSONObject(0);
            assertTrue(best.getDouble("confidence") > 0);
        } finally {
            CVFrame.unbindService();
            AiServiceInstaller.uninstall(app);
            CVFrame.bindService(0);
        }
    }

    @Test
    public void picAnalysisGoesToTheDomainHost() throws Exception {
        cloud = AiHosts.startCloud(app, 1000);
        Answer answer = new Answer();
        frame.picAnalysisV3(AiHosts.picture(300, 200), answer, 5000, null);
        answer.await();
        assertEquals(answer.msg, 200, (int) answer.code);
        JSONObject item = new JSONObject((String) answer.result);
        // The 300x200 picture's width of 300 comes back in the analysis item.
        assertEquals(300, item.getInt("width"));
        assertEquals("blue", item.getJSONArray("labels").getJSONObject(0).getString("label"));
    }

    @Test
    public void signedCallNeedsAnAppIdTheCloudKnows() throws Exception {
        cloud = AiHosts.startCloud(app, 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("format", "docx");
        Answer refused = new Answer();
        frame.transform2FileV3(params, refused, null, 5000);
        refused.await();
        // Before any init with a known app id, the cloud refuses the signed call: the SDK reports
        // 60008, and its message carries the HTTP 401.
        assertEquals(60008, (int) refused.code);
        assertTrue(refused.msg, refused.msg.contains("401"));

        // After initialising with the cloud's app id, the same request succeeds and returns bytes
        // that mention the requested docx format.
        new AISdkManager.Builder().context(app).userId(app.getPackageName()).appId(AiHosts.CLOUD_APP_ID).init();
        Answer accepted = new Answer();
        frame.transform2FileV3(params, accepted, null, 5000);
        accepted.await();
        assertEquals(accepted.msg, 200, (int) accepted.code);
        assertTrue(new String((byte[]) accepted.result, StandardCharsets.UTF_8).contains("docx"));
    }

    @Test
    public void unansweredCloudCallTimesOut() throws Exception {
        // Opens a socket on an ephemeral loopback port that accepts the connection but never
        // writes. The 20 s accept timeout keeps the test from hanging if no call arrives.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(20000);
            String url = "http://127.0.0.1:" + silent.getLocalPort();
            // The cloud call connects here once the socket's URL is stored under this preference
            // key, as the accept below shows.
            app.getSharedPreferences("com.vivo.aisdk.domain", Context.MODE_PRIVATE).edit()
                    .putString("AISDK_jovision_key", url).commit();
            Answer answer = new Answer();
            frame.picAnalysisV3(AiHosts.picture(300, 200), answer, 10000, null);
            try (Socket call = silent.accept()) {
                // Advances the main looper's clock by the call's 10000 ms timeout while the
                // connection stays open and unanswered, so the SDK reports 60005.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
                answer.await();
            }
            assertEquals(60005, (int) answer.code);
        }
    }

    @Test
    public void noNetworkFailsAtOnce() throws Exception {
        cloud = AiHosts.startCloud(app, 1000);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call answers 12000, even though the cloud server is running.
        shadowOf(manager).setActiveNetworkInfo(null);
        Answer answer = new Answer();
        frame.picAnalysisV3(AiHosts.picture(300, 200), answer, 5000, null);
        answer.await();
        assertEquals(12000, (int) answer.code);
    }
}
