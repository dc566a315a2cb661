package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the stand-in backend keeps: posts read back, the SMS login, and no paid answer. */
public class StubServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void start() throws IOException {
        write("api/app/comment/list.json", "{\"result\":\"200\",\"message\":\"\",\"data\":{\"normal\":[{\"content\":\"old\"}],\"hot\":[]}}");
        server = new StubServer(folder.getRoot()).start();
    }

    private void write(String path, String json) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private JsonObject login(String phone) throws IOException {
        call("GET", "api/app/user/getVcode?phone=" + phone, null);
        return call("POST", "api/app/user/appLogin", "phone=" + phone + "&code=" + server.smsCode(phone))
                .getAsJsonObject("data");
    }

    private static String session(JsonObject user) {
        return "guid=" + user.get("guid").getAsString() + "&gtoken=" + user.get("gtoken").getAsString()
                + "&deadline=" + user.get("deadline").getAsString();
    }

    @Test
    public void aPostedCommentIsReadBackFirstOnTheFirstPageOfItsTargetOnly() throws IOException {
        String me = session(login("13800000000"));
        JsonObject sent = call("POST", "api/app/comment/add", "absId=g1&type=1&content=hello&" + me);
        assertEquals("200", sent.get("result").getAsString());

        JsonObject list = call("GET", "api/app/comment/list?absId=g1&type=1&page=1", null);
        assertEquals("hello", list.getAsJsonObject("data").getAsJsonArray("normal").get(0)
                .getAsJsonObject().get("content").getAsString());
        assertEquals(2, list.getAsJsonObject("data").getAsJsonArray("normal").size());
        assertEquals(1, call("GET", "api/app/comment/list?absId=g2&type=1&page=1", null)
                .getAsJsonObject("data").getAsJsonArray("normal").size());
        assertEquals(0, call("GET", "api/app/comment/list?absId=g1&type=1&page=2", null)
                .getAsJsonObject("data").getAsJsonArray("normal").size());
    }

    @Test
    public void onlyTheSentCodeLogsInAndOnlyItsSessionPasses() throws IOException {
        call("GET", "api/app/user/getVcode?phone=13900000000", null);
        String code = server.smsCode("13900000000");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotEquals("200", call("POST", "api/app/user/appLogin", "phone=13900000000&code=" + wrong)
                .get("result").getAsString());

        JsonObject user = call("POST", "api/app/user/appLogin", "phone=13900000000&code=" + code).getAsJsonObject("data");
        assertEquals("200", call("POST", "api/app/user/modifyUser", "name=Ann&" + session(user)).get("result").getAsString());
        assertEquals("Ann", call("GET", "api/app/user/userInfo?" + session(user), null)
                .getAsJsonObject("data").get("name").getAsString());
        assertEquals("2003", call("GET", "api/app/user/userInfo?guid=" + user.get("guid").getAsString()
                + "&gtoken=forged&deadline=" + user.get("deadline").getAsString(), null).get("result").getAsString());
        // a code is good for one login only
        assertNotEquals("200", call("POST", "api/app/user/appLogin", "phone=13900000000&code=" + code)
                .get("result").getAsString());
    }

    @Test
    public void payWalletGestureWithdrawalAndLicenceNeverSucceed() throws IOException {
        String me = session(login("13700000000"));
        // a data file cannot turn these into paid answers
        write("api/app/pay/getPayResult.json", "{\"result\":\"200\",\"data\":{\"orderStatus\":\"orderSuccess\"}}");

        JsonObject order = call("POST", "api/app/pay/createGameOrder", "gameId=11&" + me).getAsJsonObject("data");
        String orderNo = order.get("orderNo").getAsString();
        assertEquals("waitPay", call("GET", "api/app/pay/getPayResult?orderNo=" + orderNo + "&" + me, null)
                .getAsJsonObject("data").get("orderStatus").getAsString());
        assertNotEquals("200", call("GET", "api/app/pay/payBillWithWallet?orderNo=" + orderNo + "&" + me, null)
                .get("result").getAsString());
        assertNotEquals("200", call("POST", "api/app/cash/submitMoneyRequest", "money=1&" + me).get("result").getAsString());
        assertNotEquals(1, call("GET", "api/app/balance/verifyGesturePassword?password=1234&" + me, null)
                .getAsJsonObject("data").get("gestureState").getAsInt());
        assertFalse(call("GET", "api/app/pay/verifyPurchaseGame?gameid=11&" + me, null)
                .getAsJsonObject("data").get("isPurchased").getAsBoolean());

        write("api/app/game/gameInfo.json", "{\"result\":\"200\",\"data\":{\"absId\":\"11\",\"isBuy\":true}}");
        assertFalse(call("GET", "api/app/game/gameInfo?absId=11", null).getAsJsonObject("data").get("isBuy").getAsBoolean());
        assertTrue(call("GET", "api/app/game/gameInfo?absId=11", null).getAsJsonObject("data").has("absId"));
    }
}
