/*
 * Loads a raw JSON resource that maps province names to arrays of city names, lists its provinces
 * or one province's cities, and shortens province names. parseProvineAndCities must run first,
 * because its JSONObject is what getProvinces and getCities read.
 */
package io.prilator.utils;

import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * json解析工具
 *
 */

public class JsonUtils {
  private JsonUtils(){}

  public static JSONObject parseProvineAndCities(int rawId, Resources resources) {
    InputStream inputStream = resources.openRawResource(rawId);
    Reader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder stringBuilder = new StringBuilder();
    char[] charBuffer = new char[2048];
    try {
      // Reads in 2048-char chunks until read returns -1; after an IOException the text gathered so
      // far is still parsed.
      while(true) {
        int size = reader.read(charBuffer);
        if (size == -1) {
          break;
        } else {
          stringBuilder.append(charBuffer, 0, size);
        }
      }
    } catch (IOException exception) {
      ExceptionUtils.printExceptionStack(exception);
    } finally {
      // Closing the buffered reader also closes the raw resource stream beneath it.
      try {
        reader.close();
      } catch (IOException exception) {
        ExceptionUtils.printExceptionStack(exception);
      }
    }
    return JSON.parseObject(stringBuilder.toString());
  }

  public static String[] getProvinces(JSONObject jsonObject) {
    // The array is sized to the key count so toArray fills it in place; the order is whatever
    // keySet yields.
    String[] provinces = new String[jsonObject.size()];
    jsonObject.keySet().toArray(provinces);
    return provinces;
  }

  public static String[] getCities(String province, JSONObject jsonObject) {
    // For a province that is not a key, getJSONArray gives null here, and the size call then
    // fails.
    JSONArray cities = jsonObject.getJSONArray(province);
    int size = cities.size();
    String[] cityArray = new String[size];
    for (int i = 0; i < size; ++i) {
      cityArray[i] = cities.getString(i);
    }
    return cityArray;
  }

  public static String filterProvince(String province) {
    // Suffixes are checked first: 江苏省 becomes 江苏 and 北京市 becomes 北京; replace removes every
    // occurrence of the suffix, not only the last one.
    String[] suffixs = {"省", "市"};
    for (String suffix : suffixs) {
      if (province.endsWith(suffix)) {
        return province.replace(suffix, "");
      }
    }

    // Otherwise a name starting with one of these regions is cut to that prefix, so 广西壮族自治区 gives
    // 广西; any other name comes back unchanged.
    String[] prefixs = {"新疆", "内蒙古", "广西", "宁夏", "西藏", "香港", "澳门"};
    for (String prefix : prefixs) {
      if (province.startsWith(prefix)) {
        return prefix;
      }
    }
    return province;
  }
}
