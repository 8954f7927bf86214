/*
 * Reads a Reader to its end in 1024-char chunks and returns the text; an IOException returns an
 * empty string and drops what was read. The reader is left open.
 */
package io.prilator.utils;

import java.io.IOException;
import java.io.Reader;

public class UtilStream {
  public static String convertStream2Json(Reader reader) {
    StringBuffer out = new StringBuffer();
    char[] b = new char[1024];
    int n;
    try {
      while ((n = reader.read(b, 0, b.length)) != -1) {
        out.append(b, 0, n);
      }
    } catch (IOException e) {
      ExceptionUtils.printExceptionStack(e);
      return "";
    }
    return out.toString();
  }
}
