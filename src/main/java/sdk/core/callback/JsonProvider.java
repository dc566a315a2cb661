/*
 * Single-method contract for anything that can express itself as a JSONObject.
 */
package sdk.core.callback;

import org.json.JSONObject;

/**
 * 生成JSON数据统一接口
 */
public interface JsonProvider {
    JSONObject toJson();
}
