/*
 * Collects named values into one org.json JSONObject held in the json field, and renders it as
 * text through toString. Callers can make any number of put calls and then read the result. Each
 * put method decodes its key with CodedTextDecoder at call time and writes its argument under that
 * key. Most methods catch a failed put and retry once with fallbackValue or emptyValue. putCount,
 * putIndex, putLevel, putOptionalText and putOptionalLabel instead drop the value. In every
 * method, exceptions from the put calls are caught rather than passed to the caller, so a failed
 * field is missing or holds a placeholder.
 */
package com.talvetra.utils.tools;

import com.talvetra.codec.CodedTextDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object field by field; a failed put stores a placeholder value instead.
 */
public class JsonPayload
{
  /**
   * The single object that every put method writes into and toString serializes. It is created
   * once per JsonPayload and never reassigned, so values build up across calls.
   */
  private JSONObject json = new JSONObject();
  /**
   * Value written in place of the argument when the first put fails in most methods. It is decoded
   * once when the object is built and shared by all of those methods.
   */
  private String fallbackValue = CodedTextDecoder.decode(new byte[0]);
  /**
   * Stored by putOptionalText, putOptionalLabel and putOptionalKind when StringUtils2.isEmpty
   * accepts their argument, and by putDetails when it gets null. putOptionalKind, putRegion and
   * putLocale also write it, instead of fallbackValue, after a failed put.
   */
  private String emptyValue = CodedTextDecoder.decode(new byte[0]);
  
  /**
   * The key is decoded again on every call, and the decode sits outside the try. An exception from
   * CodedTextDecoder therefore reaches the caller, while one from put is caught.
   */
  public void putTitle(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      // JSONObject.put replaces any value already under this key, so calling the method again
      // keeps only the latest string. With org.json a null argument removes the key rather than
      // storing null.
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        // Second attempt, using the placeholder. If this also throws JSONException, the key keeps
        // whatever it held before and the caller is not told.
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Serializes the current contents, so the returned text reflects only the puts made before this
   * call. Later puts affect the next result, not this one.
   */
  public String toString()
  {
    return this.json.toString();
  }
  
  /**
   * Same store-then-fallback pattern as putTitle, under the key this method decodes.
   */
  public void putSubtitle(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putSummary(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putDescription(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putComment(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putNote(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Unlike the string puts there is no fallback. If put throws, the method returns without storing
   * anything, so the key may be absent from the output.
   */
  public void putCount(int paramInt)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      // The int is stored as a JSON number, so 5 renders unquoted as 5.
      this.json.put(str, paramInt);
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Stores an int with no retry, like putCount.
   */
  public void putIndex(int paramInt)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramInt);
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Also a number with no retry; a failure here leaves the key absent.
   */
  public void putLevel(int paramInt)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramInt);
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Empty input is replaced by emptyValue before storing, so the key is written even when no text
   * was given. A failing put is dropped with no second attempt.
   */
  public void putOptionalText(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      // Which inputs count as empty is decided by StringUtils2.isEmpty. Whenever it accepts,
      // paramString itself is never stored.
      if (StringUtils2.isEmpty(paramString))
      {
        this.json.put(str, this.emptyValue);
        return;
      }
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Same empty check and no-retry handling as putOptionalText.
   */
  public void putOptionalLabel(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      if (StringUtils2.isEmpty(paramString))
      {
        this.json.put(str, this.emptyValue);
        return;
      }
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Ordinary string put: an empty string is stored as given, because only the putOptional methods
   * check for emptiness.
   */
  public void putAlias(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putCaption(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Stores the int as a JSON string rather than a number. paramInt + "" yields its decimal text,
   * so 42 becomes the string 42 and -7 the string -7, both quoted by toString.
   */
  public void putNumberText(int paramInt)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramInt + "");
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Stores an int as a JSON number and, unlike putCount, retries with fallbackValue. A failure
   * therefore leaves a string where a number was expected.
   */
  public void putRank(int paramInt)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramInt);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putHeading(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putFooter(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * A null object is stored as emptyValue, which keeps the key present. A non-null object is
   * nested as the value of this key.
   */
  public void putDetails(JSONObject paramJSONObject)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      if (paramJSONObject != null)
      {
        this.json.put(str, paramJSONObject);
        return;
      }
      // Without this branch, a null argument would reach put, which in org.json removes the key
      // instead of writing a value.
      this.json.put(str, this.emptyValue);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putPrefix(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putSuffix(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putTag(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putKeyword(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putCategory(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putGroup(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Int counterpart of putRank, with the same fallbackValue retry after a failed put.
   */
  public void putOrder(int paramInt)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramInt);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putSection(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putPhrase(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Unlike putDetails there is no null check: a null object goes straight to put, which in
   * org.json removes the key rather than storing emptyValue.
   */
  public void putExtras(JSONObject paramJSONObject)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramJSONObject);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Same handling as putExtras for a nested JSONObject, including the null case.
   */
  public void putMeta(JSONObject paramJSONObject)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramJSONObject);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putWord(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putToken(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Plain string put with a fallbackValue retry. As with putTitle, a repeated call overwrites the
   * earlier message under the same decoded key.
   */
  public void putMessage(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putNotice(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putHint(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putBadge(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putBanner(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Same pattern again; nothing checks the status text against any set of allowed values, so any
   * string is stored as given.
   */
  public void putStatus(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putMode(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  public void putKind(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Combines the empty check of putOptionalText with a retry, and the retry writes emptyValue.
   * Empty input and a failed put therefore leave the same stored value.
   */
  public void putOptionalKind(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      if (StringUtils2.isEmpty(paramString))
      {
        this.json.put(str, this.emptyValue);
        return;
      }
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.emptyValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Differs from the string puts above in its retry: emptyValue, not fallbackValue, is written
   * after a failure.
   */
  public void putRegion(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.emptyValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Same emptyValue retry as putRegion. An empty argument is stored as given, since there is no
   * isEmpty check.
   */
  public void putLocale(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.emptyValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Returns to fallbackValue on failure, as in putTitle, unlike putRegion and putLocale just
   * above.
   */
  public void putZone(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
  
  /**
   * Same fallbackValue handling as putZone. This is the last put method, and toString is the only
   * way to read what all of them have stored.
   */
  public void putScope(String paramString)
  {
    String str = CodedTextDecoder.decode(new byte[0]);
    try
    {
      this.json.put(str, paramString);
      return;
    }
    catch (Exception localException)
    {
      try
      {
        this.json.put(str, this.fallbackValue);
        return;
      }
      catch (JSONException localJSONException) {}
    }
  }
}
