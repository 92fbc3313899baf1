/*
 * Reads the headers the request class builds for the application. Logged out, no Authorization
 * header is present. After a prepared account logs in, the Authorization value is Base64-decoded,
 * decrypted with AES in ECB mode using the test's key, parsed as JSON, and checked field by field
 * against the account's id and token and the app's version code.
 */
package com.ixsatro.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.KuPlays.common.utils.MD5Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmeria.ksl.BuildConfig;
import com.talmeria.ksl.testing.AccountAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The Authorization header: AES of {oid, request_time, secret, token, ysx_build} for the logged-in user only. */
public class GameShowRequestTest extends AccountAppTest {

    @Test
    public void identifiesTheLoggedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(GameShowRequest.getHeaders(app).containsKey("Authorization"));
        login("zhanghu_wode");
        Map<String, String> headers = GameShowRequest.getHeaders(app);
        assertEquals("gameshow-app/android", headers.get("User-Agent"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        JsonObject head = JsonParser.parseString(new String(aes.doFinal(Base64.getDecoder().decode(headers.get("Authorization"))),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The request time is read back rather than fixed, because the secret field is computed
        // from it.
        String time = head.get("request_time").getAsString();
        assertEquals("55", head.get("oid").getAsString());
        assertEquals("tok-55", head.get("token").getAsString());
        // The secret is a nested MD5: the inner hash covers the user id followed by the request
        // time, and the salt is appended before hashing again, so id 55 at time t gives
        // MD5(MD5("55" + t) + salt).
        assertEquals(MD5Utils.getMD5String(MD5Utils.getMD5String("55" + time) + "YOUR_SECRET_SALT"), head.get("secret").getAsString());
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), head.get("ysx_build").getAsString());
    }
}
