/*
 * Represents one "LMG" notification that members left or were removed from a group, with the
 * affected members kept as a uid-to-mobile map. parseNotifyMsg reads the group-level keys and then
 * turns each "leave" entry into a map entry; getJson writes the same keys and rebuilds the "leave"
 * array from the map.
 */
package com.zallano.clinic.android.push.message;

import com.zallano.clinic.android.utility.Print;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*群成员处理 消息通知
消息格式：
{      “type”:”LMG”,      “time”:”1399478506751”,     //群组类型 1为讨论群 2为病例群 3为好友约定群,4为医助群    	“gt”:”2”,
/ltype: 成员离开类型 1离开 2删除 3解散  4由群聊转为讨论组
 	“ltype”:”1”,  
 //群组ID	“group”:”2000150”，
 	//op——user，操作成员对应的uid。系统删除时，此项为0
	“src”:”13”,		 //op——user手机号码系统删除时为system	“srcm”:”...”,	//如果是离开或删除，则为离开或删除的成员用mobile区分，如果是解散，则为剩下的完整的成员列表({"type":"LMG", "time":"1399412605896", "gt":"3","ltype":"3","group":"null","src":"system","srcm":"system","leave":[{"uid":"0", "mobile":"..."}, {"uid":"0", "mobile":"..."}]})
													消息发给所有群成员}*/
													
public class LMG  extends PushMessage {

	public final String type = "LMG";

	public long time = 0;
	public int groupType = 0;                               //群聊天标识：2为群聊，1为讨论组
	public int opeType = 0 ;		/*离开类型——1离开  2删除  3解散  4由群聊转为讨论组*/
	public String talkId = null;
	public long opeUid = 0;
	public String opeMobile = null;
	/**
	 * Stays null until parseNotifyMsg or the caller assigns it, and getJson needs it non-null:
	 * iterating a null map throws NullPointerException, which getJson's catch does not handle.
	 */
	public Map<Long, String> leaveMembers = null;
	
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
			json.put("ltype", opeType);
			json.put("group", talkId);
			json.put("src", opeUid);
			json.put("srcm", opeMobile);
			
			JSONArray jsonArray = new JSONArray();
			// HashMap iteration order is unspecified, so "leave" entries may come out in a
			// different order than they were parsed.
			Iterator<Long> it = leaveMembers.keySet().iterator();
			while (it.hasNext()) {
				Long uid = it.next();

				JSONObject leavejson = new JSONObject();
				leavejson.put("uid", uid);
				leavejson.put("mobile", leaveMembers.get(uid));

				jsonArray.put(leavejson);			
			}
			json.put("leave", jsonArray);			

			jsonString = json.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	public static LMG parseNotifyMsg(JSONObject json) {
		LMG lmg = null;
		try {		
			lmg = new LMG();	
			lmg.time = getLong(json, "time");
			lmg.groupType = getInt(json, "gt");
			lmg.opeType = getInt(json, "ltype");
			lmg.talkId  = getString(json, "group");
			lmg.opeUid = getLong(json, "src");
			lmg.opeMobile  = getString(json, "srcm");
			
			// An empty "leave" array leaves this map empty and the message is still returned; a
			// missing or non-array "leave" throws and yields null.
			lmg.leaveMembers = new HashMap<Long, String>();
			JSONArray memberUserList = json.getJSONArray("leave");
			if (memberUserList.length() > 0) {			
				for (int i = 0; i < memberUserList.length(); i++) {	
					// Each element is turned into text and reparsed, so an element that is not a
					// JSON object throws and discards the whole message.
					JSONObject jsonUser = new JSONObject(memberUserList.get(i).toString());		
					
					Long uid   = jsonUser.getLong("uid");
					String userMobile = jsonUser.getString("mobile");

					// A repeated uid overwrites the earlier entry:
					// [{"uid":5,"mobile":"a"},{"uid":5,"mobile":"b"}] yields {5="b"}.
					lmg.leaveMembers.put( uid,  userMobile);
				}			
			}
				
		}
		catch (Exception e) {
			Print.e("LMG", "parseNotifyMsg -- error info=" + e.getMessage());
			lmg = null;
		}

		return lmg;
	}
	
	
}
