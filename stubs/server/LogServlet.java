// Stub server: stands in for the social server's LogServlet, which keeps the crash logs that the app uploads
// on Wi-Fi (AddressBookTool): POST /app/V2/LogServlet?ui=<userid>, multipart, not encrypted, parts file0 to
// file4. Each file is kept in State.files at /log/<ui>/<filename> (a GET gives it back); the app reads no reply.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

public class LogServlet {

    static final String PATH = "/app/V2/LogServlet";
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void post(StubServer server, HttpExchange x) throws IOException {
        String query = x.getRequestURI().getQuery(), type = x.getRequestHeaders().getFirst("Content-Type");
        String ui = query == null ? "" : query.replaceFirst("^(.*&)?ui=([^&]*).*$", "$2");
        if (type == null || !type.contains("boundary=")) {
            StubServer.send(x, 400, "text/plain; charset=utf-8", "not multipart".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back, so the files' bytes survive the split.
        for (String part : new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = FILENAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) {
                String path = "/log/" + ui + "/" + m.group(1);
                server.state.files.put(path, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                StubServer.log("kept the crash log " + path);
            }
        }
        StubServer.send(x, 200, "application/json; charset=utf-8", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
    }
}
