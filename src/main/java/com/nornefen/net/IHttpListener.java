/*
 * Receives HTTP errors for a URL, with or without the parsed JSON response.
 */
package com.nornefen.net;

import com.androidquery.callback.AjaxStatus;

public interface IHttpListener {

    public abstract void onHttpError(String url, AjaxStatus status);
    
    public abstract void onHttpError(String url, AjaxStatus status,HttpJsonResponse json);
    
}
