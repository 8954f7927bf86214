/*
 * Turns Retrofit response bodies into ResultBean objects with fastjson, and wraps outgoing objects
 * in JsonTypedOutput. fromBody picks a charset, reads the body, parses it, and reports read or
 * parse failures as ConversionException.
 */
package io.prilator.data.retrofit;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParseException;

import io.prilator.data.model.ResultBean;
import io.prilator.utils.UtilStream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class FastJsonConverter implements Converter {
    private String charset;

    /**
     * A shared instance with the UTF-8 default, so callers need not build their own.
     */
    public static Converter sRetrofitConverter = new FastJsonConverter();

    public FastJsonConverter() {
        this("UTF-8");
    }

    public FastJsonConverter(String charset) {
        this.charset = charset;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = this.charset;
        // A charset named in the MIME type, such as "text/json; charset=ISO-8859-1", replaces the
        // field's value; otherwise the field's value is kept.
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        }
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(body.in(), charset);
            // The parse target is ResultBean; the type argument is not consulted.
            ResultBean result = JSON.parseObject(UtilStream.convertStream2Json(isr), ResultBean.class);
            return result;
        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new ConversionException(e);
        } finally {
            // Closing in finally releases the body stream on success and on failure; an error
            // while closing is ignored.
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return new JsonTypedOutput(object);
    }
}
