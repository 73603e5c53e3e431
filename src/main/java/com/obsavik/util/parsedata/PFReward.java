/*
 * Typed accessors for a Parse "Reward" object (item type, item id, value and target id) and a JSON
 * export that uses the same field names as keys.
 */
package com.obsavik.util.parsedata;

import com.obsavik.common.util.HLLog;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONObject;

@ParseClassName("Reward")
public class PFReward extends ParseObject {
	static final String FIELD_ITEM_TYPE = "item_type";
	static final String FIELD_ITEM_ID = "item_id";
	static final String FIELD_VALUE = "value";
	static final String FIELD_TARGET_ID = "target_id";
	
	public String getItemType()
	{
		return getString(FIELD_ITEM_TYPE);
	}
     
	public int getItemId()
	{
		return getInt(FIELD_ITEM_ID);
	}
	
	public int getValue()
	{
		return getInt(FIELD_VALUE);
	}

	public int getTargetId()
	{
		return getInt(FIELD_TARGET_ID);
	}	
	
	public JSONObject getAsJson()
	{
		JSONObject root = new JSONObject();
		
		try {
			root.put("objectId", getObjectId());
			// A null item type passed to put removes the key rather than storing it, so the JSON
			// may lack item_type. Any exception returns null instead.
			root.put(FIELD_ITEM_TYPE, getItemType());
			root.put(FIELD_ITEM_ID, getItemId());
			root.put(FIELD_VALUE, getValue());
			root.put(FIELD_TARGET_ID, getTargetId());
		} catch (Exception e) 
		{
			HLLog.Log(e.toString());
			root = null;
		}
		  
		return root;
	}
	
}
