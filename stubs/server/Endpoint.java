// Stub server (stands in for the app's social and shop backends): one servlet, shop method or payment
// URL. StubServer registers every top-level class of package server that implements this (it needs a public
// no-argument constructor); each server makes its own instance, so fields of an endpoint are state of
// that server. A later endpoint is a new class here and touches no other file.
package server;

import com.google.gson.JsonElement;

public interface Endpoint {

    /**
     * What it answers: social servlet names as in the URL ("LoginServlet", the default: the class's own
     * name), shop methods as in the body ("ProductDetail"), or payment paths without the leading
     * slash ("pay/balance").
     */
    default String[] names() {
        return new String[] { getClass().getSimpleName() };
    }

    /**
     * The reply for one call: a servlet's top-level fields (the server adds success), a shop method's
     * result (object or array; the server wraps it), or a payment URL's whole body. A refusal throws
     * ApiError.
     */
    JsonElement answer(Call call);
}
