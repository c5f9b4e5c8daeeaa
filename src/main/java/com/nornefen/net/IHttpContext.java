/*
 * Declares the callbacks a request uses to report HTTP errors, JSON error codes, unparseable JSON,
 * business messages and an expired token.
 */
package com.nornefen.net;

import com.androidquery.callback.AjaxStatus;

public abstract class IHttpContext {

    public abstract void onHttpCodeError(AjaxStatus status);
    
    public abstract void onJsonCodeError(HttpJsonResponse json);
    
    public abstract void onJsonParseError();
    
    public abstract void onBusinessError(String message);
    
    public abstract void onTokenExpired();

}
