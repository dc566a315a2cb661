/*
 * Sends download reports through PromotionHelper.promote and catches them at a StubServer on a
 * temporary data folder that holds a success answer for api/cpa/channel/download. The server's
 * refusal hook is overridden to record the parameters of each call to that path before falling
 * back to the default behaviour. The tests check how PromoteParam fields reach the request: enum
 * values as lower-case names, unset fields absent, the package name as appId, a non-empty sign,
 * and a plus sign kept as it is.
 */
package com.sina.game.apppromoterlib.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sina.sina973.applcation.MyApplication;
import com.sina.sina973.bussiness.promotion.PromotionHelper;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The promoter SDK's download report, as the game button sends it when a download starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PromoteGameTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;
    /**
     * Copy-on-write because the server's handling code adds reports while the test reads them.
     */
    private final CopyOnWriteArrayList<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

    @Before
    public void setUp() throws Exception {
        File answer = new File(data.getRoot(), "api/cpa/channel/download.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"result\":\"200\",\"message\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        server = new StubServer(data.getRoot()) {
            @Override
            protected JsonObject refusal(String path, Map<String, String> p) {
                if (path.endsWith("cpa/channel/download")) {
                    reports.add(p);
                }
                return super.refusal(path, p);
            }
        }.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> report(PromoteParam param) throws InterruptedException {
        // Cleared first so the wait below sees only this call's report.
        reports.clear();
        PromotionHelper.promote(RuntimeEnvironment.getApplication(), param, null, null, true);
        // Only the first recorded report is returned.
        new AppDriver().until(() -> !reports.isEmpty());
        return reports.get(0);
    }

    @Test
    public void aDownloadFromAnAlbumIsReportedWithItsPagesAndSigned() throws Exception {
        // DisplayLogic2.reportPromotion: a game page reached from an album
        PromoteParam param = new PromoteParam();
        param.setGuid("promoter-7");
        param.setTargetId("11");
        param.setIn(PromoteParam.IN.APP);
        param.setPage(PromoteParam.PAGE.GAMEDETAIL);
        param.setPage_id("11");
        // The previous page's type and id, sent as lastPage and lastPage_id.
        param.setLastPage(PromoteParam.LASTPAGE.COMPILATION);
        param.setLastPage_id("a1");
        Map<String, String> sent = report(param);
        assertEquals("promoter-7", sent.get("guid"));
        assertEquals("11", sent.get("targetId"));
        assertEquals("app", sent.get("in"));
        assertEquals("gamedetail", sent.get("page"));
        assertEquals("compilation", sent.get("lastPage"));
        assertEquals("a1", sent.get("lastPage_id"));
        // appId is not set on the parameters; the value sent is the application's package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get("appId"));
        assertNotNull(sent.get("sign"));
        assertFalse(sent.get("sign").isEmpty());

        // GameUpdateListFragment.promote: only the game, no promoter and no page ids
        param = new PromoteParam();
        param.setTargetId("12");
        param.setIn(PromoteParam.IN.APP);
        param.setPage(PromoteParam.PAGE.DEFAULT);
        param.setLastPage(PromoteParam.LASTPAGE.DEFAULT);
        sent = report(param);
        assertEquals("12", sent.get("targetId"));
        // PAGE.DEFAULT is sent as "default".
        assertEquals("default", sent.get("page"));
        // guid and lastPage_id were not set here, and the report carries no such keys.
        assertNull(sent.get("guid"));
        assertNull(sent.get("lastPage_id"));
    }

    @Test
    public void aPromoterTagWithAPlusIsSentAndSignedAsItIs() throws Exception {
        PromoteParam param = new PromoteParam();
        param.setGuid("promoter+7");
        param.setTargetId("11");
        param.setIn(PromoteParam.IN.APP);
        param.setPage(PromoteParam.PAGE.GAMEDETAIL);
        Map<String, String> sent = report(param);
        // The plus sign arrives unchanged, not decoded to a space.
        assertEquals("promoter+7", sent.get("guid"));
        // the stand-in signing library hands back the string it signs
        assertTrue(sent.get("sign"), sent.get("sign").contains("guid=promoter+7"));
    }
}
