package com.misavo.jatxapp.tool;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A JSON handler whose failed requests all end in onFailure(): no answer, an error status, or a
 * body that is no JSON.
 */
public abstract class JsonFailureHandler extends JsonHttpResponseHandler {

    public abstract void onFailure();

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure();
    }
}
