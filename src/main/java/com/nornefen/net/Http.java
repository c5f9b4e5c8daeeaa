/*
 * Connects screens to the app's JSON back end. Each request method passes itself and its arguments
 * to the HttpInternal or XiuGouHttpInternal singleton, or builds a GouResponse body for
 * XiuGouHttpInternal.doPost, and returns the AQuery. Each ...Callback(url, response, status)
 * method takes a finished request and checks the HTTP code and JSON status with isSuccessResponse.
 * It then turns the body into struct objects with Gson and hands the result to
 * invokeSuccessMethod, which calls a public method named <name>Success on callbackHandler by
 * reflection. A few methods instead call CustomerHttpClinet directly and return the
 * HttpJsonResponse, and some callbacks also write shared singletons, preferences or FriendDBHelper
 * rows.
 */
package com.nornefen.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nornefen.MainApplication;
import com.nornefen.activity.PackageConfig;
import com.nornefen.db.FriendDBHelper;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.AddBookListItem;
import com.nornefen.struct.AddBookToJson;
import com.nornefen.struct.BindThrid;
import com.nornefen.struct.CartProductItem;
import com.nornefen.struct.CollectShops;
import com.nornefen.struct.CollectShopsList;
import com.nornefen.struct.CommentList;
import com.nornefen.struct.ConfirmOrderItem;
import com.nornefen.struct.ConsumeOrderInfoList;
import com.nornefen.struct.ContentPlListItem;
import com.nornefen.struct.ContentUserItem;
import com.nornefen.struct.DefaultShipType;
import com.nornefen.struct.FriendCircle;
import com.nornefen.struct.FriendCircleList;
import com.nornefen.struct.FriendShow;
import com.nornefen.struct.FriendShowDetail;
import com.nornefen.struct.GouResponse;
import com.nornefen.struct.GouResponsePay;
import com.nornefen.struct.HomeList;
import com.nornefen.struct.InternationalCode;
import com.nornefen.struct.JsonGuanzhuItem;
import com.nornefen.struct.JsonGuanzhuList;
import com.nornefen.struct.JsonHomeListItem;
import com.nornefen.struct.JuLeiItem;
import com.nornefen.struct.MyDiscountCouponList;
import com.nornefen.struct.NearList;
import com.nornefen.struct.OrderSuccessResult;
import com.nornefen.struct.ParisedUser;
import com.nornefen.struct.ParisedUserList;
import com.nornefen.struct.PayMentBalance;
import com.nornefen.struct.PayMentItem;
import com.nornefen.struct.ProductDetail;
import com.nornefen.struct.ProductOverview;
import com.nornefen.struct.PushSunItemImg;
import com.nornefen.struct.SearchProductItem;
import com.nornefen.struct.SearchShop;
import com.nornefen.struct.ShipPriceItem;
import com.nornefen.struct.ShipType;
import com.nornefen.struct.ShopBigVItem;
import com.nornefen.struct.ShopsListingList;
import com.nornefen.struct.ShowImgAttributeList;
import com.nornefen.struct.UserPoint;
import com.nornefen.struct.UserPopList;
import com.nornefen.struct.XGAddressItem;
import com.nornefen.struct.XGAddressItemList;
import com.nornefen.struct.XGFavoriteItem;
import com.nornefen.struct.XGFavoriteItemList;
import com.nornefen.struct.XGRegpathitem;
import com.nornefen.struct.XGRegpathitemList;
import com.nornefen.struct.XiuGouHomeList;
import com.nornefen.struct.XiuGouItem;
import com.nornefen.struct.XiuGouOrderItem;
import com.nornefen.struct.XiuGouShaiItem;
import com.nornefen.struct.YueDetailItem;
import com.nornefen.struct.YueItem;
import com.nornefen.struct.personalInfoList;
import com.nornefen.struct.primsgfrienditem;
import com.nornefen.struct.primsgpubliclist;
import com.nornefen.struct.primsgpublistitem;
import com.nornefen.utils.KKeyeKeyConfig;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.LogDebugUtil;
import com.nornefen.utils.MimiSunTool;
import com.nornefen.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one handler: both fields are set in the constructor and never reassigned,
 * and every callback reports to the same callbackHandler. Handler methods must be public, because
 * invokeMethod finds them with Class.getMethod, which sees no private or package-private methods.
 */
@SuppressWarnings({"unchecked", "unused"})
public class Http {
    public static final String TAG = Http.class.getSimpleName();

    // Activity handed to HttpContextImpl only when the server answers with code 1001 or 101; no
    // other code path reads it.
    private Activity ac;
    // Receives results through its public <name>Success methods, and error notices when it
    // implements IHttpListener. With the two-argument constructor it can be any object, not only
    // an Activity.
    private Object callbackHandler;

    // Uses the one activity both as the result handler and as the context for token-expiry
    // handling.
    public Http(final Activity callbackHandler) {
        this.ac = callbackHandler;
        this.callbackHandler = callbackHandler;
        initAjaxCallback();
    }

    // Separates the result handler from the activity, so a non-activity object can receive the
    // ...Success calls while token expiry still gets an Activity.
    public Http(final Object callbackHandler, final Activity ac) {
        this.callbackHandler = callbackHandler;
        this.ac = ac;
        initAjaxCallback();
    }

    // AjaxCallback.setTimeout is a static AQuery setting, so every new Http instance resets the
    // timeout for all AQuery requests in the process to PackageConfig.NetWork, not just for this
    // instance.
    private void initAjaxCallback() {
        AjaxCallback.setTimeout(PackageConfig.NetWork);
    }

    public Object getCallbackHandler() {
        return callbackHandler;
    }

