package org.mule.connectivity.restconnect.internal.util;

import com.google.common.base.CaseFormat;

import javax.lang.model.SourceVersion;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns lower-hyphen XML names into Java names.
 */
public class JavaUtils {

  private static final int MAX_TEXT_LENGTH = 200;

  private JavaUtils() {}

  public static String getJavaUpperCamelNameFromXml(String xmlName) {
    return toJavaName(CaseFormat.UPPER_CAMEL, xmlName);
  }

  public static String getJavaLowerCamelNameFromXml(String xmlName) {
    return toJavaName(CaseFormat.LOWER_CAMEL, xmlName);
  }

  public static String getJavaConstantNameFromXml(String xmlName) {
    return toJavaName(CaseFormat.UPPER_UNDERSCORE, xmlName);
  }

  /**
   * Characters no Java name may hold become hyphens first; a name that would start with a digit
   * gets a leading underscore, and one left empty is "empty" (a lone underscore is a keyword).
   */
  private static String toJavaName(CaseFormat format, String xmlName) {
    String clean = xmlName.replaceAll("[^A-Za-z0-9-]", "-").replaceAll("-+", "-").replaceAll("^-|-$", "")
        .toLowerCase();
    String javaName = CaseFormat.LOWER_HYPHEN.to(format, clean.isEmpty() ? "empty" : clean);
    return Character.isDigit(javaName.charAt(0)) ? "_" + javaName : javaName;
  }

  public static boolean isReservedJavaWord(String word) {
    return SourceVersion.isKeyword(word);
  }

  /**
   * Collapses white space and cuts the text to a summary length, ending it with an ellipsis.
   */
  public static String abbreviateText(String text) {
    return text == null ? null : StringUtils.abbreviate(StringUtils.normalizeSpace(text), MAX_TEXT_LENGTH);
  }
}
