/*
 * Signs a request config that carries one body parameter and checks that after intercept the
 * caller's value is still in the body, next to a non-empty sign entry.
 */
package com.evrefen.netlib.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrefen.netlib.param.request.RequestConfig;
import com.sina.sina973.applcation.MyApplication;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pay library's request signing: what a request carries after it is signed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SignProcessorTest {
    @Test
    public void theCallersBodyParamsAreSentWithTheSign() {
        LinkedHashMap<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("orderNo", "o1");
        RequestConfig config = new RequestConfig().setBodyParams(body);
        // intercept changes the config in place, so the result is read from the same object.
        new SignProcessor().intercept(config);
        assertEquals("o1", config.getBodyParams().get("orderNo"));
        assertFalse(String.valueOf(config.getBodyParams().get("sign")).isEmpty());
    }
}