    // Returns true only when an active network exists and is available, connected and of type
    // WIFI. A null active network, a mobile connection or any exception (such as a missing system
    // service) gives false, so the initial true is always overwritten.
    public static boolean isWifi(final Context context) {
        boolean result = true;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = true;
            } else {
                result = false;
            }

        } catch (final Exception e) {
            Log.v("connectivity", e.toString());
            result = false;
        }
        return result;
    }

    // Runs the same checks as isWifi without the type test, so any connected transport counts. It
    // takes its Context from MainApplication.getInstance(), so it needs no caller context but does
    // need the application object to exist. Exceptions are logged and leave the result false.
    public static boolean isNetworkAvailable() {

        boolean result = false;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                result = true;
            }

        } catch (final Exception e) {
            Log.v("connectivity", e.toString());
        }
        return result;
    }



    // Appends "Success" to the name, so "near" targets nearSuccess. Without a payload,
    // invokeMethod looks for a method that takes only AjaxStatus.
    private void invokeSuccessMethod(final String MethodName, final AjaxStatus status) {
        invokeMethod(MethodName + "Success", null, status);
    }

    // All result delivery in this class passes through here. The runtime class of para decides
    // which handler signature invokeMethod searches for, so changing what a callback passes
    // changes which handler method must exist.
    private void invokeSuccessMethod(final String MethodName, final Object para, final AjaxStatus status) {
        invokeMethod(MethodName + "Success", para, status);
    }

    // Resolves the handler method by exact runtime types. With para null it looks for
    // name(AjaxStatus). With a List it tries name(List, AjaxStatus) and then name(List). Otherwise
    // it tries name(para.getClass(), AjaxStatus) and then name(para.getClass()). getMethod does
    // not widen types, so a handler parameter declared as Object, a supertype or a primitive long
    // where a Long arrives is not found. A missing method, or an exception thrown inside the
    // handler, is caught and logged here, and the request then ends silently.
    private void invokeMethod(final String MethodName, final Object para, final AjaxStatus status) {
        try {
            Method method = null;
            boolean findWithLastUpdateTimeMethod = false;
            if (callbackHandler != null) {
                if (para == null) {
                    method = callbackHandler.getClass().getMethod(MethodName, AjaxStatus.class);
                } else {
                    // Lists are matched through List.class because their runtime class is
                    // ArrayList or a Gson list type. For example, checkBindPlafrom's list finds
                    // checkBindPlafromSuccess(List, AjaxStatus), or else
                    // checkBindPlafromSuccess(List).
                    if (para instanceof List) {
                        try {
                            method = callbackHandler.getClass().getMethod(MethodName, List.class, AjaxStatus.class);
                            findWithLastUpdateTimeMethod = true;
                        } catch (final Exception e) {
                            method = callbackHandler.getClass().getMethod(MethodName, List.class);
                        }
                    } else {
                        try {
                            // Example: a HomeList from nearCallback first looks for
                            // nearSuccess(HomeList, AjaxStatus). If that throws
                            // NoSuchMethodException, the inner catch tries nearSuccess(HomeList),
                            // and if that also fails the outer catch logs the error and nothing is
                            // called.
                            method = callbackHandler.getClass().getMethod(MethodName, para.getClass(), AjaxStatus.class);
                            findWithLastUpdateTimeMethod = true;
                        } catch (final Exception e) {
                            method = callbackHandler.getClass().getMethod(MethodName, para.getClass());
                        }
                    }
                }
                if (method != null) {
                    if (para != null) {
                        // The flag records which lookup succeeded. The two-argument form is called
                        // only when it was found and a status exists.
                        if (findWithLastUpdateTimeMethod && status != null) {
                            method.invoke(callbackHandler, para, status);
                        } else {
                            method.invoke(callbackHandler, para);
                        }
                    } else {
                        // With a null payload the handler gets only the status. This is how
                        // callbacks that start from null, such as getConsumeOrderInfo, or that
                        // pass null on failure, such as checkBindPlafrom, reach their handler.
                        method.invoke(callbackHandler, status);
                    }
                } else {
                    if (MethodName.contains("Success")) {
                        Log.e("method not found:", callbackHandler.getClass().getName() + "." + MethodName + "(" + para.getClass().getName() + ")");
                    }
                }
            }
        } catch (final Exception e) {
            Log.e("invokeMethod", e.toString());
            e.printStackTrace();
        }
    }

    // Classifies a finished request in a fixed order: HTTP code other than 200, then a null parsed
    // body, then a body whose isOk() is false. The first two cases, and the codes 1001 and 101,
    // notify an IHttpContext and then the three-argument callNetworkError. Any other server code
    // goes to the four-argument form with the body and returns at once. Example: HTTP 200 with
    // JSON code 101 runs onTokenExpired with ac, then onHttpError(method, status), and returns
    // false. status must be non-null, because its code is read first.
    private boolean isSuccessResponse(final Object ctx, final HttpJsonResponse json, final AjaxStatus status, final String method) {
        boolean isError = false;
        boolean result = false;
        if (status.getCode() != 200) {
            final String errorLog = "http code " + status.getCode() + " on " + method + ":" + status.getError();
            LogDebugUtil.e("HTTP", errorLog);
            final IHttpContext context = new HttpContextImpl(method);
            context.onHttpCodeError(status);
            isError = true;
        } else if (json == null) {
            final String s = "json parse null and code " + status.getCode() + " on " + method + ":" + status.getError();
            final IHttpContext context = new HttpContextImpl(method);
            context.onJsonParseError();
            isError = true;
        } else if (json != null && !json.isOk()) {
            Log.i("ttt", "json.getCode() = " + json.getCode());
            // Only these two codes count as an expired login. They are also the only branch that
            // builds HttpContextImpl with the activity.
            switch (json.getCode()) {
                case 1001:
                case 101:
                    final IHttpContext context = new HttpContextImpl(method, ac);
                    context.onTokenExpired();
                    final String msg = "call " + method + " error:" + json.toString();
                    isError = true;
                    break;
                // Any other server code skips the isError path, so the listener receives the
                // parsed body and can show the server's code or message.
                default:
                    callNetworkError(ctx, method, status, json);
                    return false;

            }

        }

        // Reached for HTTP errors, null bodies and token expiry; result stays false in all three
        // cases.
        if (isError) {
            callNetworkError(ctx, method, status);
        } else {
            result = true;
        }
        return result;
    }

    // Check used by the blocking methods. It returns true only when json is non-null and isOk()
    // holds, and it notifies no context or listener, so callers must act on the boolean
    // themselves.
    private boolean isSuccessResponse(final HttpJsonResponse json) {
        boolean isError = false;
        boolean result = false;
        try {
            if (json == null) {
                isError = true;
            } else if (json != null && !json.isOk()) {
                Log.i("ttt", "json.getCode() = " + json.getCode());
                switch (json.getCode()) {
                    default:
                        final String s = "call  error:" + json.toString();
                        isError = true;
                        break;

                }

            }

            if (isError) {
            } else {
                result = true;
            }
        } catch (final Exception e) {
            LogDebugUtil.e(TAG, json.toString());
        }

        return result;
    }

    // Error notices reach the handler only if it implements IHttpListener. Any other handler
    // simply never gets its Success method when a request fails.
    private void callNetworkError(final Object ctx, final String method, final AjaxStatus status) {
        if (ctx instanceof IHttpListener) {
            final IHttpListener listener = (IHttpListener) ctx;
            listener.onHttpError(method, status);
        }
    }

    // Variant that also passes the parsed body. It is used for server error codes other than 1001
    // and 101.
    private void callNetworkError(final Object ctx, final String method, final AjaxStatus status, final HttpJsonResponse json) {
        if (ctx instanceof IHttpListener) {
            final IHttpListener listener = (IHttpListener) ctx;
            listener.onHttpError(method, status, json);
        }
    }

    // Passes this Http along so the shared HttpInternal can route the reply back to this
    // instance's callbackHandler; the returned AQuery belongs to the caller.
    public AQuery bindThird(final String type, final String pt, final String ui, final String ut, final String openid) {
        return HttpInternal.getInstance().bindThird(this, type, pt, ui, ut, openid);
    }

    // Both branches call bindThirdSuccess, so the handler is also called on failure, after any
    // IHttpListener notice, and must inspect the response itself. If response is null, the lookup
    // falls back to bindThirdSuccess(AjaxStatus).
    public void bindThirdCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "bindThird";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            invokeSuccessMethod(method, response, status);
        } else {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery unBindThird(final String type, final String pt, final String ui, final String ut) {
        return HttpInternal.getInstance().unBindThird(this, type, pt, ui, ut);
    }

    // The check here only triggers error notices and its result is ignored: unBindThirdSuccess
    // runs every time with the raw response.
    public void unBindThirdCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "unBindThird";
        isSuccessResponse(callbackHandler, response, status, method);
        invokeSuccessMethod(method, response, status);
    }

    public AQuery checkBindPlafrom(final String type, final String ui, final String ut) {
        return HttpInternal.getInstance().checkBindPlafrom(this, type, ui, ut);
    }

    // On success the "data" array becomes a List<BindThrid>, and a parse exception keeps the empty
    // list. On failure null is passed, so the handler also needs
    // checkBindPlafromSuccess(AjaxStatus).
    public void checkBindPlafromCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "checkBindPlafrom";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            List<BindThrid> list = new ArrayList<BindThrid>();
            try {
                list = new Gson().fromJson(response.getBodyArray("data"), new TypeToken<List<BindThrid>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        } else {
            invokeSuccessMethod(method, null, status);
        }
    }

    public AQuery thridBindCounnt(final String type, final Bundle bundle, final String code) {
        return HttpInternal.getInstance().thridBindCounnt(this, type, bundle, code);
    }

    // Skips isSuccessResponse entirely, so no error listener or token-expiry handling runs. The
    // name also differs from the request, so the handler must declare thridBindCounntLoginSuccess.
    public void thridBindCounntCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "thridBindCounntLogin";
        invokeSuccessMethod(method, response, status);
    }

    // The mobile number, password and the international code ic go to HttpInternal unchanged;
    // loginCallback below handles the reply.
    public AQuery login(final String ic, final String mobile, final String password) {
        return HttpInternal.getInstance().login(this, ic, mobile, password);
    }

    public AQuery thirdLogin(final String type, final String openid, final String pt) {
        return HttpInternal.getInstance().thirdLogin(this, type, openid, pt);
    }

    // Forwards the raw response only when both HTTP and JSON status pass; failures reach the
    // handler only through IHttpListener.
    public void thirdLoginCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "thirdLogin";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // Same rule as thirdLogin: loginSuccess gets the raw response, and failures go only to the
    // listener path of isSuccessResponse.
    public void loginCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "login";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // The need... flags and imgno go to HttpInternal unchanged; the reply is parsed by
    // commentCallback, whose Success target is named "comment", not "getcomment".
    public AQuery getcomment(final String showid, final long mci, final int needshow, final int neednewcomment, final int needdeleteids, final int needlikes, final int imgno) {
        return HttpInternal.getInstance().getcomment(this, showid, mci, needshow, neednewcomment, needdeleteids, needlikes, imgno);
    }

    // Builds one CommentList from four arrays and an optional "show" object, in that order. A Gson
    // failure part way leaves the later fields unset, but the partial list is still delivered to
    // commentSuccess.
    public void commentCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "comment";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final CommentList cl = new CommentList();
            try {
                cl.setItems(new Gson().fromJson(response.getBodyArray("commentlist"), new TypeToken<List<ContentPlListItem>>() {
                }.getType()));
                cl.setUsers(new Gson().fromJson(response.getBodyArray("users"), new TypeToken<List<ContentUserItem>>() {
                }.getType()));
                cl.setShowlikeusers(new Gson().fromJson(response.getBodyArray("showlikeusers"), new TypeToken<List<Long>>() {
                }.getType()));
                cl.deletecomment = new Gson().fromJson(response.getBodyArray("deletecommentids"), new TypeToken<List<String>>() {
                }.getType());
                // The show object is optional; only when it is present is it parsed into the
                // list's home item.
                final JsonObject jsonObject = response.getJsonObject("show");
                if (jsonObject != null) {
                    final JsonHomeListItem jh = new Gson().fromJson(jsonObject, new TypeToken<JsonHomeListItem>() {
                    }.getType());
                    cl.setHomeItem(jh);
                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, cl, status);
        }
    }

    public AQuery getImgAttribute(final String showid) {
        return HttpInternal.getInstance().getImgAttribute(this, showid);
    }

    // Parses the entire body, not a single key, into ShowImgAttributeList. If that throws, the
    // empty instance created first is delivered.
    public void getImgAttributeCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getImgAttribute";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            ShowImgAttributeList cl = new ShowImgAttributeList();
            try {
                cl = new Gson().fromJson(response.json, new TypeToken<ShowImgAttributeList>() {
                }.getType());

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, cl, status);
        }
    }

    // anonymous and imgno go to HttpInternal unchanged; the callback below reads nothing from the
    // reply.
    public AQuery praise(final String showid, final int anonymous, final int imgno) {
        return HttpInternal.getInstance().praise(this, showid, anonymous, imgno);
    }

    // The handler gets the constant string "10", not a value from the response, so praiseSuccess
    // must take a String parameter.
    public void praiseCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "praise";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final String PraiseCount = "10";
            invokeSuccessMethod(method, PraiseCount, status);
        }
    }

    public AQuery delpra(final String showid, final int imgno) {
        return HttpInternal.getInstance().delpra(this, showid, imgno);
    }

    // Same as praise: delpraSuccess receives the fixed string "10" once both status checks pass.
    public void delpraCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "delpra";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final String PraiseCount = "10";
            invokeSuccessMethod(method, PraiseCount, status);
        }
    }

    public AQuery getsearchlist(final int rf, final String kw, final int cnt, final int ucnt, final int scnt, final int ct, final long ts, final long uts, final long sts, final int st) {
        return HttpInternal.getInstance().getsearchlist(this, rf, kw, cnt, ucnt, scnt, ct, ts, uts, sts, st);
    }

    // Passes the raw response, so searchSuccess parses the lists itself.
    public void searchCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "search");
        final String method = "search";
        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public void searchbCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "searchb");
        final String method = "searchb";
        if (b) {
            // Its one handler, SearchMoreActivity.searchbSuccess(HttpJsonResponse), reads users,
            // prdshowlist or showlist by the list it shows.
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery getUserPopList(final int rf, final int cnt, final String ids) {
        LogDebugUtil.i(TAG, rf + "getUserPopList");
        return HttpInternal.getInstance().getUserPopList(this, rf, cnt, ids);
    }

    // Besides the page of items, it clears the shared UserPopList singleton and refills it from
    // "restids". userpopb parses only the items and leaves that singleton as the last userpop call
    // set it.
    public void userpopCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "userpop");
        final String method = "userpop";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("muserpoplist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                final UserPopList nearList = UserPopList.getInstance();
                // Clearing happens before the new ids are parsed. If that parse throws, the
                // singleton stays empty rather than keeping the earlier ids.
                UserPopList.clear();
                nearList.setItems(new Gson().fromJson(response.getBodyArray("restids"), new TypeToken<List<Integer>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    // Reads the same "muserpoplist" array as userpop into a fresh HomeList, and touches no
    // singleton.
    public void userpopbCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "userpopb");
        final String method = "userpopb";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("muserpoplist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery getnearlist(final int rf, final String time, final int tp, final int cnt, final int cntall, final String ids) {
        LogDebugUtil.i(TAG, rf + "showlist");
        return HttpInternal.getInstance().getnearlist(this, rf, time, tp, cnt, cntall, ids);
    }

    // Mirrors userpop, reading the "showlist" array and keeping the remaining "restids" in the
    // NearList singleton.
    public void nearCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "near");
        final String method = "near";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));

                final NearList nearList = NearList.getInstance();
                // As in userpop, clearing first means a failed restids parse leaves NearList
                // empty.
                NearList.clear();

                nearList.setItems(new Gson().fromJson(response.getBodyArray("restids"), new TypeToken<List<Integer>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    // Parses only the items; NearList keeps whatever the last nearCallback stored.
    public void nearbCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "nearb");
        final String method = "nearb";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery gethotlist(final int rf, final long time, final int cnt) {
        LogDebugUtil.i(TAG, rf + "gethotlist");
        return HttpInternal.getInstance().gethotlist(this, rf, time, cnt);
    }

    // hot and hotb parse the same "showlist" array into a HomeList and differ only in the Success
    // method they target.
    public void hotCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "hot");
        final String method = "hot";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    // Identical parser to hotCallback, delivered to hotbSuccess.
    public void hotbCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "hotb");
        final String method = "hotb";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery getfriendlist(final int rf, final Long ts, final int tp, final int cnt, final Long tslocal) {
        LogDebugUtil.i(TAG, rf + "showlist");
        return HttpInternal.getInstance().getfriendlist(this, rf, ts, tp, cnt, tslocal);
    }

    // friend and friendb share the "showlist" parser; only the Success name differs.
    public void friendCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "friend");
        final String method = "friend";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void friendbCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "friendb");
        final String method = "friendb";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery getshowlist(final int rf, final String time, final int tp, final int cnt, final String kw) {
        LogDebugUtil.i(TAG, rf + "showlist");
        return HttpInternal.getInstance().getshowlist(this, rf, time, tp, cnt, kw);
    }

    // The six toplist and bolist callbacks share one "showlist" parser, and only the method name,
    // and so the handler method, differs. The numbered ones log under the same tag as the
    // unnumbered one.
    public void toplistCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        LogDebugUtil.i(TAG, "toplistCallback" + response);
        final boolean b = isSuccessResponse(callbackHandler, response, status, "toplist");
        final String method = "toplist";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void bolistCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        LogDebugUtil.i(TAG, "bolistCallback" + response);
        final boolean b = isSuccessResponse(callbackHandler, response, status, "bolist");
        final String method = "bolist";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    // Same parser as toplistCallback, delivered to toplist1Success.
    public void toplist1Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        LogDebugUtil.i(TAG, "toplistCallback" + response);
        final boolean b = isSuccessResponse(callbackHandler, response, status, "toplist1");
        final String method = "toplist1";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void bolist1Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        LogDebugUtil.i(TAG, "bolistCallback" + response);
        final boolean b = isSuccessResponse(callbackHandler, response, status, "bolist1");
        final String method = "bolist1";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void toplist2Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        LogDebugUtil.i(TAG, "toplistCallback" + response);
        final boolean b = isSuccessResponse(callbackHandler, response, status, "toplist2");
        final String method = "toplist2";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void bolist2Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        LogDebugUtil.i(TAG, "bolistCallback" + response);
        final boolean b = isSuccessResponse(callbackHandler, response, status, "bolist2");
        final String method = "bolist2";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery getpub(final String json) {
        return HttpInternal.getInstance().getpub(this, json);
    }

    // Reads "publiclist" into a primsgpubliclist for getpubSuccess; a parse failure delivers the
    // empty list.
    public void getpubCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "getpub");
        final String method = "getpub";
        if (b) {
            primsgpubliclist pl = new primsgpubliclist();
            try {
                pl.setItems(new Gson().fromJson(response.getBodyArray("publiclist"), new TypeToken<List<primsgpublistitem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, pl, status);
        }
    }

    // Uploads the address book and returns only after CustomerHttpClinet has the response, so it
    // belongs off the UI thread. The list goes under "al" with type 0, and success is judged only
    // by the JSON status.
    public boolean uploadAddBook(final List<AddBookToJson> json) {
        boolean result = false;
        final Map<String, Object> m = new HashMap();
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");
        // Without a stored userid or token, no request is made and the method returns false.
        if (StringUtils.isEmpty(Userid) || StringUtils.isEmpty(token)) {

        } else {
            m.put("type", 0);
            m.put("ui", Userid);
            m.put("ut", token);
            m.put("al", json);
            final HttpJsonResponse response = CustomerHttpClinet.doPostWithURLConnection(UrlConfig.HostVer + UrlConfig.UPLOADFRIEND, m);
            result = isSuccessResponse(response);
        }
        return result;
    }

    // Fetches the follower list of the current user and returns only after the response arrives:
    // fid is the user's own id, and the stored "lcver" (0 if unset) goes as cver. It returns null
    // when not logged in or when the response is missing or not ok.
    public HttpJsonResponse getAddBook() {
        HttpJsonResponse response = null;
        final Map<String, Object> m = new HashMap();
        final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
        final String userid = sp.getString("userid", "");
        final String token = sp.getString("token", "");
        final int cver = KKeyeKeyConfig.getInstance().getInt("lcver", 0);

        if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(token)) {
        } else {
            m.put("ui", userid);
            m.put("ut", token);
            m.put("type", "2");
            m.put("cver", cver);
            m.put("fid", userid);
            m.put("rf", 1);
            m.put("ts", 0);
            // ts 0 with cnt Integer.MAX_VALUE asks for the whole list in a single reply.
            m.put("cnt", Integer.MAX_VALUE);
            response = CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.FOLLOWER, m);
            final boolean iret = isSuccessResponse(response);
            if (iret) {

            } else {
                response = null;
            }
        }

        return response;

    }

    // Sends a private message with tp 0 to UPLOADPRIMSG. getPrimsg uses tp 1 and getperinfo tp 2
    // on the same endpoint, so tp selects the operation. The call returns null when the login is
    // missing or the server reports failure.
    public HttpJsonResponse uploadPrimsg(final String showid, final String toid, final long msgType, final String sInfo) {
        HttpJsonResponse response = null;
        final Map<String, Object> m = new HashMap();
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");
        if (Userid.equals("") || token.equals("")) {

        } else {
            m.put("tp", 0);
            m.put("ui", Userid);
            m.put("ut", token);
            m.put("type", msgType);
            m.put("content", sInfo);
            m.put("toid", toid);
            m.put("showid", showid);

            // warn 现在使用get方式上传私信
            response = CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.UPLOADPRIMSG, m);

            final boolean iret = isSuccessResponse(response);
            if (iret) {

            } else {
                response = null;
            }
        }
        return response;
    }

    // Fetches with tp 1 and returns the response only when logged in and the status is ok;
    // otherwise it returns null.
    public HttpJsonResponse getPrimsg() {
        HttpJsonResponse response = null;
        final Map<String, Object> m = new HashMap();
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");
        if (Userid.equals("") || token.equals("")) {

        } else {
            m.put("tp", 1);
            m.put("ui", Userid);
            m.put("ut", token);
            final HttpJsonResponse jsonResponse = CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.UPLOADPRIMSG, m);
            final boolean iret = isSuccessResponse(jsonResponse);
            if (iret) {
                response = jsonResponse;
            }
        }

        return response;
    }

    // Unlike its neighbours it makes no login check and returns the response whatever its status.
    // The boolean from isSuccessResponse is dropped, so the caller must test the response. fid is
    // sent as toid.
    public HttpJsonResponse getperinfo(final long fid, final String showid) {
        final Map<String, Object> m = new HashMap();
        final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
        final String Userid = sp.getString("userid", "");
        final String token = sp.getString("token", "");
        m.put("ui", Userid);
        m.put("ut", token);
        m.put("tp", 2);
        m.put("toid", fid);
        m.put("showid", showid);

        final HttpJsonResponse jsonResponse = CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.UPLOADPRIMSG, m);
        isSuccessResponse(jsonResponse);

        return jsonResponse;
    }

    // type 0 on UPLOADSHOW reads one show by id, sent as si; uploadshowinfo posts type 1 to the
    // same URL. The response is returned even when it is not ok.
    public HttpJsonResponse getshowinfo(final String showid) {
        final Map<String, Object> m = new HashMap();
        final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
        final String Userid = sp.getString("userid", "");
        final String token = sp.getString("token", "");
        m.put("ui", Userid);
        m.put("ut", token);
        m.put("type", 0);
        m.put("si", showid);

        final HttpJsonResponse jsonResponse = CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.UPLOADSHOW, m);
        isSuccessResponse(jsonResponse);

        return jsonResponse;

    }

    // Posts a new show and returns only after the response arrives. Location comes from the stored
    // KEY_LAT and KEY_LNG strings (empty if never saved), and city and province come from
    // MimiSunTool. isaccept goes as ct, ismysun as ip, showtype as st and imgcnt as ic. url is
    // always empty, is is always 1, and the response is returned unchecked.
    public HttpJsonResponse uploadshowinfo(final String desc, final String img, final String label, final int isaccept, final int ismysun, final long showtype, final String goodsid, final String orderid, final long star, final String fitchina,
            final String readbooks, final String readtime, final int imgcnt, final List<PushSunItemImg> imglist, final String vdesc, final String clientid, final int imgW, final int imgH) {
        final Map<String, Object> m = new HashMap();
        final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();

        final String la = sp.getString("KEY_LAT", "");
        final String lo = sp.getString("KEY_LNG", "");
        final String Userid = sp.getString("userid", "");
        final String token = sp.getString("token", "");
        m.put("ui", Userid);
        m.put("ut", token);
        m.put("type", 1);
        m.put("desc", desc);
        m.put("img", img);
        m.put("ct", isaccept);
        m.put("label", label);
        m.put("la", la);
        m.put("lo", lo);
        m.put("url", "");
        m.put("is", 1);
        m.put("ip", ismysun);
        m.put("st", showtype);
        m.put("gi", goodsid);
        m.put("oid", orderid);
        m.put("star", star);
        m.put("ic", imgcnt);
        // The per-image list is sent as one JSON string under "sis", and only when it is
        // non-empty; a null or empty list leaves the key out.
        if (imglist != null && imglist.size() > 0) {
            final String jsonImgList = new com.google.gson.Gson().toJson(imglist);
            m.put("sis", jsonImgList);
        }
        m.put("vdesc", vdesc);
        m.put("city", MimiSunTool.GetCity());
        m.put("province", MimiSunTool.GetProvince());
        m.put("fitchina", fitchina);
        m.put("readbooks", readbooks);
        m.put("readtime", readtime);
        m.put("clientid", clientid);
        m.put("imgwidth", imgW);
        m.put("imgheight", imgH);

        final HttpJsonResponse jsonResponse = CustomerHttpClinet.doPost(UrlConfig.HostVer + UrlConfig.UPLOADSHOW, m);
        isSuccessResponse(jsonResponse);

        return jsonResponse;
    }



    public AQuery SMSServlet(final String type, final String mobile, final String pt, final String ic) {
        return HttpInternal.getInstance().SMSServlet(this, type, mobile, pt, ic);
    }

    // Like the other account calls, SMSServletSuccess gets the raw response only when both HTTP
    // and JSON status pass.
    public void SMSServletCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "SMSServlet";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery REGServlet(final String ic, final String mobile, final String pwd, final String code) {
        return HttpInternal.getInstance().REGServlet(this, ic, mobile, pwd, code);
    }

    // Registration reply: the raw response goes to REGServletSuccess only on success, and failures
    // reach the handler through IHttpListener.
    public void REGServletCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "REGServlet";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery UpdatePwd(final String pwd, final String newpwd) {
        return HttpInternal.getInstance().UpdatePwd(this, pwd, newpwd);
    }

    public void UpdatePwdCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "UpdatePwd";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery Newpwd(final String ic, final String mobile, final String pwd, final String code) {
        return HttpInternal.getInstance().Newpwd(this, ic, mobile, pwd, code);
    }

    public void NewpwdCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "Newpwd";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // The UserSetServlet type picks the field: 1 is nickname here, 2 is sex in USetSex and 3 is
    // image in USetImg. The login values are read at call time, and an empty userid or token is
    // still sent.
    public AQuery USetNick(final String content) {
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");

        return HttpInternal.getInstance().UserSetServlet(this, Userid, token, 1, content);
    }

    public void USetNickCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "USetNick";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery USetSex(final String content) {
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");

        return HttpInternal.getInstance().UserSetServlet(this, Userid, token, 2, content);
    }

    public void USetSexCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "USetSex";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // Uses UserSetServletInfo with type 4, sending nickname and sex together instead of one
    // content value.
    public AQuery USetPensonInfo(final String nickname, final String sex) {
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");

        return HttpInternal.getInstance().UserSetServletInfo(this, Userid, token, 4, nickname, sex);
    }

    public void USetPensonInfoCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "USetPensonInfo";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery USetImg(final String content) {
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");

        return HttpInternal.getInstance().UserSetServlet(this, Userid, token, 3, content);
    }

    public void USetImgCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "USetImg";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // Reads the login at call time and sends it with fid, getp and needfanscnt; the callback
    // forwards the raw response.
    public AQuery GetUserInfoServlet(final String fid, final int getp, final int needfanscnt) {
        final String Userid = KKeyeKeyConfig.getInstance().getString("userid", "");
        final String token = KKeyeKeyConfig.getInstance().getString("token", "");

        return HttpInternal.getInstance().GetUserInfoServlet(this, Userid, token, fid, getp, needfanscnt);
    }

    public void GetUserInfoServletCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "GetUserInfoServlet";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery getMySunlist(final String si) {
        return HttpInternal.getInstance().getMySunlist(this, si);
    }

    // Same "showlist" parser as the feed callbacks, delivered to getMySunlistSuccess.
    public void getMySunlistCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "getMySunlist");
        final String method = "getMySunlist";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery PushBind(final String bd_userid, final String bd_channelid) {
        return HttpInternal.getInstance().PushBind(this, bd_userid, bd_channelid);
    }

    public void PushBindCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "PushBind";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // HttpInternal returns the response directly here. It is returned whether or not it is ok,
    // because the check's result is ignored.
    public HttpJsonResponse GetTieTu(final String tp) {


        final HttpJsonResponse jr = HttpInternal.getInstance().GetTieTu(this, tp);


        isSuccessResponse(jr);

        return jr;
    }

    public AQuery Qubao(final String showid) {
        return HttpInternal.getInstance().Qubao(this, showid);
    }

    // Qubao, Favourite, CancelFavo and DeleteShow all forward the raw response to their Success
    // method, and only on success.
    public void QubaoCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "Qubao";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery Favourite(final String showid) {
        return HttpInternal.getInstance().Favourite(this, showid);
    }

    public void FavouriteCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "Favourite";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery CancelFavo(final String showid) {
        return HttpInternal.getInstance().CancelFavo(this, showid);
    }

    public void CancelFavoCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "CancelFavo";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // Routes through HttpInternal.GetFavourite. getFavoList1Callback and getFavoList0Callback
    // below parse the reply identically and differ only in the Success method they target.
    public AQuery getFavoList(final int rf, final int cnt, final List<Long> showids, final long tslocal, final long ts) {

        return HttpInternal.getInstance().GetFavourite(this, rf, cnt, showids, tslocal, ts);
    }

    // Reads "showlist" into the items and "deleteshowids" into the HomeList's own field. If the
    // second parse throws, the items are still delivered.
    public void getFavoList1Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getFavoList1";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                hl.deleteshowids = new Gson().fromJson(response.getBodyArray("deleteshowids"), new TypeToken<List<Long>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void getFavoList0Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getFavoList0";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                hl.deleteshowids = new Gson().fromJson(response.getBodyArray("deleteshowids"), new TypeToken<List<Long>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public AQuery DeleteShow(final String showid) {
        return HttpInternal.getInstance().DeleteShow(this, showid);
    }

    public void DeleteShowCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "DeleteShow";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    public AQuery follow(final long fid) {
        return HttpInternal.getInstance().follow(this, fid);

    }

    public void followCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "follow";
        // A null response goes to the status check below. A body with "success": false goes straight
        // to the handler and skips the error listener.
        if (response != null && response.json.has("success")
                && !response.json.get("success").getAsBoolean()) {
            invokeSuccessMethod(method, response, status);
        } else {
            final boolean b = isSuccessResponse(callbackHandler, response, status, method);

            if (b) {
                // The handler runs before the cache and database updates below, so code in
                // followSuccess still sees the old personalInfoList and FriendDBHelper state.
                invokeSuccessMethod(method, response, status);

                // This Gson call is outside any try, so a malformed "userinfo" throws out of the
                // callback. A null result skips the updates.
                final AddBookListItem item = new Gson().fromJson(response.getJsonObject("userinfo"), new TypeToken<AddBookListItem>() {
                }.getType());
                {
                    if (item != null) {
                        // Copies the user into a one-item list, so the shared personalInfoList
                        // takes in the new follow and fan state.
                        final primsgfrienditem pItem = new primsgfrienditem();
                        pItem.setUid(item.getId());
                        pItem.setMobile(item.getMobile());
                        pItem.setNickname(item.getNickname());
                        pItem.setSex(item.getSex());
                        pItem.setPic(item.getPic());
                        pItem.setGuanzhustate(item.getIsfollowed());
                        pItem.setIsfans(item.getIsfans());
                        final ArrayList<primsgfrienditem> personalList = new ArrayList<primsgfrienditem>();
                        personalList.add(pItem);
                        personalInfoList.getInstance().updatePersonalList(personalList);

                        // The item is set to type 1 before it is stored. A new friend is inserted;
                        // an existing row is updated only while its isreg is 0, so a row with a
                        // non-zero isreg is left as stored.
                        item.setType(1);
                        final AddBookListItem existItem = FriendDBHelper.getInstance().getItemByFriendId(item.getId());
                        if (existItem == null) {
                            FriendDBHelper.getInstance().addItem(item);
                        } else {
                            if (existItem.getIsreg() == 0) {
                                FriendDBHelper.getInstance().updateReg(item);
                            }
                        }
                    }
                }
            }
        }
    }

    public AQuery cancelFollow(final long fid) {
        return HttpInternal.getInstance().cancelFollow(this, fid);

    }

    // After cancelFollowSuccess, the top-level "userid" is read. A positive id resets that user's
    // follow state to 0 in personalInfoList, and 0 or less leaves the cache alone.
    public void cancelFollowCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "cancelFollow";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
            final long userid = response.getNameLong(response.json, "userid");

            if (userid > 0) {
                personalInfoList.getInstance().updateGuanzhustate(0L, userid);

            }
        }
    }

    public AQuery getFollowList(final String fid, final String type, final String rf, final String ts, final int cnt, final Long tslocal, final List<Long> useridst) {
        return HttpInternal.getInstance().getFollowList(this, fid, type, rf, ts, cnt, tslocal, useridst);

    }

    // Parses outside any try, so bad JSON throws out of the callback. deleteuserids, timestamp and
    // usercnt are set only when their keys exist; otherwise they keep JsonGuanzhuList's defaults.
    public void getFollowListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getFollowList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final JsonGuanzhuList list = new JsonGuanzhuList();
            list.listgz = new Gson().fromJson(response.getBodyArray("users"), new TypeToken<List<JsonGuanzhuItem>>() {
            }.getType());
            if (response.json.has("deleteuserids")) {
                list.deleteuserids = new Gson().fromJson(response.getBodyArray("deleteuserids"), new TypeToken<List<Long>>() {
                }.getType());
            }
            if (response.json.has("timestamp")) {
                list.timestamp = response.getNameString(response.json, "timestamp");
            }
            if (response.json.has("usercnt")) {
                list.usercnt = response.getNameString(response.json, "usercnt");
            }
            invokeSuccessMethod(method, list, status);
        }
    }

    // HttpInternal.GetShowOfMine takes rf and type. The four callbacks below, with suffixes 10,
    // 00, 11 and 01, parse the same "showlist" and "showchecklist" arrays and differ only in the
    // Success method they target.
    public AQuery getShowSunlist(final String rf, final String uid, final String ts, final int cnt, final List<Long> showids, final long tslocal, final int type) {
        return HttpInternal.getInstance().GetShowOfMine(this, rf, uid, ts, cnt, showids, tslocal, type);
    }

    // showchecklist is parsed with the same item type as showlist and kept as a separate field on
    // the HomeList.
    public void getShowSunlist10Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShowSunlist10";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                hl.showchecklist = new Gson().fromJson(response.getBodyArray("showchecklist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void getShowSunlist00Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShowSunlist00";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                hl.showchecklist = new Gson().fromJson(response.getBodyArray("showchecklist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void getShowSunlist11Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShowSunlist11";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                hl.showchecklist = new Gson().fromJson(response.getBodyArray("showchecklist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void getShowSunlist01Callback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShowSunlist01";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
                hl.showchecklist = new Gson().fromJson(response.getBodyArray("showchecklist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    // Reads another user (type 3 on UPLOADFRIEND) and returns only after the response arrives. The
    // response is returned whatever its status.
    public HttpJsonResponse getOtherUserinfo(final long fid) {
        final Map<String, Object> m = new HashMap();
        final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();

        final String Userid = sp.getString("userid", "");
        final String token = sp.getString("token", "");
        m.put("ui", Userid);
        m.put("ut", token);
        m.put("type", 3);
        m.put("fid", fid);

        final HttpJsonResponse jsonResponse = CustomerHttpClinet.doGet(UrlConfig.HostVer + UrlConfig.UPLOADFRIEND, m);
        isSuccessResponse(jsonResponse);

        return jsonResponse;
    }

    public AQuery getFriendInfo(final String fid) {
        return HttpInternal.getInstance().getFriendInfo(this, fid);
    }

    // The try adds nothing beyond invokeMethod's own catch; getFriendInfoSuccess receives the raw
    // response.
    public void getFriendInfoCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getFriendInfo";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            try {
                invokeSuccessMethod(method, response, status);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public AQuery getFensiCnt() {
        return HttpInternal.getInstance().getFensiCnt(this);
    }

    // The name passed on is "getFensicnt", with a lower-case c, so the handler must declare
    // getFensicntSuccess.
    public void getFensiCntCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getFensicnt";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            try {
                invokeSuccessMethod(method, response, status);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public AQuery getProductBoughtCount() {
        return XiuGouHttpInternal.getInstance().ProductBoughtCount(this);
    }

    // The callback name lacks the get prefix while the Success target keeps it, so the handler
    // must declare getProductBoughtCountSuccess.
    public void ProductBoughtCountCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getProductBoughtCount";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            try {
                invokeSuccessMethod(method, response, status);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public AQuery getdudufriendlist(final int rf, final String time, final int tp, final int cnt) {
        return HttpInternal.getInstance().getdudufriendlist(this, rf, time, tp, cnt);
    }

    // dudu and dudub share the "showlist" parser and differ only in the Success method they
    // target.
    public void duduCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "dudu");
        final String method = "dudu";
        if (b) {
            HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }

    public void dudubCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final boolean b = isSuccessResponse(callbackHandler, response, status, "dudub");
        final String method = "dudub";
        if (b) {
            final HomeList hl = new HomeList();
            try {
                hl.setItems(new Gson().fromJson(response.getBodyArray("showlist"), new TypeToken<List<JsonHomeListItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, hl, status);
        }
    }



    public AQuery getJiFenSummary(final String gui) {
        return HttpInternal.getInstance().getJiFenSummary(this, gui);
    }

    // Parses the "userpoint" object. If Gson throws, the empty UserPoint is delivered. If Gson is
    // given no element it returns null, and delivery then switches to
    // getJiFenSummarySuccess(AjaxStatus).
    public void getJiFenSummaryCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getJiFenSummary";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            UserPoint userPoint = new UserPoint();
            try {
                userPoint = new Gson().fromJson(response.getJsonObject("userpoint"), UserPoint.class);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, userPoint, status);
        }

    }

    public AQuery getJiFenDetail() {
        return HttpInternal.getInstance().getJiFenDetail(this);
    }

    // Same parsing as getJiFenSummary, delivered to getJiFenDetailSuccess.
    public void getJiFenDetailCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getJiFenDetail";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            UserPoint userPoint = new UserPoint();
            try {
                userPoint = new Gson().fromJson(response.getJsonObject("userpoint"), UserPoint.class);
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, userPoint, status);
        }

    }


    // Invokes no handler method. On success it records today's date, formatted yyyyMMdd and read
    // as a long, under ZIDONG_QIANDAO_DATE.
    public void qiandaoCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "qiandao";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
            final Long lastdate = sp.getLong("ZIDONG_QIANDAO_DATE", 0L);
            // lastdate is a Long, but != against a long unboxes it, so the test compares numbers.
            // The write happens only when the stored day differs, and the stored value is 0 if it
            // was never set.
            final long temp = Long.parseLong(MimiSunTool.Format(new Date(), "yyyyMMdd"));
            if (lastdate != temp) {
                sp.putLong("ZIDONG_QIANDAO_DATE", temp);
            }
        }

    }

    // 获取收藏店铺列表
    public AQuery getFavoriteSupplierList(final int rf, final String time, final int cnt) {
        return XiuGouHttpInternal.getInstance().getFavoriteSupplierList(this, rf, time, cnt);
    }

    // Reads "supplierlist" from the nested "result" object, and total_count when present. There is
    // no try here, so a missing result object or bad JSON throws out of the callback.
    public void getFavoriteSupplierListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getFavoriteSupplierList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final CollectShopsList collectShopsList = new CollectShopsList();
            final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
            collectShopsList.setCollectShops(new Gson().fromJson(resultJosn.getBodyArray("supplierlist"), new TypeToken<List<CollectShops>>() {
            }.getType()));
            if (response.json.getAsJsonObject("result").has("total_count")) {
                collectShopsList.setTotal_count(response.json.getAsJsonObject("result").get("total_count").getAsInt());
            }
            invokeSuccessMethod(method, collectShopsList, status);
        }
    }

    // 根据商家ID添加店铺到收藏
    public AQuery getAddFavoriteSupplier(final int supplierid) {
        return XiuGouHttpInternal.getInstance().getAddFavoriteSupplier(this, supplierid);
    }

    // Adding and deleting a favourite supplier both pass the raw response to their Success method,
    // and only on success.
    public void getAddFavoriteSupplierCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getAddFavoriteSupplier";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // 取消商家收藏 supplierids
    public AQuery getDeleteFavoriteSupplier(final List<Long> supplierid) {
        return XiuGouHttpInternal.getInstance().getDeleteFavoriteSupplier(this, supplierid);
    }

    public void getDeleteFavoriteSupplierCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getDeleteFavoriteSupplier";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {

            invokeSuccessMethod(method, response, status);
        }
    }

    // 获取某一商家打折商品
    public AQuery getDiscountProductList(final int rf, final String time, final int cnt, final int si, final long cl) {
        return XiuGouHttpInternal.getInstance().getDiscountProductList(this, rf, time, cnt, si, cl);
    }

    // cl and the product list come from "result", and supplierinfo is parsed only when present. A
    // parse failure leaves the remaining fields at their defaults, but the list object is still
    // delivered.
    public void getDiscountProductListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getDiscountProductList";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            XiuGouHomeList xiuGouHomeList = new XiuGouHomeList();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                xiuGouHomeList.cl = resultJosn.getNameLong(resultJosn.json, "cl");
                xiuGouHomeList.setItems(new Gson().fromJson(resultJosn.getBodyArray("productlist"), new TypeToken<List<XiuGouItem>>() {
                }.getType()));
                if (response.getJsonObject("result").has("supplierinfo")) {
                    xiuGouHomeList.setSupplierinfo(new Gson().fromJson(resultJosn.getJsonObject("supplierinfo"), new TypeToken<XiuGouHomeList.Supplierinfo>() {
                    }.getType()));
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }

            invokeSuccessMethod(method, xiuGouHomeList, status);
        }
    }

    // 获取非打折商品
    public AQuery getNoDisProductList(final int rf, final String time, final int cnt, final int si, final long cl) {
        return XiuGouHttpInternal.getInstance().getNoDisProductList(this, rf, time, cnt, si, cl);
    }

    // Same as the discount callback, except that the list is read before cl, so a failing list
    // parse leaves cl unset.
    public void getNoDisProductListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getNoDisProductList";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            final XiuGouHomeList xiuGouHomeList = new XiuGouHomeList();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                xiuGouHomeList.setItems(new Gson().fromJson(resultJosn.getBodyArray("productlist"), new TypeToken<List<XiuGouItem>>() {
                }.getType()));
                xiuGouHomeList.cl = resultJosn.getNameLong(resultJosn.json, "cl");
                if (response.getJsonObject("result").has("supplierinfo")) {
                    xiuGouHomeList.setSupplierinfo(new Gson().fromJson(resultJosn.getJsonObject("supplierinfo"), new TypeToken<XiuGouHomeList.Supplierinfo>() {
                    }.getType()));
                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, xiuGouHomeList, status);
        }
    }

    // 获取聚类信息
    public AQuery GetClusteringList(final int isgroupbuy) {
        return XiuGouHttpInternal.getInstance().GetClusteringList(this, isgroupbuy);
    }

    // Delivers a List, so the handler is found through List.class. A parse exception keeps the
    // empty list.
    public void GetClusteringListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "GetClusteringList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<JuLeiItem> JuLeiItems = new ArrayList<JuLeiItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                JuLeiItems = new Gson().fromJson(resultJosn.getBodyArray("clusteringlist"), new TypeToken<List<JuLeiItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, JuLeiItems, status);
        }
    }

    // 商品详情
    public AQuery getProductDetail(final long pid, final long sui, final long gbid) {
        return XiuGouHttpInternal.getInstance().getProductDetail(this, pid, sui, gbid);
    }

    // Maps the whole "result" object onto ProductDetail; if that throws, an empty ProductDetail is
    // delivered.
    public void getProductDetailCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getProductDetail";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            ProductDetail pd = new ProductDetail();
            try {
                pd = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<ProductDetail>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, pd, status);
        }
    }

    // 添加地址
    public AQuery AddAdress(final XGAddressItem xgAddressItem) {
        return XiuGouHttpInternal.getInstance().AddAdress(this, xgAddressItem);
    }

    // The value from getNameLong is boxed to Long, so the handler must declare AddAdressSuccess
    // with a Long parameter, not long.
    public void AddAdressCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "AddAdress";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final Long adressid = response.getNameLong(response.getJsonObject("result"), "adressid");
            invokeSuccessMethod(method, adressid, status);
        }
    }

    // 查询区域
    public AQuery GetRegions(final XGRegpathitem xgRegpathitem, final long countryid) {
        return XiuGouHttpInternal.getInstance().GetRegions(this, xgRegpathitem, countryid);
    }

    // Region rows come from result.regionlist and are wrapped in an XGRegpathitemList.
    public void GetRegionsCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "GetRegions";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            XGRegpathitemList xgRegpathitemList = new XGRegpathitemList();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                xgRegpathitemList.setItems(new Gson().fromJson(resultJosn.getBodyArray("regionlist"), new TypeToken<List<XGRegpathitem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, xgRegpathitemList, status);
        }
    }

    // 获取地址列表
    public AQuery AdressList(final long aid) {
        return XiuGouHttpInternal.getInstance().AdressList(this, aid);
    }

    // Reads the same "regionlist" key as GetRegions, but as XGAddressItem rows.
    public void AdressListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "AdressList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            XGAddressItemList xgAddressItemList = new XGAddressItemList();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                xgAddressItemList.setItems(new Gson().fromJson(resultJosn.getBodyArray("regionlist"), new TypeToken<List<XGAddressItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, xgAddressItemList, status);
        }
    }

    // 修改地址
    public AQuery ModifyAdress(final XGAddressItem xgAddressItem) {
        return XiuGouHttpInternal.getInstance().ModifyAdress(this, xgAddressItem);
    }

    public void ModifyAdressCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "ModifyAdress";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // 删除地址 Adressids
    public AQuery DeleteAdress(final XGAddressItemList xgAddressItemList) {
        // Only each item's adressid is sent; an empty list sends an empty id list.
        final List<Long> lfids = new ArrayList<Long>();
        for (final XGAddressItem item : xgAddressItemList.items()) {
            lfids.add(item.getAdressid());
        }

        return XiuGouHttpInternal.getInstance().DeleteAdress(this, lfids);
    }

    public void DeleteAdressCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "DeleteAdress";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // 设置默认地址 adressid
    public AQuery SetDefaultAdress(final XGAddressItem xgAddressItem) {
        // Only the address id is sent; the callback forwards the raw response.
        return XiuGouHttpInternal.getInstance().SetDefaultAdress(this, xgAddressItem.getAdressid());
    }

    public void SetDefaultAdressCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "SetDefaultAdress";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }
    }

    // 商品评分
    public AQuery setItemStar(final long itemid, final long star) {
        return XiuGouHttpInternal.getInstance().setItemStar(this, itemid, star);
    }

    // Passes Boolean true, so the handler needs setItemStarSuccess with a Boolean parameter.
    public void setItemStarCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "setItemStar";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, true, status);
        }
    }

    // 赞的列表
    public AQuery ParisedList(final int rf, final long si, final int type, final int imgno, final List<Long> uids, final int cnt) {
        return HttpInternal.getInstance().ParisedList(this, rf, si, type, imgno, uids, cnt);
    }

    // anonymouslikecnt defaults to 0 when absent. The Gson call here is outside any try.
    public void ParisedListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "ParisedList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final ParisedUserList list = new ParisedUserList();
            list.listgz = new Gson().fromJson(response.getBodyArray("users"), new TypeToken<List<ParisedUser>>() {
            }.getType());
            if (response.json.has("anonymouslikecnt")) {
                list.anonymouslikecnt = response.json.get("anonymouslikecnt").getAsInt();
            } else {
                list.anonymouslikecnt = 0;
            }
            invokeSuccessMethod(method, list, status);
        }
    }

    // Same parser as ParisedList, delivered under the name ParisedbList.
    public void ParisedbListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "ParisedbList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final ParisedUserList list = new ParisedUserList();
            list.listgz = new Gson().fromJson(response.getBodyArray("users"), new TypeToken<List<ParisedUser>>() {
            }.getType());
            if (response.json.has("anonymouslikecnt")) {
                list.anonymouslikecnt = response.json.get("anonymouslikecnt").getAsInt();
            } else {
                list.anonymouslikecnt = 0;
            }
            invokeSuccessMethod(method, list, status);
        }
    }

    public AQuery UserPointList(final String type, final String pt) {
        return HttpInternal.getInstance().getUserPointList(this, type, pt);
    }

    // Copies "users" and the "success" flag. The request method is named UserPointList, but the
    // callback and Success target use getUserPointList.
    public void getUserPointListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getUserPointList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final FriendCircleList friendCircleList = new FriendCircleList();
            friendCircleList.listgz = new Gson().fromJson(response.getBodyArray("users"), new TypeToken<List<FriendCircle>>() {
            }.getType());
            friendCircleList.success = response.json.get("success").getAsBoolean();

            invokeSuccessMethod(method, friendCircleList, status);
        }
    }

    /**
     * 取收藏列表
     */
    public AQuery FavoriteList(final long rf, final long cnt, final long ts, final long tslocal, final List<Long> tsupdate) {
        return XiuGouHttpInternal.getInstance().FavoriteList(this, rf, cnt, ts, tslocal, tsupdate);
    }

    // favoritelist fills the items and updateitems is kept in a separate field; both come from the
    // nested "result".
    public void FavoriteListCallback(final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "FavoriteList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            XGFavoriteItemList item = new XGFavoriteItemList();
            try {
                HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                item.setItems(new Gson().fromJson(resultJosn.getBodyArray("favoritelist"),
                        new TypeToken<List<XGFavoriteItem>>() {
                        }.getType()));
                item.updateitems = new Gson().fromJson(resultJosn.getBodyArray("updateitems"),
                        new TypeToken<List<XGFavoriteItem>>() {
                        }.getType());

            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }


    /**
     * 消费退货
     */
    public AQuery consumeReturnOrder( final String items, final long orderid) {
        return XiuGouHttpInternal.getInstance().consumeReturnOrder(this, items, orderid);
    }

    // Calls consumeReturnOrderSuccess with the raw response every time, even after a failed check,
    // so the handler must decide from the body.
    public void consumeReturnOrderCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "consumeReturnOrder";

        isSuccessResponse(callbackHandler, response, status, method);
        invokeSuccessMethod(method, response, status);

    }

    /**
     * 提交退货请求
     */
    public AQuery ReturnOrder(final long orderid, final long itemid, final int cnt, final String reason,
            final String os) {
        return XiuGouHttpInternal.getInstance().ReturnOrder(this, orderid, itemid, cnt, reason, os);
    }

    // Delivers an empty string, so ReturnOrderSuccess takes a String parameter.
    public void ReturnOrderCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "ReturnOrder";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            invokeSuccessMethod(method, "", status);
        }
    }

    public AQuery getConsumptionVolumeDetail( final String value) {
        return XiuGouHttpInternal.getInstance().getConsumptionVolumeDetail(this, value);
    }
    // Like consumeReturnOrder, the handler always receives the raw response after the check has
    // sent any error notices.
    public void getConsumptionVolumeDetailCallback( final String url, final HttpJsonResponse response,
                                                    final AjaxStatus status) {
        final String method = "getConsumptionVolumeDetail";

        isSuccessResponse(callbackHandler, response, status, method);
        invokeSuccessMethod(method, response, status);

    }

    public AQuery RemoveFavorite( final List<Long> fids) {
        return XiuGouHttpInternal.getInstance().RemoveFavorite(this, fids);
    }

    // Delivers an empty string on success.
    public void RemoveFavoriteCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "RemoveFavorite";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            invokeSuccessMethod(method, "", status);
        }
    }

    public AQuery AddFavorite( final long pid) {
        return XiuGouHttpInternal.getInstance().AddFavorite(this, pid);
    }

    // favoriteid is read from result and boxed to Long for AddFavoriteSuccess.
    public void AddFavoriteCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "AddFavorite";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final HttpJsonResponse jsonObject = new HttpJsonResponse(response.getJsonObject("result"));
            final long favoriteid = response.getNameLong(jsonObject.json, "favoriteid");
            invokeSuccessMethod(method, favoriteid, status);
        }
    }

    // Builds the request body by hand. m.method names the server operation, "ProductListToShow",
    // and the third doPost argument, "getProductListToShow", matches the callback below. Every
    // GouResponse request in this class uses this two-name pattern.
    public AQuery getProductListToShow( final int rf, final String time, final int cnt) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("ts", time);
        jo.addProperty("cnt", cnt);
        final GouResponse m = new GouResponse(jo);
        m.method = "ProductListToShow";

        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getProductListToShow", m);
    }

    // Parses result.orderitemlist into XiuGouShaiItem rows; a failure keeps the empty list.
    public void getProductListToShowCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getProductListToShow";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<XiuGouShaiItem> shaiList = new ArrayList<XiuGouShaiItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                shaiList = new Gson().fromJson(resultJosn.getBodyArray("orderitemlist"), new TypeToken<List<XiuGouShaiItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, shaiList, status);
        }

    }

    /**
     * 订单列表
     */
    public AQuery getOrderList( final int rf, final String time, final int cnt, final int type) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("ts", time);
        jo.addProperty("cnt", cnt);
        jo.addProperty("type", type);
        final GouResponse m = new GouResponse(jo);
        m.method = "OrderList";

        // Types 0 to 4 pick getOrder0List to getOrder4List, matching the five callbacks below; any
        // other type keeps the plain name getOrderList.
        String method = "getOrderList";
        if (type == 0) {
            method = "getOrder0List";
        } else if (type == 1) {
            method = "getOrder1List";
        } else if (type == 2) {
            method = "getOrder2List";
        } else if (type == 3) {
            method = "getOrder3List";
        } else if (type == 4) {
            method = "getOrder4List";
        }

        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, method, m);
    }

    // The Success target is getOrderList0, with the digit after "List", unlike the callback name.
    public void getOrder0ListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getOrderList0";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<XiuGouOrderItem> shaiList = new ArrayList<XiuGouOrderItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                // An empty orderlist keeps the empty ArrayList, so the handler still receives a
                // List.
                if (resultJosn.getBodyArray("orderlist").size() > 0) {
                    shaiList = new Gson().fromJson(resultJosn.getBodyArray("orderlist"), new TypeToken<List<XiuGouOrderItem>>() {
                    }.getType());
                }
                // The pending-payment and pending-receipt counts are stored as strings in
                // KKeyeSharedPreferences. They are written after the list, so a list parse failure
                // skips them.
                if (resultJosn.json.has("waitpaycnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_pay_number", resultJosn.json.get("waitpaycnt").getAsString());

                }
                if (resultJosn.json.has("waitreceivecnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_rec_number", resultJosn.json.get("waitreceivecnt").getAsString());

                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, shaiList, status);
        }

    }

    // Same as type 0 with getOrderList1 as the target. The same two preference keys are
    // overwritten, so the last order list loaded sets them.
    public void getOrder1ListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getOrderList1";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<XiuGouOrderItem> shaiList = new ArrayList<XiuGouOrderItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                if (resultJosn.getBodyArray("orderlist").size() > 0) {
                    shaiList = new Gson().fromJson(resultJosn.getBodyArray("orderlist"), new TypeToken<List<XiuGouOrderItem>>() {
                    }.getType());
                }
                if (resultJosn.json.has("waitpaycnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_pay_number", resultJosn.json.get("waitpaycnt").getAsString());

                }
                if (resultJosn.json.has("waitreceivecnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_rec_number", resultJosn.json.get("waitreceivecnt").getAsString());

                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, shaiList, status);
        }

    }

    // Type 2 version of the order list parser, delivered to getOrderList2Success.
    public void getOrder2ListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getOrderList2";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<XiuGouOrderItem> shaiList = new ArrayList<XiuGouOrderItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                if (resultJosn.getBodyArray("orderlist").size() > 0) {
                    shaiList = new Gson().fromJson(resultJosn.getBodyArray("orderlist"), new TypeToken<List<XiuGouOrderItem>>() {
                    }.getType());
                }
                if (resultJosn.json.has("waitpaycnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_pay_number", resultJosn.json.get("waitpaycnt").getAsString());

                }
                if (resultJosn.json.has("waitreceivecnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_rec_number", resultJosn.json.get("waitreceivecnt").getAsString());

                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, shaiList, status);
        }

    }

    // Type 3 version, delivered to getOrderList3Success.
    public void getOrder3ListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getOrderList3";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<XiuGouOrderItem> shaiList = new ArrayList<XiuGouOrderItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                if (resultJosn.getBodyArray("orderlist").size() > 0) {
                    shaiList = new Gson().fromJson(resultJosn.getBodyArray("orderlist"), new TypeToken<List<XiuGouOrderItem>>() {
                    }.getType());
                }
                if (resultJosn.json.has("waitpaycnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_pay_number", resultJosn.json.get("waitpaycnt").getAsString());

                }
                if (resultJosn.json.has("waitreceivecnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_rec_number", resultJosn.json.get("waitreceivecnt").getAsString());

                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, shaiList, status);
        }

    }

    // Type 4 version, delivered to getOrderList4Success.
    public void getOrder4ListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getOrderList4";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<XiuGouOrderItem> shaiList = new ArrayList<XiuGouOrderItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                if (resultJosn.getBodyArray("orderlist").size() > 0) {
                    shaiList = new Gson().fromJson(resultJosn.getBodyArray("orderlist"), new TypeToken<List<XiuGouOrderItem>>() {
                    }.getType());
                }
                if (resultJosn.json.has("waitpaycnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_pay_number", resultJosn.json.get("waitpaycnt").getAsString());

                }
                if (resultJosn.json.has("waitreceivecnt")) {
                    KKeyeSharedPreferences.getInstance()
                            .putString("order_wait_rec_number", resultJosn.json.get("waitreceivecnt").getAsString());

                }

            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, shaiList, status);
        }

    }


    // Sends only oid to the ConsumptionvolumeOrderDetail operation.
    public AQuery getConsumeOrderInfo( final long oid) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("oid", oid);
        final GouResponse m = new GouResponse(jo);
        m.method = "ConsumptionvolumeOrderDetail";

        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getConsumeOrderInfo", m);
    }

    // Starts from null, so a parse failure delivers getConsumeOrderInfoSuccess(AjaxStatus) rather
    // than an empty object.
    public void getConsumeOrderInfoCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getConsumeOrderInfo";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            ConsumeOrderInfoList item = null;
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                item = new Gson().fromJson(resultJosn.json, new TypeToken<ConsumeOrderInfoList>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 获取订单详情
     */
    public AQuery getOrderDetail( final long oid) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("oid", oid);
        final GouResponse m = new GouResponse(jo);
        m.method = "OrderDetail";

        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getOrderDetail", m);
    }

    // Maps the whole result onto XiuGouOrderItem; if that throws, the empty item is delivered.
    public void getOrderDetailCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getOrderDetail";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            XiuGouOrderItem item = new XiuGouOrderItem();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                item = new Gson().fromJson(resultJosn.json, new TypeToken<XiuGouOrderItem>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }


    /**
     * 获取商品晒单列表(顶部和底部)
     */
    public AQuery getProductShowList( final int rf, final long ts, final int cnt, final long pid, final long gui) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("ts", ts);
        jo.addProperty("cnt", cnt);
        jo.addProperty("pid", pid);
        // gui is sent only when it is positive.
        if (gui > 0) {
            jo.addProperty("gui", gui);
        }
        final GouResponse m = new GouResponse(jo);
        m.method = "ProductShowList";

        // rf 1 targets getProductShowListCallback and any other rf targets the Bottom callback;
        // both parse the result into FriendShowDetail.
        if (rf == 1) {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getProductShowList", m);
        } else {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getProductShowListBottom", m);
        }
    }

    // Top and bottom callbacks are identical apart from the Success name.
    public void getProductShowListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getProductShowList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            FriendShowDetail item = new FriendShowDetail();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                item = new Gson().fromJson(resultJosn.json, new TypeToken<FriendShowDetail>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    public void getProductShowListBottomCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getProductShowListBottom";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            FriendShowDetail item = new FriendShowDetail();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                item = new Gson().fromJson(resultJosn.json, new TypeToken<FriendShowDetail>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 获取商品购买列表
     */
    public AQuery getProductBuyerList( final long pid, final int rf, final List<Long> fids, final int cnt) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("pid", pid);
        jo.addProperty("rf", rf);
        // fids is sent only when non-empty; rf 1 chooses the top callback and any other rf the
        // Bottom one.
        if (fids != null && fids.size() > 0) {
            jo.add("fids", new Gson().toJsonTree(fids));

        }
        jo.addProperty("cnt", cnt);

        final GouResponse m = new GouResponse(jo);
        m.method = "ProductBuyerList";
        if (rf == 1) {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getProductBuyerList", m);
        } else {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getProductBuyerListBottom", m);
        }
    }

    // Maps result onto FriendShow for both the top and the bottom variant.
    public void getProductBuyerListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getProductBuyerList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            FriendShow item = new FriendShow();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<FriendShow>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    public void getProductBuyerListBottomCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getProductBuyerListBottom";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            FriendShow item = new FriendShow();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<FriendShow>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 团购商品列表
     */
    public AQuery getGroupBuyProductList( final int rf, final String time, final int cnt, final List<Integer> gbids,
            final long clid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("cnt", cnt);
        // gbids is sent whenever it is non-null, even when empty, and cl carries clid.
        if (gbids != null) {
            jo.add("gbids", new Gson().toJsonTree(gbids));

        }
        jo.addProperty("cl", clid);

        final GouResponse m = new GouResponse(jo);
        m.method = "GroupBuyProductList";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getGroupBuyProductList", m);
    }

    // Reads cl, restgbids and productlist from result in that order; a failure part way leaves the
    // later fields unset.
    public void getGroupBuyProductListCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getGroupBuyProductList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            XiuGouHomeList xiuGouHomeList = new XiuGouHomeList();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                xiuGouHomeList.cl = resultJosn.getNameLong(resultJosn.json, "cl");
                xiuGouHomeList.setRestgbids(new Gson()
                        .fromJson(resultJosn.getBodyArray("restgbids"), new TypeToken<List<Integer>>() {
                        }.getType()));
                xiuGouHomeList.setItems(new Gson().fromJson(resultJosn.getBodyArray("productlist"), new TypeToken<List<XiuGouItem>>() {
                }.getType()));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }

            invokeSuccessMethod(method, xiuGouHomeList, status);
        }

    }

    /**
     * 获取购物车列表
     */
    public AQuery getShoppingCart() {
        // The no-argument GouResponse sends no parameters beyond what GouResponse adds itself.
        final GouResponse m = new GouResponse();
        m.method = "GetShoppingCart";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getShoppingCart", m);
    }

    // Parses result.productlist into cart rows; a parse exception keeps the empty list.
    public void getShoppingCartCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShoppingCart";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<CartProductItem> list = new ArrayList<CartProductItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                list = new Gson().fromJson(resultJosn.getBodyArray("productlist"), new TypeToken<List<CartProductItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    /**
     * 添加到购物车
     */
    public AQuery addToShoppingCart( final long pid, final int cnt, final long skuid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("pid", pid);
        jo.addProperty("cnt", cnt);
        jo.addProperty("skuid", skuid);
        final GouResponse m = new GouResponse(jo);
        m.method = "AddToShoppingCart";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "addToShoppingCart", m);
    }

    // addToShoppingCart, removeFromShoppingCart and modifyShoppingCart pass Boolean true on
    // success.
    public void addToShoppingCartCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "addToShoppingCart";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, true, status);
        }

    }

    /**
     * 从购物车里删除
     */
    public AQuery removeFromShoppingCart( final List<Long> scid) {
        final JsonObject jo = new JsonObject();

        // The cart ids go as a JSON array under "scid".
        jo.add("scid", new Gson().toJsonTree(scid));

        final GouResponse m = new GouResponse(jo);
        m.method = "RemoveFromShoppingCart";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "removeFromShoppingCart", m);
    }

    public void removeFromShoppingCartCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "removeFromShoppingCart";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, true, status);
        }

    }

    /**
     * 修改购物车某一种商品的数量
     */
    public AQuery modifyShoppingCart( final long scid, final int cnt) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("scid", scid);
        jo.addProperty("cnt", cnt);
        final GouResponse m = new GouResponse(jo);
        m.method = "ModifyShoppingCart";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "modifyShoppingCart", m);
    }

    public void modifyShoppingCartCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "modifyShoppingCart";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, true, status);
        }

    }

    /**
     * 从购物车订单预览
     */
    public AQuery getPreviewOrderFromCart( final List<String> scl) {
        // The selected cart ids go as a JSON array under "scl".
        final JsonObject jo = new JsonObject();
        jo.add("scl", new Gson().toJsonTree(scl));
        final GouResponse m = new GouResponse(jo);
        m.method = "PreviewOrderFromCart";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getPreviewOrderFromCart", m);
    }

    // Maps result onto ConfirmOrderItem; if that throws, an empty one is delivered.
    public void getPreviewOrderFromCartCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getPreviewOrderFromCart";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            ConfirmOrderItem item = new ConfirmOrderItem();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<ConfirmOrderItem>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 快速购买订单预览
     */
    public AQuery getPreviewOrderQuick( final long pid, final int cnt, final long skuid, final long gbid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("pid", pid);
        jo.addProperty("cnt", cnt);
        jo.addProperty("skuid", skuid);
        // gbid is always sent, whatever its value.
        jo.addProperty("gbid", gbid);
        final GouResponse m = new GouResponse(jo);
        m.method = "PreviewOrderQuick";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getPreviewOrderQuick", m);
    }

    public void getPreviewOrderQuickCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getPreviewOrderQuick";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            ConfirmOrderItem item = new ConfirmOrderItem();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                final JsonObject jsonObject = resultJosn.json;
                final JsonElement jsonElement = jsonObject.get("adress");
                // When "adress" arrives as a primitive instead of an object, it is removed so Gson
                // can map the rest, which leaves the address field unset. This edits the result
                // object in place before parsing.
                if (jsonElement != null) {
                    if (jsonElement.isJsonPrimitive()) {
                        jsonObject.remove("adress");

                    }
                }
                item = new Gson().fromJson(jsonObject, new TypeToken<ConfirmOrderItem>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 提交订单
     */
    public AQuery submitOrder( final List<String> scl, final long addrid, final long payid, final long gid,
            final int isanonymous, final double totalprice, final List<ShopBigVItem> shopBigVItems) {

        final JsonObject jo = new JsonObject();
        jo.add("scl", new Gson().toJsonTree(scl));
        jo.addProperty("addrid", addrid);
        jo.addProperty("payid", payid);
        jo.addProperty("gid", gid);
        jo.addProperty("isanonymous", isanonymous);
        jo.addProperty("totalprice", totalprice);
        // referees is added with addProperty(toJson(...)), so the server receives a JSON string
        // that holds the array, for example "referees":"[{...}]", while scl is sent as a real
        // array. It is sent only for a non-null, non-empty list.
        if (shopBigVItems != null) {
            if (shopBigVItems.size() > 0) {
                jo.addProperty("referees", new Gson().toJson(shopBigVItems));
            }
        }
        final GouResponse m = new GouResponse(jo);
        m.method = "SubmitOrder";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "submitOrder", m);
    }

    // Maps result onto OrderSuccessResult for submitOrderSuccess.
    public void submitOrderCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "submitOrder";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            OrderSuccessResult item = new OrderSuccessResult();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<OrderSuccessResult>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 获得运费
     */
    public AQuery getShipPrice( final List<String> pl, final long addrid, final long gid) {

        final JsonObject jo = new JsonObject();
        // pl goes as a JSON array next to addrid and gid.
        jo.add("pl", new Gson().toJsonTree(pl));
        jo.addProperty("addrid", addrid);
        jo.addProperty("gid", gid);
        final GouResponse m = new GouResponse(jo);
        m.method = "GetShipPrice";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getShipPrice", m);
    }

    // Reads result.shoplist as ShipPriceItem rows.
    public void getShipPriceCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShipPrice";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<ShipPriceItem> list = new ArrayList<ShipPriceItem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                list = new Gson().fromJson(resultJosn.getBodyArray("shoplist"), new TypeToken<List<ShipPriceItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    /**
     * 删除订单
     */
    public AQuery orderDel( final long oid) {
        final JsonObject jo = new JsonObject();
        // Order delete, cancel and confirm all send the id under "orderid" and deliver an empty
        // string on success.
        jo.addProperty("orderid", oid);
        final GouResponse m = new GouResponse(jo);
        m.method = "DeleteOrder";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "orderDel", m);
    }

    public void orderDelCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "orderDel";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, "", status);
        }

    }

    /**
     * 取消订单
     */
    public AQuery orderCancle( final long oid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("orderid", oid);
        final GouResponse m = new GouResponse(jo);
        m.method = "CancelOrder";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "orderCancle", m);
    }

    public void orderCancleCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "orderCancle";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, "", status);
        }

    }

    /**
     * 确认订单
     */
    public AQuery confirmOrder( final long oid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("orderid", oid);
        final GouResponse m = new GouResponse(jo);
        m.method = "ConfirmOrder";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "confirmOrder", m);
    }

    public void confirmOrderCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "confirmOrder";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, "", status);
        }

    }

    /**
     * 商品上架
     */
    public AQuery setPushProduct( final long gid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("gid", gid);
        final GouResponse m = new GouResponse(jo);
        m.method = "SetPushProduct";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "setPushProduct", m);
    }

    public void setPushProductCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "setPushProduct";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, "", status);
        }

    }

    /**
     * 获取支付方式
     */
    public AQuery getPayment() {
        final JsonObject jo = new JsonObject();
        // ishaveship is always 1.
        jo.addProperty("ishaveship", 1);
        final GouResponse m = new GouResponse(jo);
        m.method = "GetPayAndShip";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getPayment", m);
    }

    // The balance is read from result with getNameDouble and the pay types from "paytypelist".
    // Both go into one PayMentBalance, which is delivered even if parsing failed, in which case it
    // keeps its defaults.
    public void getPaymentCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getPayment";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<PayMentItem> list = new ArrayList<PayMentItem>();
            final PayMentBalance pmb = new PayMentBalance();
            try {
                double balance = 0.0;
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                balance = resultJosn.getNameDouble(response.getJsonObject("result"), "balance");
                list = new Gson().fromJson(resultJosn.getBodyArray("paytypelist"), new TypeToken<List<PayMentItem>>() {
                }.getType());
                pmb.list = list;
                pmb.balance = balance;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, pmb, status);
        }
    }

    /**
     * 获取物流信息
     */
    public AQuery getShipType( final long supplierid, final long addressid) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("supplierid", supplierid);
        // The key is "addrId" here, while the order calls above use "addrid".
        jo.addProperty("addrId", addressid);
        final GouResponse m = new GouResponse(jo);
        m.method = "GetShipType";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getShipType", m);
    }

    public void getShipTypeCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShipType";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<ShipType> list = new ArrayList<ShipType>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                list = new Gson()
                        .fromJson(resultJosn.getBodyArray("shiptypelist"), new TypeToken<List<ShipType>>() {
                        }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            // A null list from Gson is replaced by an empty one, so after a successful check the
            // handler always gets getShipTypeSuccess with a List and never the status-only form.
            if (list == null) {
                list = new ArrayList<>();
            }
            invokeSuccessMethod(method, list, status);
        }
    }

    /**
     * 获得余额
     */
    public AQuery getYue() {
        // Empty-parameter request to GetBalanceSurvey; the callback maps result onto YueItem.
        final GouResponse m = new GouResponse();
        m.method = "GetBalanceSurvey";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getYue", m);
    }

    // If the mapping throws, the empty YueItem is delivered.
    public void getYueCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getYue";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            YueItem item = new YueItem();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<YueItem>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 获取余额明细(分为顶部和底部)
     */
    public AQuery getYueDetail( final int rf, final int type, final long ts, final int cnt) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("type", type);
        jo.addProperty("ts", ts);
        jo.addProperty("cnt", cnt);
        final GouResponse m = new GouResponse(jo);
        m.method = "GetBalanceDetailsList";
        // rf 1 targets getYueDetail and any other rf getYueDetailBottom; both share one server
        // operation.
        if (rf == 1) {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getYueDetail", m);
        } else {

            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getYueDetailBottom", m);
        }
    }

    // The "result" value is read directly as an array of YueDetailItem, not as an object that
    // holds one.
    public void getYueDetailCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getYueDetail";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<YueDetailItem> list = new ArrayList<YueDetailItem>();
            try {
                list = new Gson().fromJson(response.getBodyArray("result"), new TypeToken<List<YueDetailItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    public void getYueDetailBottomCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getYueDetailBottom";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            List<YueDetailItem> list = new ArrayList<YueDetailItem>();
            try {
                list = new Gson().fromJson(response.getBodyArray("result"), new TypeToken<List<YueDetailItem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    // Posts pay.toString() as the body to shareAppKeyUtils.PAYMENTYUE and returns only after the
    // response arrives, without any status check.
    public HttpJsonResponse payMentYue( final GouResponsePay pay) {

        final HttpJsonResponse response = CustomerHttpClinet.doPostPay(shareAppKeyUtils.PAYMENTYUE, pay.toString());

        return response;
    }

    // Delivers the fixed string "10" on success, as praise does.
    public void payMentYueCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "payMentYue";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            final String PraiseCount = "10";
            invokeSuccessMethod(method, PraiseCount, status);
        }
    }

    /**
     * 获取优惠券列表
     */
    public AQuery getMyDiscountCoupon( final int cnt, final int rf, final long time) {
        // Sends rf, ts and cnt to ConsumptionVolumeList.
        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("ts", time);
        jo.addProperty("cnt", cnt);

        final GouResponse m = new GouResponse(jo);
        m.method = "ConsumptionVolumeList";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getMyDiscountCoupon", m);
    }

    // Starts from null, so a parse failure leads to getMyDiscountCouponSuccess(AjaxStatus).
    public void getMyDiscountCouponCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getMyDiscountCoupon";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            MyDiscountCouponList list = null;
            final JsonObject jsonObject = response.getJsonObject("result");
            try {
                list = new Gson().fromJson(jsonObject, new TypeToken<MyDiscountCouponList>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    public AQuery getHxSupplierShowupIDs( final long pid) {
        final JsonObject jo = new JsonObject();

        // The product id is sent under "productid", not "pid".
        jo.addProperty("productid", pid);
        final GouResponse m = new GouResponse(jo);
        m.method = "HxSupplierShowupIDs";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getHxSupplierShowupIDs", m);
    }

    // Always forwards the raw response after the check, even on failure.
    public void getHxSupplierShowupIDsCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getHxSupplierShowupIDs";
        isSuccessResponse(callbackHandler, response, status, method);
        invokeSuccessMethod(method, response, status);

    }

    public AQuery getShopsListing( final long pid) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("productid", pid);
        final GouResponse m = new GouResponse(jo);
        m.method = "HxSuppliers";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getShopsListing", m);
    }

    // Starts from null; a parse failure delivers the status-only form.
    public void getShopsListingCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getShopsListing";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            ShopsListingList list = null;
            final JsonObject jsonObject = response.getJsonObject("result");
            try {
                list = new Gson().fromJson(jsonObject, new TypeToken<ShopsListingList>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    public AQuery consumeCode( final String code) {

        final JsonObject jo = new JsonObject();
        final KKeyeKeyConfig sp = KKeyeKeyConfig.getInstance();
        final String Userid = sp.getString("userid", "");
        final String token = sp.getString("token", "");
        jo.addProperty("ui", Userid);
        jo.addProperty("ut", token);
        // Unlike the other GouResponse requests here, it puts ui and ut into the body itself, read
        // from KKeyeKeyConfig at call time.
        jo.addProperty("consumptionvolume", code);
        final GouResponse m = new GouResponse(jo);
        m.method = "WriteOffProduct";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "consumeCode", m);
    }

    public void consumeCodeCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "consumeCode";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            invokeSuccessMethod(method, response, status);
        }

    }

    // Sends pid to the ProductOverview operation.
    public AQuery getProductOverview( final long productid) {

        final JsonObject jo = new JsonObject();
        jo.addProperty("pid", productid);
        final GouResponse m = new GouResponse(jo);
        m.method = "ProductOverview";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getProductOverview", m);
    }


    // Starts from null, so a failed mapping reaches getProductOverviewSuccess(AjaxStatus).
    public void getProductOverviewCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getProductOverview";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {

            ProductOverview item = null;
            try {

                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<ProductOverview>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }

            invokeSuccessMethod(method, item, status);
        }

    }

    // Reads the "data" array, as checkBindPlafrom does.
    public AQuery getInternationalCode() {
        return HttpInternal.getInstance().getInternationalCode(this);
    }

    public void getInternationalCodeCallback( final String url, final HttpJsonResponse response,
            final AjaxStatus status) {
        final String method = "getInternationalCode";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        // A parse exception keeps the empty list.
        if (b) {
            List<InternationalCode> list = new ArrayList<InternationalCode>();
            try {
                list = new Gson().fromJson(response.getBodyArray("data"), new TypeToken<List<InternationalCode>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }

    }

    /**
     * 获得国家列表
     */
    public AQuery getCountries() {
        // The country list is read from result.regionlist, the same key GetRegions uses.
        final GouResponse m = new GouResponse();
        m.method = "GetCountries";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getCountries", m);
    }

    // A failure keeps the empty list.
    public void getCountriesCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getCountries";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            List<XGRegpathitem> list = new ArrayList<XGRegpathitem>();
            try {
                final HttpJsonResponse resultJosn = new HttpJsonResponse(response.getJsonObject("result"));
                list = new Gson().fromJson(resultJosn.getBodyArray("regionlist"), new TypeToken<List<XGRegpathitem>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }
    }

    public AQuery getDefaultShipType( final List<Long> shopIdList, final long addressid) {
        final JsonObject jo = new JsonObject();
        // The shop ids go as a JSON array under "supplierids", with the address under "addrId".
        jo.add("supplierids", new Gson().toJsonTree(shopIdList));
        jo.addProperty("addrId", addressid);
        final GouResponse m = new GouResponse(jo);
        m.method = "GetDefaultShipType";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getDefaultShipType", m);
    }

    // "result" is read directly as an array of DefaultShipType.
    public void getDefaultShipTypeCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getDefaultShipType";
        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            List<DefaultShipType> list = new ArrayList<DefaultShipType>();
            try {
                list = new Gson().fromJson(response.getBodyArray("result"), new TypeToken<List<DefaultShipType>>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, list, status);
        }
    }

    public AQuery setRemarkName( final long fui, final String remarkName) {

        return HttpInternal.getInstance().setRemarkName(this, fui, remarkName);
    }

    // Everything, including the handler call, runs inside a try whose catch is empty, so any
    // failure here is silent. The handler gets the string "1".
    public void setRemarkNameCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        try {
            final String method = "setRemarkName";
            final boolean b = isSuccessResponse(callbackHandler, response, status, method);
            if (b) {
                final int remarkver = response.getNameInt(response.json, "remarkver");
                // REMARKNAME_VER only moves up: with 3 stored, a server value of 5 stores 5, while
                // 2 leaves 3.
                if (KKeyeKeyConfig.getInstance().getInt("REMARKNAME_VER", 0) < remarkver) {
                    KKeyeKeyConfig.getInstance().putInt("REMARKNAME_VER", remarkver);
                }

                invokeSuccessMethod(method, "1", status);

            }
        } catch ( final Exception e ) {
        }

    }

    /**
     * 搜索商品列表(rf1顶部刷新，rf0底部加载更多)
     */
    public AQuery searchProductList( final int rf, final int cnt, final String keyword, final List<Long> pids) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("cnt", cnt);
        jo.addProperty("keyword", keyword);
        // pids is sent only when non-empty. rf 1 targets searchProductList and any other rf
        // searchbProductList, matching the javadoc's top refresh and bottom load-more.
        if (pids != null && pids.size() > 0) {
            jo.add("pids", new Gson().toJsonTree(pids));
        }
        final GouResponse m = new GouResponse(jo);
        m.method = "SearchProductList";
        // Both targets parse result into SearchProductItem and differ only in the Success name.
        if (rf == 1) {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "searchProductList", m);
        } else {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "searchbProductList", m);
        }
    }

    public void searchProductListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "searchProductList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            SearchProductItem item = new SearchProductItem();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<SearchProductItem>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    public void searchbProductListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "searchbProductList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            SearchProductItem item = new SearchProductItem();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<SearchProductItem>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    /**
     * 搜索商店列表(rf1顶部刷新，rf0底部加载更多)
     */
    public AQuery searchShopList( final int rf, final int cnt, final String keyword, final List<Long> sids) {
        final JsonObject jo = new JsonObject();
        jo.addProperty("rf", rf);
        jo.addProperty("cnt", cnt);
        jo.addProperty("keyword", keyword);
        // sids is sent only when non-empty; rf chooses between searchShopList and searchbShopList
        // as it does for products.
        if (sids != null && sids.size() > 0) {
            jo.add("sids", new Gson().toJsonTree(sids));
        }
        final GouResponse m = new GouResponse(jo);
        m.method = "SearchShopListByKey";
        if (rf == 1) {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "searchShopList", m);
        } else {
            return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "searchbShopList", m);
        }
    }

    // Both shop callbacks map result onto SearchShop and differ only in the Success name.
    public void searchShopListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "searchShopList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            SearchShop item = new SearchShop();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<SearchShop>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    public void searchbShopListCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "searchbShopList";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);

        if (b) {
            SearchShop item = new SearchShop();
            try {
                item = new Gson().fromJson(response.getJsonObject("result"), new TypeToken<SearchShop>() {
                }.getType());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            invokeSuccessMethod(method, item, status);
        }

    }

    // Sends no parameters to GetServerTimestamp.
    public AQuery getServerTimestamp() {
        final GouResponse m = new GouResponse();
        m.method = "GetServerTimestamp";
        return XiuGouHttpInternal.getInstance().doPost(this, UrlConfig.GOUHOSTVer, "getServerTimestamp", m);
    }

    public void getServerTimestampCallback( final String url, final HttpJsonResponse response, final AjaxStatus status) {
        final String method = "getServerTimestamp";

        final boolean b = isSuccessResponse(callbackHandler, response, status, method);
        if (b) {
            // Delivers 0 when result is absent or the timestamp cannot be read. The value is boxed
            // as Long, so the handler needs getServerTimestampSuccess with a Long parameter.
            Long serverTime = 0L;
            try {
                final JsonObject jsonObject = response.getJsonObject("result");
                if (jsonObject != null) {
                    serverTime = jsonObject.get("timestamp").getAsLong();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            invokeSuccessMethod(method, serverTime, status);
        }
    }


}
