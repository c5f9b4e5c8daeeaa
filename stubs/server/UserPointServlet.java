// Stub server: the social server's UserPointServlet. Type 2 is the daily check-in that the app sends
// before its first call of a day: the first one of a day gives the user CHECKIN_EXPERIENCE points, and
// every one answers success.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import com.google.gson.JsonElement;

public class UserPointServlet implements Endpoint {

    static final int CHECKIN_EXPERIENCE = 5;

    @Override
    public JsonElement answer(Call c) {
        switch (c.str("type")) {
        case "2":
            User u = c.user();
            String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            if (!today.equals(u.checkinDate)) {
                u.checkinDate = today;
                u.experience += CHECKIN_EXPERIENCE;
            }
            return null;
        default:
            throw new ApiError("400", "unknown type " + c.str("type"));
        }
    }
}
