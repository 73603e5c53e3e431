/*
 * Reads one localized text record from a Parse "Message" object, with one field per language, and
 * can export it as JSON. Every language getter goes through getMessage, which tidies the stored
 * text. getAsJsonObject builds its JSON from those same getters, so JSON output and direct reads
 * give the same cleaned strings.
 */
package com.obsavik.util.parsedata;

import com.obsavik.common.util.HLLog;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONObject;

@ParseClassName("Message")
public class PFMessage extends ParseObject {
  
	static final String FIELD_ENGLISH = "english";
	static final String FIELD_CHINESE_SIMPLIFIED = "chinese_simplified";
	static final String FIELD_CHINESE_TRADITIONAL = "chinese_traditional";
	static final String FIELD_INDONESIAN = "indonesian";
	static final String FIELD_JAPANESE = "japanese";
	static final String FIELD_THAI = "thai";
	
	/**
	 * Returns null when the field is unset. Otherwise it trims surrounding whitespace and
	 * collapses each doubled backslash to one, so a stored "a\\b" comes back as "a\b".
	 */
	private String getMessage(String szField)
	{
		String szMsg = getString(szField);
		if(szMsg != null)
		{
		    szMsg = szMsg.trim();
		    szMsg = szMsg.replace("\\\\", "\\");			
		}
		return szMsg;
	}
	
	public String getEnglish()
	{
		return getMessage(FIELD_ENGLISH);
	}
	
	public String getChineseSimplified()
	{
		return getMessage(FIELD_CHINESE_SIMPLIFIED);
	}	
	
	public String getChineseTraditional()
	{
		return getMessage(FIELD_CHINESE_TRADITIONAL);
	}	
	
	public String getIndonesian()
	{
		return getMessage(FIELD_INDONESIAN);
	}	
	
	public String getJapanese()
	{
		return getMessage(FIELD_JAPANESE);
	}	
	
	public String getThai()
	{
		return getMessage(FIELD_THAI);
	}	
	
	public JSONObject getAsJsonObject()
	{
		JSONObject json = new JSONObject();
		
		try { 
            json.put("objectId", getObjectId());
            // Only languages with non-null text are written, so the JSON holds objectId plus
            // whichever translations exist. Each getter runs twice, once to test and once to
            // store.
            if(getEnglish() != null)
            {
            	json.put(FIELD_ENGLISH, getEnglish());
            }
            if(getChineseSimplified() != null)
            {
            	json.put(FIELD_CHINESE_SIMPLIFIED, getChineseSimplified());
            }
            if(getChineseTraditional() != null)
            {
            	json.put(FIELD_CHINESE_TRADITIONAL, getChineseTraditional());
            }
            if(getIndonesian() != null)
            {
            	json.put(FIELD_INDONESIAN, getIndonesian());
            }
            if(getJapanese() != null)
            {
            	json.put(FIELD_JAPANESE, getJapanese());
            }
            if(getThai() != null)
            {
            	json.put(FIELD_THAI, getThai());
            }
		} catch (Exception e) 
		{
			HLLog.Log("PFMessage getAsJsonObject error: " + e.toString());
			// On any failure the partial object is dropped and null is returned, so callers must
			// check for null.
			json = null;
		}
		
		return json;		
	}
}
