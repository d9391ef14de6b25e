package com.velleto.utils.http;

import com.cz.test.VelleToMainActivity;
import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.login.LoginUtil;
import com.velleto.utils.payutils.PayUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.AppTest;

import static org.junit.Assert.*;

public class BackEndTest extends AppTest {

    private VelleToMainActivity main;

    private void start() throws Exception {
        main = launch(VelleToMainActivity.class, null);
        waitFor(() -> callbacks.contains("onInit 0"));
    }

    private JSONObject post(Consumer<HttpCallBack> request) throws Exception {
        String[] answer = new String[1];
        request.accept(new HttpCallBack(main, false) {
            @Override
            public void onSuccess(JSONObject obj) {
                answer[0] = obj.toString();
            }

            @Override
            public void onFailure(String response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    private String code(Consumer<HttpCallBack> request) throws Exception {
        return post(request).getString("code");
    }

    private String signIn(String openid) throws Exception {
        CzUser.setUid(null);
        new LoginUtil(main, (ok, message) -> { }).getSDKInfo(openid, "", "", "", "", "t");
        waitFor(() -> CzUser.getUid() != null);
        return CzUser.getUid();
    }

    private String smsCode(String phone) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals("1", code(c -> ApiRequest.sendPhoneVc(phone, c)));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(printed.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void requestSignedWithAnotherAppKeyIsRefused() throws Exception {
        start();
        String key = ConfigUtils.getAppKey();
        ConfigUtils.setAppKey("wrong");
        assertEquals("0", code(c -> ApiRequest.sendPhoneVc("13800000000", c)));
        ConfigUtils.setAppKey(key);
        assertEquals("1", code(c -> ApiRequest.sendPhoneVc("13800000000", c)));
    }

    @Test
    public void channelUserKeepsOneUidPerOpenid() throws Exception {
        start();
        String openid = "o" + System.nanoTime(), uid = signIn(openid);
        assertEquals(uid, signIn(openid));
        assertNotEquals(uid, signIn(openid + "x"));
    }

    @Test
    public void passwordSignInRegisterAndRefreshFollowTheirRules() throws Exception {
        start();
        String user = "u" + System.nanoTime();
        JSONObject data = post(c -> ApiRequest.requesRegister(user, "pw1", c)).getJSONObject("data");
        assertEquals("0", code(c -> ApiRequest.requesRegister(user, "pw2", c)));
        assertEquals("0", code(c -> ApiRequest.sendLoginInfo(user, "pw2", c)));
        assertEquals("1", code(c -> ApiRequest.sendLoginInfo(user, "pw1", c)));
        String access = data.getString("access_token"), refresh = data.getString("refresh_token");
        StoreUtils.saveUserInfo(main, data.getString("uid"), user, access, refresh);
        LoginUtil.refreshToken(main);
        waitFor(() -> !access.equals(StoreUtils.getAccessToken(main)));
        assertNotNull(StoreUtils.getAccessToken(main));
        // the spent refresh token is refused: the SDK logs out, which restarts the app
        StoreUtils.saveUserInfo(main, data.getString("uid"), user, access, refresh);
        LoginUtil.refreshToken(main);
        assertThrows(Exit.class, () -> waitFor(() -> false));
    }

    @Test
    public void phoneRegistersAndResetsOnlyWithThePrintedCode() throws Exception {
        start();
        String phone = "13" + (100000000 + System.nanoTime() % 900000000);
        String code = smsCode(phone);
        assertEquals("0", code(c -> ApiRequest.phoneRegist(phone, "pw1", "wrong", "register", c)));
        assertEquals("1", code(c -> ApiRequest.phoneRegist(phone, "pw1", code, "register", c)));
        String reset = smsCode(phone);
        assertEquals("1", code(c -> ApiRequest.phoneRegist(phone, "pw2", reset, "reset", c)));
        assertEquals("1", code(c -> ApiRequest.sendLoginInfo(phone, "pw2", c)));
    }

    @Test
    public void loginEndpointsAnswer1002ForAnUnknownTokenAndPreloadAnOrderForAGoodOne() throws Exception {
        start();
        String uid = signIn("p" + System.nanoTime());
        CzInfo info = new CzInfo();
        for (Consumer<HttpCallBack> request : Arrays.<Consumer<HttpCallBack>>asList(
                c -> ApiRequest.requestCreateRole(uid, info, c), c -> ApiRequest.roleExitOrLogout(uid, "u", c),
                c -> ApiRequest.requestAuthPay(uid, info, "1", c), c -> ApiRequest.sendVerifyInfo("n", "1", "u", c),
                c -> ApiRequest.getVerifyInfo("u", c))) {
            StoreUtils.saveUserInfo(main, uid, "u", "unknown", StoreUtils.getRefreshToken(main));
            assertEquals("1002", code(request));
            // the SDK refreshes the token with the stored refresh token
            waitFor(() -> !"unknown".equals(StoreUtils.getAccessToken(main)));
        }
        info.setMoney("6");
        info.setProductId("gem");
        CzInfo[] order = new CzInfo[1];
        PayUtils.getOrderInfo(main, info, i -> order[0] = i);
        waitFor(() -> order[0] != null);
        assertFalse(order[0].getSdkOrder().isEmpty());
        assertTrue(order[0].getpCallBack().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void certificationTakesAgeAndSexFromTheIdNumber() throws Exception {
        start();
        signIn("c" + System.nanoTime());
        String user = StoreUtils.getDefaultUserName(main);
        assertEquals("0", code(c -> ApiRequest.sendVerifyInfo("Li", "1101011990030712345", user, c)));
        assertEquals("1", code(c -> ApiRequest.sendVerifyInfo("Li", "110101199003071234", user, c)));
        CzManager.getRealNameVerfyInfo(main);
        waitFor(() -> callbacks.contains("onRealNameVerify 0"));
        assertEquals(1, CzUser.getVerify_status());
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(), CzUser.getAge());
        assertEquals("男", CzUser.getSex());
    }
}
