// Stub server: stands in for the upload API and the CDN hosts (image.cdn.example, voice.cdn.example,
// example-image.cdn.example). The UpYun replacement POSTs a file to /upyun/<bucket> (multipart, its file
// part, or the raw body); the server keeps it and answers, as the UpYun form API does,
// {"code":200,"message":"ok","url":"/<bucket>/<name>"}. A GET of that path, direct or through the JVM's
// HTTP proxy as http://image.cdn.example/<bucket>/<name>, gives the file back. The catalogue's images
// (/catalogue/...) answer with a small plain image, one colour per name.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class Uploads {

    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void post(StubServer server, HttpExchange x, String bucket) throws IOException {
        byte[] data = x.getRequestBody().readAllBytes();
        String filename = "";
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
            for (String part : new String(data, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = FILENAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    filename = m.group(1);
                    data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
        }
        String ext = filename.lastIndexOf('.') < 0 ? "" : filename.substring(filename.lastIndexOf('.'));
        String path = bucket + "/" + State.now() + "-" + (server.state.files.size() + 1) + ext;
        server.state.files.put(path, data);
        StubServer.log("stored " + data.length + " bytes at " + path);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        o.addProperty("url", path);
        o.addProperty("time", System.currentTimeMillis() / 1000);
        StubServer.send(x, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void get(StubServer server, HttpExchange x, String path) throws IOException {
        byte[] file = server.state.files.get(path);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            StubServer.send(x, 200, type == null ? "application/octet-stream" : type, file);
        } else if (path.startsWith("/catalogue/")) {
            StubServer.send(x, 200, "image/png", plainImage(0xff000000 | path.hashCode() | 0x303030));
        } else {
            StubServer.send(x, 404, "text/plain; charset=utf-8", ("no file at " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] plainImage(int argb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, argb);
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
