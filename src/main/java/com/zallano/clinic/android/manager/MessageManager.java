/*
 * Handles the responses of message-fetch requests: each returned item's body is turned into a
 * typed push message, grouped by its type code, and the groups are then acted on. Single-chat
 * messages go to TalkManager, and clinic order details from SBM messages are saved into
 * SLYSH.config. After a successful fetch, and for any other request type routed here, the highest
 * item id in the result is acknowledged through SLYSH.htKit.ackMessage when it is nonzero. A
 * failed fetch shows the server's message as a toast and is not acknowledged. Besides the lazily
 * created single instance the class keeps no state.
 */
package com.zallano.clinic.android.manager;

import com.zallano.clinic.android.entity.BaseTalkBean;
import com.zallano.clinic.android.entity.BaseTalkBean.BodyEntity;
import com.zallano.clinic.android.net.BaseListener;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.net.http.Progress;
import com.zallano.clinic.android.net.http.Result;
import com.zallano.clinic.android.push.message.PushMessage;
import com.zallano.clinic.android.push.message.SBM;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description IM消息接收/解析的控制器
 *
 */
public class MessageManager implements BaseListener {
	/**
	 * Created by the first getInstance call and reused by every later call.
	 */
	private static MessageManager instance = null;
	private static final String TAG = MessageManager.class.getSimpleName();

