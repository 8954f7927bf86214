package io.prilator.data.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器返回的统一结构: {"success":bool, "code":int, "message":str, "data":any}
 * <p/>
 * data is kept as text: fastjson stores a nested JSON object or array in the String field as its
 * JSON text, which callers parse with JSON.parseObject / JSON.parseArray. The type parameter is
 * not used by any field.
 */
public class ResultBean<T> extends BaseBean {
    /**
     * False until the server says otherwise, so a new ResultBean is a failure.
     */
    private boolean success;
    private int code;
    private String message;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The id in data ({"id":42} gives 42), or -1 when data holds no id.
     */
    public static long getId(ResultBean resultBean) {
        String data = resultBean.getData();
        if (data == null || data.isEmpty()) {
            return -1;
        }
        Object value = JSON.parse(data);
        if (value instanceof JSONObject && ((JSONObject) value).containsKey("id")) {
            return ((JSONObject) value).getLongValue("id");
        }
        return -1;
    }
}
