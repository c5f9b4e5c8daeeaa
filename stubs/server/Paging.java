// Stub server: paging of lists as the app asks for them (notes/protocol.md 1.9): cnt items a page;
// rf 1 the newest page, rf 0 the next older one.
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Paging {

    /**
     * Items newest first by the time key: rf 1 the first cnt, rf 0 the first cnt older than the cursor ts
     * (ts 0, no cursor yet, gives the first cnt too).
     */
    public static List<JsonObject> byTime(List<JsonObject> newestFirst, String key, Call c) {
        long ts = c.num("ts", 0), cnt = c.num("cnt", 20);
        boolean older = c.num("rf", 1) == 0 && ts > 0;
        List<JsonObject> page = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst)
            if (page.size() < cnt && (!older || o.get(key).getAsLong() < ts))
                page.add(o);
        return page;
    }

    /**
     * Id-paged lists over the first cntall items: rf 1 gives the first cnt and puts the others' ids in
     * out under restKey; a later page gives exactly the items whose ids the call sends under idsKey (a
     * JSON array, or the text "[1, 2, 3]").
     */
    public static List<JsonObject> byIds(List<JsonObject> items, String idKey, Call c, String idsKey, JsonObject out, String restKey) {
        List<JsonObject> page = new ArrayList<JsonObject>();
        if (c.num("rf", 1) == 1) {
            long cnt = c.num("cnt", 20), all = c.num("cntall", items.size());
            JsonArray rest = new JsonArray();
            for (int i = 0; i < items.size() && i < all; i++) {
                if (page.size() < cnt)
                    page.add(items.get(i));
                else
                    rest.add(items.get(i).get(idKey));
            }
            out.add(restKey, rest);
        } else if (!c.str(idsKey).isEmpty()) {
            JsonElement ids = c.params.get(idsKey);
            for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : JsonParser.parseString(ids.getAsString()).getAsJsonArray())
                for (JsonObject o : items)
                    if (o.get(idKey).getAsLong() == id.getAsLong())
                        page.add(o);
        }
        return page;
    }
}
