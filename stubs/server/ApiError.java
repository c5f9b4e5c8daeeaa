// Stub server (stands in for the app's social and shop backends): a refusal that an endpoint answers,
// sent in the call's envelope as success false with its errcode and message.
package server;

public class ApiError extends RuntimeException {

    /** 101: the ui/ut pair names no logged-in user; the app then takes the user to the login screen. */
    public static final String TOKEN = "101";

    public final String errcode;

    public ApiError(String errcode, String message) {
        super(message);
        this.errcode = errcode;
    }
}