	private MessageManager() {
	}

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
		
	}


	/**
	 * 接收到 消息主推，获取消息 /主推认证成功回调方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onThreadResponse(Result result) {
		// A null result or a missing result bean is how a cancelled request arrives; returning
		// here also skips the acknowledgement.
		if (result == null || result.retbean == null) {//如果请求被取消，下面不执行
			Print.w(TAG, "this request is cancel, so ignore.");
			return;
		}
		// The unchecked cast assumes every request routed to this listener returns a list of
		// BaseTalkBean, since both the fetch branch and the acknowledgement read it.
		List<BaseTalkBean> msgBeans = (List<BaseTalkBean>) result.retbean.getResult();	
		switch (result.req.api.atype) {
		case GET_MESSAGE:
			// On failure the break leaves the switch before the default branch, so nothing is
			// acknowledged for this batch.
			if (result.opCode != 1) {//获取消息失败
				OtherUtilities.showToast(result.retbean.getMsg());
				break;
			}
			// Only each bean's body is parsed here; the id used for acknowledgement is read from
			// the bean itself in pareseMsgId.
			List<BodyEntity> messages = new ArrayList<>();
			for (BaseTalkBean bean : msgBeans) {
				messages.add(bean.getBody());
			}
			// No break follows: control falls through into default, so a successful fetch is
			// acknowledged only after parseMessage has handled it.
			parseMessage(messages);
			// 解析后继续执行下面的确认逻辑
		default:
			// +++主推认证+++ 
			if (result == null) {//如果请求被取消，下面不执行
				Print.w(TAG, "this request is cancel, so ignore.");
			} else {
				// The largest id in the batch is acknowledged, so for ids 5, 12 and 9 the server
				// receives 12. A null list gives 0, which skips the acknowledgement.
				long serial = pareseMsgId(msgBeans);
				//+++主推解析的MsgID告知服务器说收到了消息+++
				if (0 != serial) {
					SLYSH.htKit.ackMessage(serial);//确认消息收到（解析成功后）
					Print.w(TAG, "ackMessage serial=" + serial);
				} else {
					Print.w(TAG, "ackMessage serial= 0 ");
				}
			}
			break;
		}
	}
	/**
	 * 解析消息主推的MsgID
	 */
	@SuppressWarnings("unchecked")
	private long pareseMsgId(List<BaseTalkBean> messages) {
		// Starts at 0 so that a null or empty list yields 0, which onThreadResponse treats as
		// nothing to acknowledge.
		long maxSerial = 0L;
		if (messages != null) {
			for (BaseTalkBean bean : messages) {
				long serial = Long.valueOf(bean.getId());
				if (serial > maxSerial) {
					maxSerial = serial;
				}
			}
			Print.d(TAG, String.format("maxSerial = %s", maxSerial));
		}
		return maxSerial;
	}

	/**
	 * 解析消息:多消息解析
	 */
	@SuppressWarnings("unchecked")
	private long parseMessage(List<BodyEntity> messages) {
		// Tracks the largest pmId among the parsed messages and returns it, or 0 when nothing was
		// parsed.
		long maxSerial = 0L;
		if (messages != null) {
			// Groups messages by type code so each kind is handled once per batch, with messages
			// kept in arrival order inside a group.
			HashMap<String, ArrayList<PushMessage>> messageList = new HashMap<>();
			
			for (BodyEntity message : messages) {
				if (message != null) {
					PushMessage pushMessage = PushMessage.build(message);
					
					// Bodies that PushMessage.build cannot turn into a message are dropped and do
					// not count toward maxSerial.
					if (pushMessage == null) continue;
					
					String type = pushMessage.getType();
					Print.d(TAG, String.format("type=%s msg=%s", type, pushMessage.getJson()));
					long serial = pushMessage.pmId;
					if (serial > maxSerial) {
						maxSerial = serial;
					}
					
					// Each recognised type is appended to its own group; type codes not listed in
					// this chain are dropped.
					if (type.equals("PMS")) {
						checkKey("PMS", messageList);
						messageList.get("PMS").add(pushMessage);
					}
					else if (type.equals("IYM")) {
						checkKey("IYM", messageList);
						messageList.get("IYM").add(pushMessage);
					}
					else if (type.equals("ACC")) {
						checkKey("ACC", messageList);
						messageList.get("ACC").add(pushMessage);
					}
					else if (type.equals("ADC")) {
						checkKey("ADC", messageList);
						messageList.get("ADC").add(pushMessage);
					} 
					else if (type.equals("WAF")) {
						checkKey("WAF", messageList);
						messageList.get("WAF").add(pushMessage);
					} 
					else if (type.equals("CAF")) {
						checkKey("CAF", messageList);
						messageList.get("CAF").add(pushMessage);
					} 
					else if (type.equals("DLF")) {
						checkKey("DLF", messageList);
						messageList.get("DLF").add(pushMessage);
					} 
					else if (type.equals("MMS") || type.equals("MMG")) {
						checkKey("MMG", messageList);
						messageList.get("MMG").add(pushMessage);
					} 
					else if (type.equals("AMS")) {//广播
						checkKey("AMS", messageList);
						messageList.get("AMS").add(pushMessage);
					} 
					else if (type.equals("JMG")) {
						// JMG and LMG discard the MMG group collected so far in this batch; chat
						// messages after them start a new group. For the order MMS, JMG, MMS only
						// the last MMS reaches the handler.
						messageList.remove("MMG");
					}
					else if (type.equals("LMG")) {
						messageList.remove("MMG");
					} 
					else if (type.equals("DLD") || type.equals("DLT")) {//删除聊天信息，不做处理
					} 
					else if (type.equals("MFG")) {
						checkKey("MFG", messageList);
						messageList.get("MFG").add(pushMessage);
					} 
					else if (type.equals("JGI")) {//聊天组信息
						checkKey("JGI", messageList);
						messageList.get("JGI").add(pushMessage);
					} 
					else if (type.equals("CJG")) {
						checkKey("CJG", messageList);
						messageList.get("CJG").add(pushMessage);
					} 
					else if (type.equals("SBM")) {
						checkKey("SBM", messageList);
						messageList.get("SBM").add(pushMessage);
					} 
					else if (type.equals("CNM")) {
											
						checkKey("CNM", messageList);
						messageList.get("CNM").add(pushMessage);
					}
				}
			}
			//循环迭代每种类型的消息，做业务处理。
			for (String key : messageList.keySet()) {
				if (key.equals("PMS")) {
			
				} else if (key.equals("IYM")) {
				} else if (key.equals("ACC")) {
				} else if (key.equals("ADC")) {
					
				}else if (key.equals("WAF")) {
				} else if (key.equals("CAF")) {
				} else if (key.equals("DLF")) {
				} else if (key.equals("MMG")) {//收到聊天单聊消息（处理简单）
					TalkManager.getInstance().onReceivedMMSAndMMG(messageList.get(key));
				} else if (key.equals("MFG")) {
				} else if (key.equals("AMS")) {//广播
				} else if (key.equals("JGI")) {
				} else if (key.equals("CJG")) {
				} else if (key.equals("SBM")) {
					// 诊所安排的订单（ot 1 督脉，2 私人医生；srcm 订单ID），对话列表据此显示
					for (PushMessage message : messageList.get(key)) {
						SBM sbm = (SBM) message;
						String prefix = sbm.ot == 1 ? "key.dumai" : sbm.ot == 2 ? "key.pridoc" : null;
						if (prefix != null) {
							SLYSH.config.put(prefix + ".orderid", sbm.srcm);
							// The time is stored multiplied by 1000, so a value of 1700 is saved
							// as 1700000, and the has.read key is set to 1.
							SLYSH.config.put(prefix + ".order.TIME", sbm.time * 1000);
							SLYSH.config.put(prefix + ".order.has.read", 1);
						}
					}
					// Exactly one UI message 30093 is sent per batch, after all SBM messages are
					// stored, even if none had a usable ot.
					TalkManager.getInstance().sendNoResponseUiHandlerMsg(30093, 0, null);
				} else if (key.equals("CNM")) {
					}
				}
			Print.d(TAG, String.format("maxSerial = %s", maxSerial));
			}
		
		return maxSerial;
	}


	/**
	 * 确保消息类型对应的列表存在
	 */
	private void checkKey(String key,
			HashMap<String, ArrayList<PushMessage>> hp) {
		// Creates the list on the first use of a key so the caller's get(key).add never gets null;
		// an existing list is left as it is.
		if (!hp.containsKey(key)) {
			ArrayList<PushMessage> al = new ArrayList<>();
			hp.put(key, al);
		}
	}

	/**
	 * 接收数据的进度
	 */
	@Override
	public void onThreadProgress(Progress progress) {
		
		
	}

	/**
	 * The progress and Netroid callbacks have empty bodies; results are handled only in
	 * onThreadResponse.
	 */
	@Override
	public void onNetroidResponse(HttpApi.AType apiType, int opCode, ResultBean<?> data,
			Object obj) {
		
	}
}
