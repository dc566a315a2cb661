/*
 * Parses a JSON response string on a background thread through ControlParser and hands the outcome
 * to a ResultCallback on the UI thread. requestApi yields either the parsed object's JSON text or
 * one of two sentinel strings, and dispatchResult turns those sentinels into error reasons.
 */
package com.brivitor.playsdk;

import android.os.AsyncTask;

import com.brivitor.playsdk.api.ControlParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestTask extends AsyncTask<String, Integer, String> {

    ResultCallback listener;


    public ApiRequestTask(ResultCallback listener) {
        this.listener = listener;
    }

    //接口结果回调
    public interface ResultCallback {
        void execResult(String controlUrl);

        void errorReult(String reason);
    }


    @Override
    protected String doInBackground(String... params) {

        return requestApi(params);
    }

    @Override
    protected void onPostExecute(String controlUrl) {
        dispatchResult(controlUrl);
    }


    protected String requestApi(String... params) {
        // Stays as this sentinel when the parser throws ControlNodeException, so that case reaches
        // the listener as an error and not as a result.
        String result = "NoControlCodeException";
        try {
            JSONObject response = new JSONObject(params[0]);
            ControlParser parser = ControlParser.getInstance();
            JSONObject data = parser.parseResponse(response);
            result = data.toString();

        } catch (JSONException e) {
            result = "JSONException";
        } catch (ControlParser.ControlNodeException e) {
        }
        return result;
    }


    protected void dispatchResult(String result) {
        super.onPostExecute(result);

        // Parsed output is JSONObject text starting with a brace, so it cannot match either
        // sentinel. With no listener the result is dropped.
        if (listener != null) {
            if (result.equals("JSONException")) {
                listener.errorReult("Json格式异常");
            } else if (result.equals("NoControlCodeException")) {
                listener.errorReult("域名解析异常");
            } else {
                listener.execResult(result);
            }
        }
    }
}
