package io.prilator.data.retrofit;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import retrofit.mime.TypedOutput;

/**
 * Request body for FastJsonConverter.toBody. Every @Body of NetApi is already JSON text, so a
 * String is written as it is; encoding it again would turn it into a quoted JSON string.
 */
public class JsonTypedOutput implements TypedOutput {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] mJsonBytes;

    public JsonTypedOutput(Object object) {
        String json = object instanceof String ? (String) object : JSON.toJSONString(object);
        mJsonBytes = json.getBytes(UTF_8);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public long length() {
        return mJsonBytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mJsonBytes);
    }
}
