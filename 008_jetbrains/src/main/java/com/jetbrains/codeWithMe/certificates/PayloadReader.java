/*
 * Reads a signed JSON payload and exposes typed values from it. The constructor splits the input
 * into four parts. It validates a certificate carried in the fourth part, checks the signature in
 * the third part against the bytes of the second, and parses those verified bytes as a JSON object
 * kept in root. It then requires the first part to equal that object's code field. Getters read
 * top-level fields through extractor functions built once at class load. Per-item getters locate
 * an entry of the items array by its label and read its fields or those of its nested object. All
 * field names and error messages come from decodeString, which caches each string after first use.
 */
package com.jetbrains.codeWithMe.certificates;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Function;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Verifies the signature of a packed payload and reads values from its JSON content.
 */
public class PayloadReader {
  private static final String EMPTY = "";

  /**
   * Holds the unpacked strings that decodeString transforms, indexed by the same slot as
   * decodedStrings.
   */
  private static final String[] encodedStrings;
  /**
   * Cache of finished strings per slot; a slot stays null until decodeString first fills it.
   */
  private static final String[] decodedStrings;

  // Unpacks the scrambled string table used by decodeString.
  static {
    // Java runs static initializers in textual order, so this block completes before the extractor
    // fields below call decodeString.
    final String[] packedParts = {"", ""};
    final int[] firstLengths = {21, 11};
    final int[] partKeys = {93, 61};
    final int[] masks = {6, 31, 11, 74, 19, 123, 26};
    final String[] table = new String[24];
    int count = 0;
    // Each packed string is a run of segments: the first segment's length comes from firstLengths,
    // and every later segment is preceded by one char that holds its length.
    for (int pass = 0; pass < packedParts.length; pass++) {
      String packed = packedParts[pass];
      int packedLength = packed.length();
      int partLength = firstLengths[pass];
      // Starting at -1 lets the increment at the loop top land on 0 the first time, and afterwards
      // step past the length char just read.
      int position = -1;
      while (true) {
        position++;
        char[] chars = packed.substring(position, position + partLength).toCharArray();
        int i = 0;
        do {
          // The XOR mask cycles through the seven masks by character index, combined with the key
          // for this pass; for example index 8 uses masks[1].
          chars[i] = (char)(chars[i] ^ (partKeys[pass] ^ masks[i % 7]));
          i++;
        }
        while (i < chars.length);
        // count runs across both passes, so the segments of the second packed string follow those
        // of the first in the table; the table has room for 24 entries in total.
        table[count++] = new String(chars).intern();
        // A segment ending exactly at the packed string's end stops this pass; otherwise the char
        // at the new position gives the next segment's length.
        if ((position += partLength) >= packedLength) {
          break;
        }
        partLength = packed.charAt(position);
      }
    }
    encodedStrings = table;
    // Sized to match the table so a slot computed in decodeString indexes both arrays.
    decodedStrings = new String[24];
  }

  /**
   * decrypt picks one of these two validators based on the ignoreDate flag passed to the
   * constructor.
   */
  private static final CertificateChainValidator primaryDecoder = CryptoHelper.defaultDecoder();
  private static final CertificateChainValidator secondaryDecoder = CryptoHelper.secondaryDecoder();

