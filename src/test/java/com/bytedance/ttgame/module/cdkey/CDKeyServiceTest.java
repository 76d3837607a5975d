/*
 * Exercises the CD-key service from ModuleManager against ModuleTestEnv's server. The shared
 * exchange callback turns each result into text in answers, such as "success 0" or "fail 30002
 * used". One test queues two answers and checks that code 0 reaches onSuccess and a non-zero code
 * reaches onFail, along with the first request's query and form body. The other checks that a gift
 * exchange with a null argument fails with -20000 and sends no request.
 */
package com.bytedance.ttgame.module.cdkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.ModuleTestEnv;
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.main.Waits;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CDKeyServiceTest {
    private final ModuleTestEnv env = new ModuleTestEnv();
    private final List<String> answers = new ArrayList<>();
    private ICDKeyService service;

    @Before
    public void setUp() {
        env.start();
        service = ModuleManager.INSTANCE.getService(ICDKeyService.class);
    }

    @After
    public void tearDown() throws Exception {
        env.server.shutdown();
    }

    /**
     * Field initializers run before setUp, so this callback exists before any test uses it. It
     * appends to the same list the gift test writes to.
     */
    private final ICDKeyService.CDKeyExchangeCallback cdkeyCallback = new ICDKeyService.CDKeyExchangeCallback() {
        @Override
        public void onSuccess(CDkeyExchangeResult result) {
            answers.add("success " + result.getCode());
        }

        @Override
        public void onFail(CDkeyExchangeResult result) {
            answers.add("fail " + result.getCode() + " " + result.getMessage());
        }
    };

    @Test
    public void exchangeAnswersSuccessForCodeZeroAndTheServerCodeOtherwise() throws Exception {
        // The two bodies are served in order: the first exchange gets code 0 and the second gets
        // 30002 with message used.
        env.answer("/gsdk/cdkey/exchange", "{\"code\":0,\"message\":\"ok\"}", "{\"code\":30002,\"message\":\"used\"}");

        service.cdkeyExchange(new CDKeyInfo("KEY-1", "role1", "srv1"), cdkeyCallback);
        Waits.until(() -> answers.size() == 1);
        // The second exchange starts only after the first answer arrives, which fixes which body
        // each key receives.
        service.cdkeyExchange(new CDKeyInfo("KEY-2", "role1", "srv1"), cdkeyCallback);
        Waits.until(() -> answers.size() == 2);

        assertEquals("success 0", answers.get(0));
        assertEquals("fail 30002 used", answers.get(1));
        // take returns the earliest exchange request, the one for KEY-1. Its query must hold only
        // aid, which is the appId set by ModuleTestEnv.
        RecordedRequest request = env.take("/gsdk/cdkey/exchange", 5000);
        assertEquals("/gsdk/cdkey/exchange?aid=4242", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("cdkey=KEY-1"));
    }

    @Test
    public void giftExchangeWithoutActivityIdAnswersMinus20000WithoutRequest() throws Exception {
        service.gmGiftExchange(new GMUserInfo(true, null, "p1", "srv1", "role1", "h5"), new ICDKeyService.ExchangeCallback() {
            @Override
            public void onSuccess(GMGiftExchangeResult.Data data) {
                answers.add("success");
            }

            @Override
            public void onFailed(int code, String message) {
                answers.add(code + "");
            }
        });

        // This is checked right after the call without any wait, so the failure must be delivered
        // synchronously.
        assertEquals("[-20000]", answers.toString());
        // A short 300 ms wait is enough here because the failure was already reported before any
        // request could start.
        assertNull(env.take("/gsdk/gift/exchange", 300));
    }
}
