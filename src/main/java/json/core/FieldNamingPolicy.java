/*
 * Each constant derives a name from a reflected field's name. It either keeps the name unchanged
 * or rebuilds it with the separateWords and capitalizeFirst helpers.
 */
package json.core;

import java.lang.reflect.Field;
import java.util.Locale;

public enum FieldNamingPolicy implements FieldNamingStrategy {
  IDENTITY {
    @Override
    public String translateName(Field f) {
      return f.getName();
    }
  },

  UPPER_CAMEL_CASE {
    @Override
    public String translateName(Field f) {
      return FieldNamingPolicy.capitalizeFirst(f.getName());
    }
  },

  UPPER_CAMEL_CASE_WITH_SPACES {
    @Override
    public String translateName(Field f) {
      return FieldNamingPolicy.capitalizeFirst(FieldNamingPolicy.separateWords(f.getName(), " "));
    }
  },

  LOWER_CASE_WITH_UNDERSCORES {
    @Override
    public String translateName(Field f) {
      // Example: someFieldName becomes some_Field_Name, then some_field_name; the ENGLISH locale
      // keeps lower-casing independent of the device's default locale.
      return FieldNamingPolicy.separateWords(f.getName(), "_").toLowerCase(Locale.ENGLISH);
    }
  },

  LOWER_CASE_WITH_DASHES {
    @Override
    public String translateName(Field f) {
      return FieldNamingPolicy.separateWords(f.getName(), "-").toLowerCase(Locale.ENGLISH);
    }
  };

  private static String charPrefixed(char c, String base, int i)
  {
    // Returns c followed by base from index i onward, or just c when i is at or past the end.
    return i >= base.length() ? String.valueOf(c) : c + base.substring(i);
  }

  static String separateWords(String words, String separator) {
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < words.length(); index++) {
      char ch = words.charAt(index);
      // The length check keeps a separator off the front: URL becomes U_R_L, not _U_R_L.
      if ((Character.isUpperCase(ch)) && (sb.length() != 0)) {
        sb.append(separator);
      }
      sb.append(ch);
    }return sb.toString();
  }

  // Upper-cases the first letter, keeping any leading non-letter characters.
  static String capitalizeFirst(String words) {
    char firstChar = words.charAt(0);
    int index = 0;
    StringBuilder titleCaseBuilder = new StringBuilder();
    // The update reads the next character after index has moved, so for _abc the loop copies _ and
    // stops at a with index 1; charPrefixed then yields Abc, giving _Abc. charAt(0) above throws
    // on an empty name.
    for (;
      (index < words.length() - 1) && (!Character.isLetter(firstChar)); firstChar = words.charAt(index)) {
      titleCaseBuilder.append(firstChar);
      index++;
    }
    if (index == words.length()) {
      return titleCaseBuilder.toString();
    }if (!Character.isUpperCase(firstChar)) {
      char titleCaseFirstChar = Character.toUpperCase(firstChar);
      titleCaseBuilder.append(charPrefixed(titleCaseFirstChar, words, index + 1));
      return titleCaseBuilder.toString();
    }
    // The first letter is already upper-case, so the original string is returned unchanged,
    // leading characters included.
    return words;
  }
}
