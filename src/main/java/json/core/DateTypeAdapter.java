/*
 * Converts between JSON strings and Date values, including the java.sql Timestamp and Date
 * subclasses. Parsing tries the default-locale format, then the US-locale format, then DateParser.
 * Writing uses the US-locale format. Both formats are built from the same pattern or styles and
 * are guarded by one lock, since DateFormat instances are not thread-safe.
 */
package json.core;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import json.core.internal.adapters.util.DateParser;

final class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
  private final DateFormat localDateFormat;
  private final DateFormat usDateFormat;

  DateTypeAdapter(String pattern) {
    // The US-locale format comes first, matching the (usDateFormat, localDateFormat) parameter
    // order below.
    this(new SimpleDateFormat(pattern, Locale.US), new SimpleDateFormat(pattern));
  }

  public DateTypeAdapter(int dateStyle, int timeStyle) {
    this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US),
        DateFormat.getDateTimeInstance(dateStyle, timeStyle));
  }

  DateTypeAdapter() {
    this(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US),
        DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
  }

  DateTypeAdapter(DateFormat usDateFormat, DateFormat localDateFormat) {
    this.usDateFormat = usDateFormat;
    this.localDateFormat = localDateFormat;
  }

  private Date parseDate(JsonElement json) {
    // Locking on localDateFormat also guards usDateFormat, so serialize takes the same lock even
    // though it formats only with the US one.
    synchronized (localDateFormat) {
      try {
        return localDateFormat.parse(json.getAsString());
      } catch (ParseException ignored) {
      }
      try {
        return usDateFormat.parse(json.getAsString());
      } catch (ParseException ignored) {
      }
      try {
        // Last resort; only its failure is reported, wrapped as a JsonSyntaxException carrying the
        // raw string.
        return DateParser.parse(json.getAsString(), new ParsePosition(0));
      } catch (ParseException e) {
        throw new JsonSyntaxException(json.getAsString(), e);
      }
    }
  }

  @Override
  public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    if (!(json instanceof JsonPrimitive)) {
      throw new JsonParseException("The date should be a string value");
    }

    Date date = parseDate(json);
    // Subclasses are rebuilt from the parsed millisecond time; any other target type is rejected.
    if (typeOfT == Date.class) {
      return date;
    } else if (typeOfT == Timestamp.class) {
      return new Timestamp(date.getTime());
    } else if (typeOfT == java.sql.Date.class) {
      return new java.sql.Date(date.getTime());
    } else {
      throw new IllegalArgumentException(getClass() + " cannot deserialize to " + typeOfT);
    }
  }

  @Override
  public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    synchronized (localDateFormat) {
      String dateFormatAsString = usDateFormat.format(src);
      return new JsonPrimitive(dateFormatAsString);
    }
  }

  @Override public String toString() {
    return DateTypeAdapter.class.getSimpleName() + '(' + localDateFormat.getClass().getSimpleName() + ')';
  }
}
