package io.prilator.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
  private Md5Utils() {}

  /**
   * 32 lower-case hex digits of the MD5 of the UTF-8 bytes of text.
   */
  public static String getMD5(String text) throws NoSuchAlgorithmException {
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
    StringBuilder sb = new StringBuilder(32);
    for (byte b : digest) {
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }
}
