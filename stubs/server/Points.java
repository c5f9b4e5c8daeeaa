// Stub server (stands in for the app's social backend): the points rules (积分). Each task a user does
// earns experience (经验), contribution (雷锋值), show beans (秀豆) and growth (成长值), each up to a
// daily limit; UserPointServlet reports them. The endpoint that takes a task's action calls earn:
// the daily check-in LOGIN, a show POST or PURCHASE_SHOW, a COMMENT and the author's COMMENTED, a LIKE
// and the owner's LIKED, a poke's POKED, a paid order's BUY.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Points {

    public static final int LOGIN = 0, POST = 1, PURCHASE_SHOW = 2, COMMENT = 3, LIKE = 4, COMMENTED = 5, LIKED = 6,
            POKED = 7, BUY = 8;
    /** The kinds of points, as the app's UserPoint and PointTask name them. */
    public static final List<String> KINDS = Arrays.asList("experience", "contribution", "showbean", "growup");
    /** Per task, in the order the app lists them: what one action earns of each kind, then each kind's daily limit. */
    static final long[][] TASKS = {
            { 5, 0, 2, 0, 5, 0, 2, 0 },         // LOGIN
            { 10, 2, 2, 0, 30, 6, 6, 0 },       // POST
            { 20, 5, 5, 0, 40, 10, 10, 0 },     // PURCHASE_SHOW
            { 2, 1, 1, 0, 20, 10, 10, 0 },      // COMMENT
            { 1, 0, 0, 0, 10, 0, 0, 0 },        // LIKE
            { 1, 1, 0, 0, 10, 10, 0, 0 },       // COMMENTED
            { 1, 1, 0, 0, 10, 10, 0, 0 },       // LIKED
            { 1, 0, 1, 0, 5, 0, 5, 0 },         // POKED
            { 10, 0, 10, 10, 50, 0, 50, 100 },  // BUY
    };
    /** Growth a VIP level takes; the app shows levels up to 5. */
    static final long GROWUP_PER_LEVEL = 100;

    /** The user did the task once: each kind earns its amount, up to what today's limit leaves. */
    public static void earn(User u, int task) {
        long[] today = today(u)[task];
        for (int k = 0; k < KINDS.size(); k++) {
            long add = Math.max(0, Math.min(TASKS[task][k], TASKS[task][k + KINDS.size()] - today[k]));
            today[k] += add;
            u.points[k] += add;
        }
    }

    /** The user's points earned today, by task and kind (a new day starts at zero). */
    static long[][] today(User u) {
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        if (!day.equals(u.pointsDay)) {
            u.pointsDay = day;
            for (long[] t : u.pointsToday)
                Arrays.fill(t, 0);
        }
        return u.pointsToday;
    }

    /** The user's friend circle (朋友圈): the user and those the user follows, most of the kind first. */
    static List<User> circle(State s, User u, int kind) {
        List<User> circle = new ArrayList<User>();
        circle.add(u);
        for (long id : u.follows.keySet())
            if (s.users.containsKey(id))
                circle.add(s.users.get(id));
        circle.sort(Comparator.comparingLong((User f) -> -f.points[kind]));
        return circle;
    }

    /** The app's UserPoint of the user: totals, ranks in the user's circle, VIP level; with today's tasks if asked. */
    static JsonObject userpoint(State s, User u, boolean tasks) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        for (int k = 0; k < KINDS.size(); k++)
            o.addProperty(KINDS.get(k), u.points[k]);
        o.addProperty("experiencerank", circle(s, u, 0).indexOf(u) + 1);
        o.addProperty("contributionrank", circle(s, u, 1).indexOf(u) + 1);
        o.addProperty("viplevel", Math.min(5, u.points[3] / GROWUP_PER_LEVEL));
        if (tasks) {
            JsonArray list = new JsonArray();
            long[][] today = today(u);
            for (int t = 0; t < TASKS.length; t++) {
                JsonObject task = new JsonObject();
                task.addProperty("id", t);
                for (int k = 0; k < KINDS.size(); k++) {
                    task.addProperty(KINDS.get(k), today[t][k]);
                    task.addProperty(KINDS.get(k) + "limit", TASKS[t][k + KINDS.size()]);
                }
                list.add(task);
            }
            o.add("pointtasklist", list);
        }
        return o;
    }
}
