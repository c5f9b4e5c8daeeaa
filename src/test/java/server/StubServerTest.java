/*
 * Drives a StubServer over real HTTP. Each test starts it on port 0, asks it for the port it got,
 * and stops it afterwards. call() encrypts a JSON request with RequestCipher, URL-encodes it as
 * the POST body to /app/V2/ plus the servlet name, and parses the JSON reply, from which err()
 * takes the error code. Uploads are posted as hand-built multipart bodies, and stored files are
 * fetched back with the server acting as an HTTP proxy.
 */
package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Rules of the stub server that the app-path tests don't reach: account refusals and uploads. */
public class StubServerTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets a free port be picked, so tests never clash over a fixed one.
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String servlet, String json) throws Exception {
        // The encrypted request is URL-encoded and sent as the whole body, with no parameter name.
        byte[] body = URLEncoder.encode(RequestCipher.encrypt(json), "UTF-8").getBytes(StandardCharsets.UTF_8);
        return JsonParser.parseString(new String(post("/app/V2/" + servlet, null, body), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] post(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        if (contentType != null)
            c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Reading the input stream sends the request, and an error status of 400 or above makes
        // getInputStream throw instead of returning a body.
        return c.getInputStream().readAllBytes();
    }

    private static String err(JsonObject reply) {
        // A successful reply gives an empty string, so assertions can compare "" and refusal codes
        // the same way.
        return reply.get("success").getAsBoolean() ? "" : reply.get("errcode").getAsString();
    }

    @Test
    public void accountRefusalsCarryTheCodesTheScreensRead() throws Exception {
        String mobile = "\"ic\":\"+86\",\"mobile\":\"13800000009\"";
        assertEquals("", err(call("SMSServlet", "{\"type\":\"1\"," + mobile + "}")));
        String code = server.smsCode("+86", "13800000009");
        // Picks whichever of two values differs from the real code, so the guess is wrong every
        // time.
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertEquals("0109", err(call("UserRegServlet", "{\"pwd\":\"pw\",\"code\":\"" + wrong + "\"," + mobile + "}")));
        // The right code registers the number; its userid and token are used further down.
        JsonObject reg = call("UserRegServlet", "{\"pwd\":\"pw\",\"code\":\"" + code + "\"," + mobile + "}");
        // Reusing the code with a different number is refused with a code of its own.
        assertEquals("0108", err(call("UserRegServlet", "{\"pwd\":\"pw\",\"code\":\"" + code + "\",\"ic\":\"+86\",\"mobile\":\"13800000008\"}")));
        // Asking again for a type 1 message for the number just registered is refused.
        assertEquals("0107", err(call("SMSServlet", "{\"type\":1," + mobile + "}")));

        String qq = "\"pt\":\"0\",\"openid\":\"qq-1\"";
        // A third-party login with an openid not yet bound is refused.
        assertEquals("0143", err(call("ThirdPartUserServlet", "{\"type\":\"0\"," + qq + "}")));
        call("SMSServlet", "{\"type\":\"4\"," + mobile + "}");
        // A new type 4 code binds the third-party id to the registered mobile, after which the
        // type 0 login succeeds as the same user.
        call("ThirdPartUserServlet", "{\"type\":\"1\",\"code\":\"" + server.smsCode("+86", "13800000009") + "\"," + qq + "," + mobile + "}");
        JsonObject third = call("ThirdPartUserServlet", "{\"type\":0," + qq + "}");
        assertEquals(reg.get("userid"), third.get("userid"));

        // Each login replaces the token: the one from registering no longer passes.
        String ui = "\"ui\":\"" + reg.get("userid").getAsString() + "\",\"type\":2,\"ut\":";
        assertEquals("101", err(call("UserPointServlet", "{" + ui + "\"" + reg.get("token").getAsString() + "\"}")));
        assertEquals("", err(call("UserPointServlet", "{" + ui + "\"" + third.get("token").getAsString() + "\"}")));
    }

    @Test
    public void uploadsAndCatalogueImagesLoadThroughTheCdnProxy() throws Exception {
        byte[] file = { (byte) 0xff, (byte) 0xd8, 0, 13, 10, 45, 45, (byte) 0xd9 };
        String head = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        // ISO-8859-1 maps each byte to one char and back, so the 0xff, 0xd8 and 0xd9 bytes
        // survive. The CR LF and two dashes inside the file look like the start of a boundary
        // line, yet the bytes must still come back unchanged.
        byte[] body = (head + new String(file, StandardCharsets.ISO_8859_1) + "\r\n--b--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        JsonObject stored = JsonParser.parseString(new String(post("/upyun/app-image", "multipart/form-data; boundary=b", body), StandardCharsets.UTF_8)).getAsJsonObject();
        String path = stored.get("url").getAsString();
        // The stored path begins with /app-image/, which is eleven characters.
        assertEquals("/app-image/", path.substring(0, 11));

        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        // The request names an outside host but reaches the stub through the proxy, which serves
        // the stored bytes unchanged.
        assertArrayEquals(file, new URL("http://image.cdn.example" + path).openConnection(proxy).getInputStream().readAllBytes());
        // A catalogue image from the same proxy must decode as a real picture.
        assertNotNull(ImageIO.read(new URL("http://image.cdn.example/catalogue/p101.png").openConnection(proxy).getInputStream()));
    }
}
