/*
 * Data holder with three package-private fields (an int result, a Gson JsonObject data and a
 * String message), each read and written through a plain getter and setter.
 */
package com.sina.sina973.returnmodel;

import com.google.gson.JsonObject;

public class CancelBookGameModel extends com.sina.sina973.returnmodel.BaseModel {
    private static final long serialVersionUID = 1L;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    int result;
    JsonObject data;
    String message;
}