  /**
   * Each extractor reads one named top-level key from a map and converts it to its type. It
   * returns null when the key is missing or holds the wrong JSON kind, so getters can apply it to
   * any map, including the empty map from findItem.
   */
  private static final Function<Map<String, JsonElement>, String> nameExtractor =
    stringField(decodeString(1506518580 + (char) -19857, -1506518580 + -(char) -26925, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> titleExtractor =
    stringField(decodeString(1506518580 + (char) -19858, -1506518580 + -(char) -13034, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> idExtractor =
    stringField(decodeString(1506518580 + (char) -19847, 1506518580 + 31153, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> codeExtractor =
    stringField(decodeString(1506518580 + (char) -19848, -1506518580 + -(char) -22274, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> ownerExtractor =
    stringField(decodeString(1506518580 + (char) -19845, 1506518580 + (char) -27310, (int) 129564771875520L));
  /**
   * Boolean extractors accept only unquoted literals; see booleanField for how other values map.
   */
  private static final Function<Map<String, JsonElement>, Boolean> activeFlagExtractor =
    booleanField(decodeString(1506518580 + (char) -19846, 1506518580 + (char) -31389, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> keyExtractor =
    stringField(decodeString(1506518580 + (char) -19851, 1506518580 + (char) -23878, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> bodyExtractor =
    stringField(decodeString(1506518580 + (char) -19852, -1506518580 + -(char) -31633, (int) 129564771875520L));

  /**
   * Used by getCount and, through it, by the grace period in isExpired.
   */
  private static final Function<Map<String, JsonElement>, Integer> countExtractor =
    intField(decodeString(1506518580 + (char) -19849, 1506518580 + (char) -26987, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, Boolean> enabledExtractor =
    booleanField(decodeString(1506518580 + (char) -19850, -1506518580 + -(char) -14462, (int) 129564771875520L));
  /**
   * Yields only the object elements of the named array, so findItem and getItems never see
   * primitives or nested arrays.
   */
  private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> itemsExtractor =
    objectListField(decodeString(1506518580 + (char) -19839, 1506518580 + 27401, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> labelExtractor =
    stringField(decodeString(1506518580 + (char) -19840, 1506518580 + (char) -19426, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, LocalDate> startDateExtractor =
    dateField(decodeString(1506518580 + (char) -19837, -1506518580 + -(char) -25443, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, LocalDate> endDateExtractor =
    dateField(decodeString(1506518580 + (char) -19838, 1506518580 + (char) -27901, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, Boolean> flagExtractor =
    booleanField(decodeString(1506518580 + (char) -19843, -1506518580 + -(char) -18589, (int) 129564771875520L));
  /**
   * Falls back to an empty map when the field is absent or not an object, so chaining another
   * extractor with andThen yields null instead of failing.
   */
  private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> objectExtractor =
    extractField(decodeString(1506518580 + (char) -19844, -1506518580 + -(char) -28885, (int) 129564771875520L),
                 o -> (o instanceof JsonObject) ? (JsonObject)o : Collections.<String, JsonElement>emptyMap());
  private static final Function<Map<String, JsonElement>, String> summaryExtractor =
    stringField(decodeString(1506518580 + (char) -19859, -1506518580 + -(char) -15602, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> descriptionExtractor =
    stringField(decodeString(1506518580 + (char) -19841, 1506518580 + (char) -32527, (int) 129564771875520L));
  private static final Function<Map<String, JsonElement>, String> urlExtractor =
    stringField(decodeString(1506518580 + (char) -19842, -1506518580 + -(char) -24745, (int) 129564771875520L));

  /**
   * Kept exactly as passed in and handed back by getSource.
   */
  private final String source;
  /**
   * Set only after the signature check succeeds; every getter reads from this object or from items
   * inside it.
   */
  private final Map<String, JsonElement> root;

  /**
   * Uses the primary validator, since ignoreDate is false.
   */
  public PayloadReader(String source) throws Exception {
    this(source, false);
  }

  /**
   * Throws InvalidPayloadException on a wrong part count, on a non-object top level, or on a code
   * mismatch; exceptions from certificate validation or decoding in decrypt propagate unchanged.
   */
  public PayloadReader(String source, boolean ignoreDate) throws Exception {
    this.source = source;

    JsonElement object;
    String[] parts = source.split("");
    // Exactly four parts are required: part 0 is compared to the code field, and parts 1 to 3 are
    // the signed content, the signature and the certificate, in that order as decrypt takes them.
    if (parts.length != 4) {
      throw new InvalidPayloadException(
        decodeString(-1608491040 - -(char) -28968, -1608491040 - -15388, (int) 25436404796637L));
    }
    // decrypt returns text only after its signature verifies, so the parser never sees unverified
    // content.
    object = Json.Default.parseToJsonElement(decrypt(parts[1], parts[2], parts[3], ignoreDate));
    // A top-level array or primitive is rejected here; only an object can back the map-based
    // extractors.
    if (object instanceof JsonObject)
      root = (JsonObject)object;
    else
      throw new InvalidPayloadException(
        decodeString(-1608491040 - -(char) -28967, -1608491040 - -12326, (int) 25436404796637L));

    // This check must follow the assignment of root because getCode reads it. A missing or
    // non-string code makes getCode return null, so equals fails and the payload is rejected.
    if (!parts[0].equals(getCode())) {
      throw new InvalidPayloadException(
        decodeString(-1608491040 - -(char) -28966, 1608491040 - 16246, (int) 25436404796637L));
    }
  }

  /**
   * Returns a payload reader for the given data if the label of any of its items is among the specified keys.
   * Returns {@code null} if no label matches, or if the data cannot be read or verified.
   */
  public static PayloadReader ofMatching(String source, Iterable<String> keys) {
    // Any exception from parsing or verification is swallowed and turns into a null result.
    try {
      if (source == null) {
        return null;
      }

      // Keys are copied into a set, so duplicates collapse and each label lookup is a hash check.
      // An empty set returns null before any parsing or signature work is done.
      HashSet<String> candidates = CollectionsKt.toCollection(keys, new HashSet<String>());
      if (candidates.isEmpty()) {
        return null;
      }

      PayloadReader data = new PayloadReader(source);
      // Returns on the first item label found among the keys; if none matches, the loop ends and
      // the method falls through to null.
      for (String key : data.getItems()) {
        if (candidates.contains(key)) {
          return data;
        }
      }
    }
    catch (Exception ignore) {
      // falls through
    }

    return null;
  }

  public String getSource() {
    return source;
  }

  public @Nullable String getName() {
    return nameExtractor.apply(root);
  }

  public @Nullable String getTitle() {
    return titleExtractor.apply(root);
  }

  public @Nullable String getCode() {
    return codeExtractor.apply(root);
  }

  public @Nullable String getOwner() {
    return ownerExtractor.apply(root);
  }

  public @Nullable String getKey() {
    return keyExtractor.apply(root);
  }

  public boolean isEnabled() {
    // Only a literal true counts; a missing field, a quoted string or false all give false.
    return Boolean.TRUE.equals(enabledExtractor.apply(root));
  }

  public boolean isActive() {
    return Boolean.TRUE.equals(activeFlagExtractor.apply(root));
  }

  public @Nullable String getUrl() {
    return urlExtractor.apply(root);
  }

  public @Nullable String getDescription() {
    return descriptionExtractor.apply(root);
  }

  /**
   * A missing, quoted, fractional or out-of-range count reads as 0; see intField.
   */
  public int getCount() {
    Integer count = countExtractor.apply(root);
    return count == null? 0: count;
  }

  public @NotNull Iterable<String> getItems() {
    // Maps each item object to its label and drops items whose label is missing or not a string.
    // The result is empty when the items field is absent or not an array.
    return CollectionsKt.filterNotNull(CollectionsKt.map(itemsExtractor.apply(root), labelExtractor::apply));
  }

  public @Nullable LocalDate getDate(String name) {
    // An unknown name gives the empty map from findItem, so the date extractor sees null and this
    // returns null.
    return startDateExtractor.apply(findItem(name));
  }

  public @Nullable LocalDate getDeadline(String name) {
    return endDateExtractor.apply(findItem(name));
  }

  public boolean isFlagSet(String name) {
    // False for an unknown item, a missing flag or a quoted value; only a literal true returns
    // true.
    return Boolean.TRUE.equals(flagExtractor.apply(findItem(name)));
  }

  public boolean isExpired(String name) {
    Map<String, JsonElement> item = findItem(name);
    // An item that cannot be found is treated as expired, unlike getDeadline, which returns null
    // for it.
    if (item.isEmpty()) return true;

    LocalDate deadline = endDateExtractor.apply(item);
    // An item with no parseable end date never expires.
    if (deadline == null) return false;

    // Uses the system clock in the default time zone, so the result can differ between machines
    // near midnight.
    LocalDate now = LocalDate.now();

    if (deadline.isBefore(now)) {
      // the item stays valid for getCount() more days after its end date
      return deadline.plusDays(1 + getCount()).isBefore(now);
    }

    return false;
  }

  public int getInt(String name) {
    try {
      // Passes a fixed type name to resolve, which reads that field from the item's nested object.
      String value = resolve(name, decodeString(650631480 + (char) -22832, -650762550 - -(char) -211, (int) 66640061866606L));
      // Both a missing value and a non-numeric one, handled in the catch below, give -1, so
      // callers cannot tell a stored -1 from an absent value.
      if (value == null) return -1;
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e) {
      return -1;
    }
  }

  public @Nullable Boolean getBoolean(String name) {
    // Reads a string field from the item's nested object. Boolean.parseBoolean gives true only for
    // "true" in any letter case, so any other present string yields false, and an absent one
    // yields null.
    String value = objectExtractor.andThen(summaryExtractor)
      .apply(findItem(name));
    if (value == null) return null;
    return Boolean.parseBoolean(value);
  }

  public @Nullable String getString(String name) {
    // Returns null when the item, its nested object or the string field is missing, or when the
    // field is not a quoted string.
    return objectExtractor.andThen(descriptionExtractor)
      .apply(findItem(name));
  }

  public @Nullable String resolve(String key, String type) {
    // When type equals a fixed name, the body field of the nested object is read. Otherwise type
    // itself is used as the field name, with a new extractor built on each call. Either way only
    // quoted string values are returned.
    return objectExtractor.andThen(decodeString(1775736360 - 5221, -1775736360 - 6652, (int) 127013292090274L).equals(type)
                                   ? bodyExtractor
                                   : stringField(type))
      .apply(findItem(key));
  }

  /**
   * Linear scan of the items array; with duplicate labels the first match wins. name must be
   * non-null because it is the receiver of equals.
   */
  private @NotNull Map<String, JsonElement> findItem(String name) {
    for (Map<String, JsonElement> item : itemsExtractor.apply(root)) {
      if (name.equals(labelExtractor.apply(item))) {
        return item;
      }
    }
    // The empty map stands in for "not found" so every extractor applied to it simply returns
    // null.
    return Collections.emptyMap();
  }

  /**
   * Validates the certificate decoded from iv, then verifies signature bytes from key over the
   * bytes decoded from content, using the certificate's public key. It returns the content as
   * UTF-8 text only when verification passes.
   */
  private static String decrypt(String content, String key, String iv, boolean ignoreDate) throws Exception {
    ByteAccumulator digest = new ByteAccumulator();
    // ignoreDate chooses between the two validators prepared at class load.
    CertificateChainValidator crypto = ignoreDate ? secondaryDecoder : primaryDecoder;

    // Validation is called with an empty set and false; any exception it throws leaves this method
    // before any signature work starts.
    JsonRoot libraryCert = crypto.validate(Base64Kt.decodeBase64(iv), Collections.<String>emptySet(), false);
    PublicKey publicKey = libraryCert.getCertificate().getPublicKey();

    // initVerify must precede update and verify, so the public key is bound before the content
    // bytes are fed in.
    digest.initVerify(publicKey);

    byte[] salt = Base64Kt.decodeBase64(content);
    // The signature covers the whole decoded content, from offset 0 to its full length.
    digest.update(salt, 0, salt.length);

    byte[] signature = Base64Kt.decodeBase64(key);
    if (digest.verify(signature)) {
      return new String(salt, StandardCharsets.UTF_8);
    }

    // A signature that fails to verify ends construction with InvalidPayloadException rather than
    // returning the content.
    throw new InvalidPayloadException(
      decodeString(-1078968240 - -(char) -1507, -1078968240 - -(char) -14858, (int) 21505980143629L));
  }

  /**
   * Accepts only unquoted numbers that fit an int: 5 gives 5, while "5" gives null because it is
   * quoted. 5.5, a value too large for int and the JSON null literal, whose content is "null", all
   * fail parseInt and give null.
   */
  private static Function<Map<String, JsonElement>, Integer> intField(final String name) {
    return extractField(name, new Function<JsonElement, Integer>() {
      @Override
      public Integer apply(JsonElement e) {
        if (!(e instanceof JsonPrimitive)) return null;
        JsonPrimitive primitive = (JsonPrimitive)e;
        if (primitive.isString()) return null;
        try {
          return Integer.parseInt(primitive.getContent());
        }
        catch (NumberFormatException ignore) {
          return null;
        }
      }
    });
  }

  /**
   * Only quoted JSON strings pass: "abc" gives abc, while an unquoted 5, true or null gives null,
   * as does an object or array.
   */
  private static Function<Map<String, JsonElement>, String> stringField(final String name) {
    return extractField(name, new Function<JsonElement, String>() {
      @Override
      public String apply(JsonElement e) {
        if (!(e instanceof JsonPrimitive)) return null;
        JsonPrimitive primitive = (JsonPrimitive)e;
        if (!primitive.isString()) return null;
        return primitive.getContent();
      }
    });
  }

  /**
   * Quoted values give null. Unquoted values go through Boolean.parseBoolean, so true gives true
   * while false, 1 or null give false.
   */
  private static Function<Map<String, JsonElement>, Boolean> booleanField(final String name) {
    return extractField(name, new Function<JsonElement, Boolean>() {
      @Override
      public Boolean apply(JsonElement e) {
        if (!(e instanceof JsonPrimitive)) return null;
        JsonPrimitive primitive = (JsonPrimitive)e;
        if (primitive.isString()) return null;
        return Boolean.parseBoolean(primitive.getContent());
      }
    });
  }

  /**
   * Requires a quoted string in ISO-8601 local date form, year-month-day with two-digit month and
   * day; anything else gives null through parseDate.
   */
  private static Function<Map<String, JsonElement>, LocalDate> dateField(final String name) {
    return extractField(name, new Function<JsonElement, LocalDate>() {
      @Override
      public LocalDate apply(JsonElement e) {
        if (!(e instanceof JsonPrimitive)) return null;
        JsonPrimitive primitive = (JsonPrimitive)e;
        if (!primitive.isString()) return null;
        String value = primitive.getContent();
        return parseDate(value);
      }
    });
  }

  /**
   * Malformed or impossible dates, such as month 13, give null instead of an exception, so callers
   * only need a null check.
   */
  public static @Nullable LocalDate parseDate(@NotNull String source) {
    try {
      return LocalDate.parse(source);
    }
    catch (DateTimeParseException e) {
      return null;
    }
  }

  private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> objectListField(final String name) {
    return extractField(
      name,
      new Function<JsonElement, Iterable<Map<String, JsonElement>>>() {
        @Override
        public Iterable<Map<String, JsonElement>> apply(JsonElement o) {
          // A missing field or a non-array value gives an empty list, so callers can iterate
          // without a null check.
          if (!(o instanceof JsonArray)) return Collections.<Map<String, JsonElement>>emptyList();
          JsonArray jsonArray = (JsonArray)o;
          // Non-object elements map to null and are then filtered out, so the result holds only
          // objects, in array order.
          return CollectionsKt.filterNotNull(CollectionsKt.map(jsonArray, new Function1<JsonElement, Map<String, JsonElement>>() {
            @Override
            public Map<String, JsonElement> invoke(JsonElement o) {
              if (!(o instanceof JsonObject)) return null;
              return (JsonObject) o;
            }
          }));
        }
      }
    );
  }

  /**
   * Map.get yields null for a missing key, so each converter must accept null; the shown
   * converters all do so through their instanceof checks.
   */
  private static <T> Function<Map<String, JsonElement>, T> extractField(final String name, final Function<JsonElement, T> extractor) {
    return new Function<Map<String, JsonElement>, T>() {
      @Override
      public T apply(Map<String, JsonElement> topLevelObject) {
        return extractor.apply(topLevelObject.get(name));
      }
    };
  }

  /**
   * Turns the three arguments into a table slot and, on first use, derives the string for that
   * slot from the stored table entry. The result is cached, so later calls with the same slot
   * return the same instance.
   */
  private static String decodeString(final int index, final int seed, final int key) {
    // Mixes index, key and a constant with XOR and keeps the low 16 bits; the result must fall
    // within the 24-entry table.
    final int slot = (index ^ key ^ 0xffffa265) & 0xFFFF;
    if (PayloadReader.decodedStrings[slot] == null) {
      final char[] charArray = PayloadReader.encodedStrings[slot].toCharArray();
      int offset;
      // The low byte of the first stored char selects a shift through a fixed mapping covering 0
      // to 254; the default branch below receives only 255, since masking limits the value to 0 to
      // 255.
      switch (charArray[0] & 0xFF) {
        case 0: {
          offset = 227;
          break;
        }
        case 1: {
          offset = 131;
          break;
        }
        case 2: {
          offset = 30;
          break;
        }
        case 3: {
          offset = 98;
          break;
        }
        case 4: {
          offset = 166;
          break;
        }
        case 5: {
          offset = 13;
          break;
        }
        case 6: {
          offset = 87;
          break;
        }
        case 7: {
          offset = 92;
          break;
        }
        case 8: {
          offset = 179;
          break;
        }
        case 9: {
          offset = 73;
          break;
        }
        case 10: {
          offset = 45;
          break;
        }
        case 11: {
          offset = 252;
          break;
        }
        case 12: {
          offset = 121;
          break;
        }
        case 13: {
          offset = 143;
          break;
        }
        case 14: {
          offset = 79;
          break;
        }
        case 15: {
          offset = 119;
          break;
        }
        case 16: {
          offset = 8;
          break;
        }
        case 17: {
          offset = 59;
          break;
        }
        case 18: {
          offset = 18;
          break;
        }
        case 19: {
          offset = 37;
          break;
        }
        case 20: {
          offset = 101;
          break;
        }
        case 21: {
          offset = 19;
          break;
        }
        case 22: {
          offset = 7;
          break;
        }
        case 23: {
          offset = 249;
          break;
        }
        case 24: {
          offset = 212;
          break;
        }
        case 25: {
          offset = 38;
          break;
        }
        case 26: {
          offset = 70;
          break;
        }
        case 27: {
          offset = 222;
          break;
        }
        case 28: {
          offset = 208;
          break;
        }
        case 29: {
          offset = 175;
          break;
        }
        case 30: {
          offset = 196;
          break;
        }
        case 31: {
          offset = 16;
          break;
        }
        case 32: {
          offset = 154;
          break;
        }
        case 33: {
          offset = 117;
          break;
        }
        case 34: {
          offset = 34;
          break;
        }
        case 35: {
          offset = 124;
          break;
        }
        case 36: {
          offset = 39;
          break;
        }
        case 37: {
          offset = 167;
          break;
        }
        case 38: {
          offset = 82;
          break;
        }
        case 39: {
          offset = 146;
          break;
        }
        case 40: {
          offset = 91;
          break;
        }
        case 41: {
          offset = 9;
          break;
        }
        case 42: {
          offset = 153;
          break;
        }
        case 43: {
          offset = 76;
          break;
        }
        case 44: {
          offset = 162;
          break;
        }
        case 45: {
          offset = 40;
          break;
        }
        case 46: {
          offset = 127;
          break;
        }
        case 47: {
          offset = 52;
          break;
        }
        case 48: {
          offset = 77;
          break;
        }
        case 49: {
          offset = 25;
          break;
        }
        case 50: {
          offset = 95;
          break;
        }
        case 51: {
          offset = 137;
          break;
        }
        case 52: {
          offset = 187;
          break;
        }
        case 53: {
          offset = 148;
          break;
        }
        case 54: {
          offset = 233;
          break;
        }
        case 55: {
          offset = 138;
          break;
        }
        case 56: {
          offset = 42;
          break;
        }
        case 57: {
          offset = 3;
          break;
        }
        case 58: {
          offset = 54;
          break;
        }
        case 59: {
          offset = 123;
          break;
        }
        case 60: {
          offset = 228;
          break;
        }
        case 61: {
          offset = 94;
          break;
        }
        case 62: {
          offset = 102;
          break;
        }
        case 63: {
          offset = 213;
          break;
        }
        case 64: {
          offset = 156;
          break;
        }
        case 65: {
          offset = 96;
          break;
        }
        case 66: {
          offset = 22;
          break;
        }
        case 67: {
          offset = 255;
          break;
        }
        case 68: {
          offset = 20;
          break;
        }
        case 69: {
          offset = 247;
          break;
        }
        case 70: {
          offset = 226;
          break;
        }
        case 71: {
          offset = 198;
          break;
        }
        case 72: {
          offset = 63;
          break;
        }
        case 73: {
          offset = 21;
          break;
        }
        case 74: {
          offset = 207;
          break;
        }
        case 75: {
          offset = 199;
          break;
        }
        case 76: {
          offset = 251;
          break;
        }
        case 77: {
          offset = 44;
          break;
        }
        case 78: {
          offset = 161;
          break;
        }
        case 79: {
          offset = 209;
          break;
        }
        case 80: {
          offset = 135;
          break;
        }
        case 81: {
          offset = 144;
          break;
        }
        case 82: {
          offset = 113;
          break;
        }
        case 83: {
          offset = 134;
          break;
        }
        case 84: {
          offset = 181;
          break;
        }
        case 85: {
          offset = 246;
          break;
        }
        case 86: {
          offset = 241;
          break;
        }
        case 87: {
          offset = 149;
          break;
        }
        case 88: {
          offset = 56;
          break;
        }
        case 89: {
          offset = 202;
          break;
        }
        case 90: {
          offset = 28;
          break;
        }
        case 91: {
          offset = 194;
          break;
        }
        case 92: {
          offset = 125;
          break;
        }
        case 93: {
          offset = 75;
          break;
        }
        case 94: {
          offset = 103;
          break;
        }
        case 95: {
          offset = 17;
          break;
        }
        case 96: {
          offset = 224;
          break;
        }
        case 97: {
          offset = 2;
          break;
        }
        case 98: {
          offset = 11;
          break;
        }
        case 99: {
          offset = 165;
          break;
        }
        case 100: {
          offset = 35;
          break;
        }
        case 101: {
          offset = 188;
          break;
        }
        case 102: {
          offset = 173;
          break;
        }
        case 103: {
          offset = 250;
          break;
        }
        case 104: {
          offset = 140;
          break;
        }
        case 105: {
          offset = 32;
          break;
        }
        case 106: {
          offset = 184;
          break;
        }
        case 107: {
          offset = 10;
          break;
        }
        case 108: {
          offset = 130;
          break;
        }
        case 109: {
          offset = 111;
          break;
        }
        case 110: {
          offset = 57;
          break;
        }
        case 111: {
          offset = 114;
          break;
        }
        case 112: {
          offset = 183;
          break;
        }
        case 113: {
          offset = 139;
          break;
        }
        case 114: {
          offset = 152;
          break;
        }
        case 115: {
          offset = 136;
          break;
        }
        case 116: {
          offset = 186;
          break;
        }
        case 117: {
          offset = 43;
          break;
        }
        case 118: {
          offset = 254;
          break;
        }
        case 119: {
          offset = 29;
          break;
        }
        case 120: {
          offset = 159;
          break;
        }
        case 121: {
          offset = 193;
          break;
        }
        case 122: {
          offset = 195;
          break;
        }
        case 123: {
          offset = 14;
          break;
        }
        case 124: {
          offset = 58;
          break;
        }
        case 125: {
          offset = 145;
          break;
        }
        case 126: {
          offset = 100;
          break;
        }
        case 127: {
          offset = 133;
          break;
        }
        case 128: {
          offset = 6;
          break;
        }
        case 129: {
          offset = 210;
          break;
        }
        case 130: {
          offset = 178;
          break;
        }
        case 131: {
          offset = 235;
          break;
        }
        case 132: {
          offset = 81;
          break;
        }
        case 133: {
          offset = 65;
          break;
        }
        case 134: {
          offset = 27;
          break;
        }
        case 135: {
          offset = 23;
          break;
        }
        case 136: {
          offset = 1;
          break;
        }
        case 137: {
          offset = 48;
          break;
        }
        case 138: {
          offset = 109;
          break;
        }
        case 139: {
          offset = 105;
          break;
        }
        case 140: {
          offset = 116;
          break;
        }
        case 141: {
          offset = 237;
          break;
        }
        case 142: {
          offset = 89;
          break;
        }
        case 143: {
          offset = 248;
          break;
        }
        case 144: {
          offset = 176;
          break;
        }
        case 145: {
          offset = 229;
          break;
        }
        case 146: {
          offset = 62;
          break;
        }
        case 147: {
          offset = 93;
          break;
        }
        case 148: {
          offset = 185;
          break;
        }
        case 149: {
          offset = 214;
          break;
        }
        case 150: {
          offset = 211;
          break;
        }
        case 151: {
          offset = 160;
          break;
        }
        case 152: {
          offset = 243;
          break;
        }
        case 153: {
          offset = 217;
          break;
        }
        case 154: {
          offset = 168;
          break;
        }
        case 155: {
          offset = 203;
          break;
        }
        case 156: {
          offset = 220;
          break;
        }
        case 157: {
          offset = 85;
          break;
        }
        case 158: {
          offset = 110;
          break;
        }
        case 159: {
          offset = 141;
          break;
        }
        case 160: {
          offset = 151;
          break;
        }
        case 161: {
          offset = 122;
          break;
        }
        case 162: {
          offset = 64;
          break;
        }
        case 163: {
          offset = 120;
          break;
        }
        case 164: {
          offset = 53;
          break;
        }
        case 165: {
          offset = 97;
          break;
        }
        case 166: {
          offset = 0;
          break;
        }
        case 167: {
          offset = 236;
          break;
        }
        case 168: {
          offset = 164;
          break;
        }
        case 169: {
          offset = 129;
          break;
        }
        case 170: {
          offset = 12;
          break;
        }
        case 171: {
          offset = 174;
          break;
        }
        case 172: {
          offset = 238;
          break;
        }
        case 173: {
          offset = 86;
          break;
        }
        case 174: {
          offset = 157;
          break;
        }
        case 175: {
          offset = 41;
          break;
        }
        case 176: {
          offset = 88;
          break;
        }
        case 177: {
          offset = 115;
          break;
        }
        case 178: {
          offset = 240;
          break;
        }
        case 179: {
          offset = 190;
          break;
        }
        case 180: {
          offset = 31;
          break;
        }
        case 181: {
          offset = 245;
          break;
        }
        case 182: {
          offset = 155;
          break;
        }
        case 183: {
          offset = 36;
          break;
        }
        case 184: {
          offset = 253;
          break;
        }
        case 185: {
          offset = 72;
          break;
        }
        case 186: {
          offset = 158;
          break;
        }
        case 187: {
          offset = 223;
          break;
        }
        case 188: {
          offset = 60;
          break;
        }
        case 189: {
          offset = 66;
          break;
        }
        case 190: {
          offset = 163;
          break;
        }
        case 191: {
          offset = 150;
          break;
        }
        case 192: {
          offset = 234;
          break;
        }
        case 193: {
          offset = 80;
          break;
        }
        case 194: {
          offset = 191;
          break;
        }
        case 195: {
          offset = 219;
          break;
        }
        case 196: {
          offset = 74;
          break;
        }
        case 197: {
          offset = 230;
          break;
        }
        case 198: {
          offset = 197;
          break;
        }
        case 199: {
          offset = 231;
          break;
        }
        case 200: {
          offset = 51;
          break;
        }
        case 201: {
          offset = 232;
          break;
        }
        case 202: {
          offset = 47;
          break;
        }
        case 203: {
          offset = 244;
          break;
        }
        case 204: {
          offset = 172;
          break;
        }
        case 205: {
          offset = 90;
          break;
        }
        case 206: {
          offset = 182;
          break;
        }
        case 207: {
          offset = 126;
          break;
        }
        case 208: {
          offset = 147;
          break;
        }
        case 209: {
          offset = 55;
          break;
        }
        case 210: {
          offset = 215;
          break;
        }
        case 211: {
          offset = 49;
          break;
        }
        case 212: {
          offset = 132;
          break;
        }
        case 213: {
          offset = 169;
          break;
        }
        case 214: {
          offset = 118;
          break;
        }
        case 215: {
          offset = 216;
          break;
        }
        case 216: {
          offset = 78;
          break;
        }
        case 217: {
          offset = 99;
          break;
        }
        case 218: {
          offset = 46;
          break;
        }
        case 219: {
          offset = 201;
          break;
        }
        case 220: {
          offset = 108;
          break;
        }
        case 221: {
          offset = 15;
          break;
        }
        case 222: {
          offset = 218;
          break;
        }
        case 223: {
          offset = 225;
          break;
        }
        case 224: {
          offset = 177;
          break;
        }
        case 225: {
          offset = 204;
          break;
        }
        case 226: {
          offset = 61;
          break;
        }
        case 227: {
          offset = 69;
          break;
        }
        case 228: {
          offset = 24;
          break;
        }
        case 229: {
          offset = 142;
          break;
        }
        case 230: {
          offset = 180;
          break;
        }
        case 231: {
          offset = 206;
          break;
        }
        case 232: {
          offset = 50;
          break;
        }
        case 233: {
          offset = 68;
          break;
        }
        case 234: {
          offset = 189;
          break;
        }
        case 235: {
          offset = 26;
          break;
        }
        case 236: {
          offset = 200;
          break;
        }
        case 237: {
          offset = 5;
          break;
        }
        case 238: {
          offset = 128;
          break;
        }
        case 239: {
          offset = 221;
          break;
        }
        case 240: {
          offset = 71;
          break;
        }
        case 241: {
          offset = 83;
          break;
        }
        case 242: {
          offset = 170;
          break;
        }
        case 243: {
          offset = 192;
          break;
        }
        case 244: {
          offset = 104;
          break;
        }
        case 245: {
          offset = 112;
          break;
        }
        case 246: {
          offset = 242;
          break;
        }
        case 247: {
          offset = 67;
          break;
        }
        case 248: {
          offset = 4;
          break;
        }
        case 249: {
          offset = 107;
          break;
        }
        case 250: {
          offset = 239;
          break;
        }
        case 251: {
          offset = 171;
          break;
        }
        case 252: {
          offset = 205;
          break;
        }
        case 253: {
          offset = 106;
          break;
        }
        case 254: {
          offset = 33;
          break;
        }
        default: {
          offset = 84;
          break;
        }
      }
      final int shift = offset;
      // evenKey starts from the low byte of seed XOR key, minus the shift, wrapped into 0 to 255;
      // for example a low byte of 10 with a shift of 30 gives -20, which becomes 236.
      int evenKey = (0xFF & (seed ^ key)) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // oddKey uses the second byte of seed XOR key, with the same subtract-and-wrap step.
      int oddKey = ((seed ^ key) & 0xFFFF) >>> 8;
      if ((oddKey -= shift) < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < charArray.length; ++i) {
        final int parity = i % 2;
        final int position = i;
        // Characters at even positions are XORed with evenKey and those at odd positions with
        // oddKey, so the two keys evolve independently.
        charArray[position] ^= (char)((parity == 0) ? evenKey : oddKey);
        if (parity == 0) {
          // The key is rotated right by three bits within a byte and XORed with the character just
          // produced, so each key depends on all earlier output at its parity. The modulo keeps it
          // in 0 to 255; for example a key of 1 becomes 32 before the XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) % 256;
        }
        else {
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) % 256;
        }
      }
      // Interning before caching means equal results share one instance with other interned
      // strings in the runtime.
      PayloadReader.decodedStrings[slot] = new String(charArray).intern();
    }
    return PayloadReader.decodedStrings[slot];
  }
}
