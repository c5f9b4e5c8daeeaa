// Stub server: paying an order of the user's. GetPayAndShip gives the wallet's balance and the pay types.
// pay/balance pays the whole order from the wallet when pw is the MD5 of the pay password (the login
// password: the app has no screen that sets another) and the balance covers it; its reply reads success
// as a string and an error as a string. pay/charge makes a charge for the payment channel (amount in
// cents, less usebalance) that PaymentActivity hands to the payment SDK's stand-in; the order waits until
// a channel says it is paid, which no channel here does.
package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Payment implements Endpoint {

    @Override
    public String[] names() {
        return new String[] { "GetPayAndShip", "pay/balance", "pay/charge" };
    }

    @Override
    public JsonElement answer(Call c) {
        State s = c.server.state;
        if (c.name.equals("GetPayAndShip")) {
            JsonObject out = new JsonObject();
            out.addProperty("balance", c.user().balance);
            out.add("paytypelist", s.catalogue.get("paytypes"));
            return out;
        }
        User u = c.name.equals("pay/charge") ? c.user() : s.users.get(c.num("ui", 0));
        JsonObject out = new JsonObject();
        try {
            if (u == null)
                throw new ApiError(ApiError.TOKEN, "您的登录已过期，请重新登录");
            JsonObject o = Checkout.order(u, c.num(c.name.equals("pay/charge") ? "order_no" : "orderid", 0));
            if (o.get("paymentstatus").getAsInt() != 0 || o.get("orderstatus").getAsInt() < 0)
                throw new ApiError("5112", "订单已支付或已关闭");
            double price = o.get("orderprice").getAsDouble(), wallet = c.num("usebalance", 0) / 100.0;
            if (c.name.equals("pay/balance") || wallet > 0) {
                if (!md5(u.pwd).equalsIgnoreCase(c.str("pw")))
                    throw new ApiError("5113", "支付密码错误");
                if (u.balance < (c.name.equals("pay/balance") ? price : wallet))
                    throw new ApiError("5114", "余额不足");
            }
            if (c.name.equals("pay/balance")) {
                u.balance = Checkout.cents(u.balance - price);
                Checkout.walletEntry(u, 2, "订单支付：" + o.get("ordercode").getAsString(), -price, o.get("orderid").getAsLong())
                        .addProperty("isconsumerproduct", Orders.voucherOrder(o) ? 1 : 0);
                o.addProperty("paymentstatus", 2);
                o.addProperty("ordertype", "待发货");
                o.addProperty("paymentgateway", "advanceaccount");
                Points.earn(u, Points.BUY);
                out.addProperty("success", "true");
                return out;
            }
            if (c.num("amount", 0) != Math.round(price * 100))
                throw new ApiError("5115", "支付金额与订单不符");
            out.addProperty("id", "ch_" + o.get("orderid").getAsString() + "_" + State.now());
            out.addProperty("object", "charge");
            out.addProperty("paid", false);
            out.addProperty("channel", c.str("channel"));
            out.addProperty("order_no", c.str("order_no"));
            out.addProperty("amount", c.num("amount", 0) - c.num("usebalance", 0));
            out.addProperty("subject", c.str("subject"));
            out.addProperty("body", c.str("body"));
            o.addProperty("charge", out.get("id").getAsString());
            return out;
        } catch (ApiError e) {
            if (c.name.equals("pay/charge"))
                throw e;
            out.addProperty("success", "false");
            out.addProperty("error", e.getMessage());
            return out;
        }
    }

    /** MD5 as the app writes it (MimiSunTool.md5Encrypt): hex without leading zeros. */
    static String md5(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
