/*
 * Holds a reply as an org.json JSONObject beside the inherited status, action and message; the
 * constructor starts with an empty object rather than null.
 */
package com.brivezo.net.result;

import org.json.JSONObject;

public class JSONResult extends HttpResult
{
	private JSONObject	jsonData;

	public JSONResult()
	{
		jsonData = new JSONObject();
	}

	public JSONObject getJsonData()
	{
		return jsonData;
	}

	public void setJsonData(JSONObject jsonData)
	{
		this.jsonData = jsonData;
	}

	@Override
	public String toString()
	{
		return "JSONResult [jsonData=" + jsonData + ", status=" + status + ", action=" + action + ", message=" + message
				+ "]";
	}
}
