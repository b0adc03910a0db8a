/*
 * Represents one "JMG" notification that members were added to a group: parseNotifyMsg requires a
 * non-empty "join" array but keeps only the group-level keys "time", "gt", "group", "src" and
 * "srcm", and getJson writes those keys plus an empty "join" array.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
发送对象：（为某一群或某些好友）发送添加群成员的通知
消息格式：
{		“type”:”JMG”,		//群组成员变更时间戳（long ）毫秒单位 做版本号，每个群一份，区分数据是否发生变化		“time”:”1399412605896”,		//群组类型 1为讨论群 2为病例群 3为好友约定群		“gt”:”2”		//2、	添加新成员到群，成员用mobile区分。		//如果 type为2则为病例群, mobile对应的成员为原添加者，即病例发布者			“group”:”2000150”,		//op——user对应的uid		“src”:”13”,		 //op——user手机号码		“srcm”:”...”,		“join”:[			{"uid":"29",  "mobile":"...", "name":"..."}]}
*/
public class JMG  extends PushMessage {

	public final String type = "JMG";

	public long time = 0;
	public int groupType = 0;                               //群聊天标识，2为群，1为讨论组
	public String talkId = null;
	public long opeUid = 0;
	public String opeMobile = null;
	
	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getJson() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("time", time);
			json.put("gt", groupType);
			json.put("group", talkId);
			json.put("src", opeUid);
			json.put("srcm", opeMobile);
			
			// The array is always empty because the instance keeps no member list, so feeding this
			// output back into parseNotifyMsg yields null.
			JSONArray jsonArray = new JSONArray();		
			json.put("join", jsonArray);			

			jsonString = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public static JMG parseNotifyMsg(JSONObject json) {
		JMG jmg = null;
		try {		
			// getJSONArray throws if "join" is missing or not an array, which the catch turns into
			// null; an empty array returns null before an instance is created or any other key is
			// read.
			JSONArray joinUserList = json.getJSONArray("join");
			if (joinUserList.length() == 0)
				return null;

			jmg = new JMG();	
			jmg.time = getLong(json, "time");
			jmg.groupType = getInt(json, "gt");
			jmg.talkId  = getString(json, "group");
			jmg.opeUid = getLong(json, "src");
			jmg.opeMobile  = getString(json, "srcm");
			
		}
		catch (Exception e) {
			Print.e("JMG", "parseNotifyMsg -- error info=" + e.getMessage());
			jmg = null;
		}

		return jmg;
	}
	
	
}
