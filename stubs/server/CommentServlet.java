// Stub server: the social server's CommentServlet, the comments and likes of a show (si) or of one of its
// images (imgno; 0 the whole show), by type:
//   0 comments: the show's comments newer than mci, their authors and likers (users), the likers' ids
//     (showlikeusers), the ids of comments deleted (deletecommentids), the show (needshow)
//   1 ct 0 like (ano: anonymous);  ct 1 comment: fui, fci (the user and comment replied to), cont, ano,
//     clientid (a clientid already sent by the caller is refused 3016 "...:<commentid>") -> commentid
//   2 unlike;  3 likers (ParisedUser, Paging.byIds over uids, restids) and anonymouslikecnt
//   4 delete comment ci (its author's or the show's owner's);  5 each image's counts (mshowimgstatuslist)
// A like or comment tells the show's owner (notices 101, 102; a named one as its author) and earns points;
// the show's likecnt and commentcnt count those on all its images, and a like keeps the show in the liker's
// favourites (ShowOfFavouriteServlet).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommentServlet implements Endpoint {

    @Override
    public JsonElement answer(Call c) {
        User me = c.user();
        State s = c.server.state;
        long si = c.num("si", 0), imgno = c.num("imgno", 0);
        JsonObject show = s.shows.get(si), o = new JsonObject();
        if (show == null)
            throw new ApiError("3001", "该秀已不存在");
        User owner = s.users.get(ShowOfMineServlet.num(show, "userid"));
        JsonObject like = like(s, si, imgno, me.id);
        switch ((int) c.num("type", 0)) {
        case 0: {
            JsonArray list = new JsonArray(), gone = new JsonArray(), likers = new JsonArray();
            Map<Long, User> users = new LinkedHashMap<Long, User>();
            for (JsonObject cm : s.comments.values())
                if (num(cm, "showid") == si && num(cm, "imgno") == imgno && num(cm, "id") > c.num("mci", 0)) {
                    if (num(cm, "isdel") == 1)
                        continue;
                    list.add(cm);
                    users.put(num(cm, "userid"), s.users.get(num(cm, "userid")));
                } else if (num(cm, "showid") == si && num(cm, "isdel") == 1)
                    gone.add(cm.get("id"));
            for (JsonObject l : likes(s, si, imgno))
                if (num(l, "anonymous") == 0) {
                    likers.add(l.get("userid"));
                    users.put(num(l, "userid"), s.users.get(num(l, "userid")));
                }
            JsonArray items = new JsonArray();
            for (User u : users.values())
                if (u != null)
                    items.add(user(u));
            o.add("commentlist", list);
            o.add("users", items);
            o.add("showlikeusers", likers);
            o.add("deletecommentids", gone);
            if (c.num("needshow", 1) == 1)
                o.add("show", mine(s, me, show));
            return o;
        }
        case 1: {
            if (c.num("ct", 0) == 0) {
                if (like == null) {
                    like = new JsonObject();
                    like.addProperty("showid", si);
                    like.addProperty("imgno", imgno);
                    like.addProperty("userid", me.id);
                    like.addProperty("anonymous", c.num("ano", 0));
                    like.addProperty("time", State.now());
                    s.likes.add(like);
                    count(show, "likecnt", 1);
                    me.favourites.put(si, State.now());
                    tell(s, me, owner, show, 101, "", c.num("ano", 0) == 0);
                    Points.earn(me, Points.LIKE);
                    if (owner != null && owner != me)
                        Points.earn(owner, Points.LIKED);
                }
                return o;
            }
            String clientid = c.str("clientid");
            long id = 1;
            for (JsonObject cm : s.comments.values()) {
                if (!clientid.isEmpty() && num(cm, "userid") == me.id && clientid.equals(cm.get("localid").getAsString()))
                    throw new ApiError("3016", "重复提交:" + num(cm, "id"));
                id = Math.max(id, num(cm, "id") + 1);
            }
            JsonObject cm = new JsonObject();
            cm.addProperty("id", id);
            cm.addProperty("showid", si);
            cm.addProperty("userid", me.id);
            cm.addProperty("foruserid", c.num("fui", 0));
            cm.addProperty("forcommentid", c.str("fci").isEmpty() ? "0" : c.str("fci"));
            cm.addProperty("content", c.str("cont"));
            cm.addProperty("anonymous", c.num("ano", 0));
            cm.addProperty("pubtimestamp", State.now());
            cm.addProperty("imgno", imgno);
            cm.addProperty("localid", clientid);
            s.comments.put(id, cm);
            count(show, "commentcnt", 1);
            tell(s, me, owner, show, 102, c.str("cont"), c.num("ano", 0) == 0);
            Points.earn(me, Points.COMMENT);
            if (owner != null && owner != me)
                Points.earn(owner, Points.COMMENTED);
            o.addProperty("commentid", id);
            return o;
        }
        case 2:
            if (like != null) {
                s.likes.remove(like);
                count(show, "likecnt", -1);
                me.favourites.remove(si);
            }
            return o;
        case 3: {
            List<JsonObject> likers = new ArrayList<JsonObject>();
            int anonymous = 0;
            for (JsonObject l : likes(s, si, imgno))
                if (num(l, "anonymous") == 1)
                    anonymous++;
                else if (s.users.containsKey(num(l, "userid"))) {
                    User u = s.users.get(num(l, "userid"));
                    JsonObject p = user(u);
                    p.addProperty("isfollowed", me.follows.containsKey(u.id) ? 1 : 0);
                    p.addProperty("isfans", u.follows.containsKey(me.id) ? 1 : 0);
                    p.addProperty("likecnt", 1);
                    likers.add(p);
                }
            JsonArray list = new JsonArray();
            for (JsonObject p : Paging.byIds(likers, "id", c, "uids", o, "restids"))
                list.add(p);
            o.add("users", list);
            o.addProperty("anonymouslikecnt", anonymous);
            return o;
        }
        case 4: {
            JsonObject cm = s.comments.get(c.num("ci", 0));
            if (cm == null || num(cm, "showid") != si || (num(cm, "userid") != me.id && owner != me))
                throw new ApiError("3003", "不能删除这条评论");
            if (num(cm, "isdel") == 0) {
                cm.addProperty("isdel", 1);
                count(show, "commentcnt", -1);
            }
            return o;
        }
        case 5: {
            Map<Long, JsonObject> images = new TreeMap<Long, JsonObject>();
            for (JsonObject cm : s.comments.values())
                if (num(cm, "showid") == si && num(cm, "isdel") == 0)
                    image(images, num(cm, "imgno"), "commentcnt", num(cm, "pubtimestamp"));
            for (JsonObject l : s.likes)
                if (num(l, "showid") == si) {
                    JsonObject i = image(images, num(l, "imgno"), "likecnt", num(l, "time"));
                    if (num(l, "anonymous") == 1)
                        i.addProperty("anonymouslikecnt", num(i, "anonymouslikecnt") + 1);
                    if (num(l, "userid") == me.id)
                        i.addProperty(num(l, "anonymous") == 1 ? "anonymousliked" : "islike", 1);
                }
            JsonArray list = new JsonArray();
            for (JsonObject i : images.values())
                list.add(i);
            o.addProperty("showid", si);
            o.add("mshowimgstatuslist", list);
            return o;
        }
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }

    /** The show as its card gives it, with the caller's own like (liked, mylikecnt) and the anonymous likes. */
    static JsonObject mine(State s, User me, JsonObject show) {
        JsonObject o = ShowOfHotServlet.card(s, me, show);
        boolean liked = like(s, num(show, "id"), 0, me.id) != null;
        int anonymous = 0;
        for (JsonObject l : likes(s, num(show, "id"), 0))
            anonymous += num(l, "anonymous");
        o.addProperty("liked", liked);
        o.addProperty("mylikecnt", liked ? 1 : 0);
        o.addProperty("anonymouslikecnt", anonymous);
        return o;
    }

    static List<JsonObject> likes(State s, long si, long imgno) {
        List<JsonObject> likes = new ArrayList<JsonObject>();
        for (JsonObject l : s.likes)
            if (num(l, "showid") == si && num(l, "imgno") == imgno)
                likes.add(0, l);
        return likes;
    }

    private static JsonObject like(State s, long si, long imgno, long userid) {
        for (JsonObject l : likes(s, si, imgno))
            if (num(l, "userid") == userid)
                return l;
        return null;
    }

    private static JsonObject image(Map<Long, JsonObject> images, long imgno, String counter, long time) {
        JsonObject i = images.get(imgno);
        if (i == null) {
            i = new JsonObject();
            i.addProperty("imgno", imgno);
            for (String key : new String[] { "commentcnt", "likecnt", "islike", "anonymousliked", "anonymouslikecnt", "lasttime" })
                i.addProperty(key, 0);
            images.put(imgno, i);
        }
        count(i, counter, 1);
        i.addProperty("lasttime", Math.max(num(i, "lasttime"), time));
        return i;
    }

    private static void tell(State s, User me, User owner, JsonObject show, int type, String content, boolean named) {
        if (owner == null || owner == me)
            return;
        JsonObject notice = PrivateMsgServlet.message(me, num(show, "id"), type, content, named);
        notice.add("imgurl", show.get("img"));
        notice.addProperty("suid", owner.id);
        s.notify(owner, notice);
    }

    private static void count(JsonObject o, String key, int by) {
        o.addProperty(key, Math.max(0, num(o, key) + by));
    }

    private static long num(JsonObject o, String key) {
        return ShowOfMineServlet.num(o, key);
    }

    static JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("pic", u.pic);
        o.addProperty("nickname", u.nickname);
        o.addProperty("mobile", u.mobile);
        o.addProperty("sex", u.sex);
        return o;
    }
}
