/*
 * Builds API and download requests and passes them to one shared HttpSynRequest. Most methods
 * first call prepareParam, which checks connectivity and, for session calls, adds the stored
 * session and requires the hosts to be set. Each method then fills a Request with host, API bean,
 * processing type, result class, parameters, requester id and a manager listener. initServerInfos
 * must run before any session call succeeds, and destroyClient undoes it. A true return only means
 * execute was called; results go to the listener.
 */
package com.zallano.clinic.android.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.BaseTalkBeanAry;
import com.zallano.clinic.android.entity.BaseTalkMsg;
import com.zallano.clinic.android.entity.PersonalInfoAry;
import com.zallano.clinic.android.entity.gson.MyProfile;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.manager.DownloadFileManager;
import com.zallano.clinic.android.manager.MessageManager;
import com.zallano.clinic.android.manager.PersonalManager;
import com.zallano.clinic.android.manager.TalkManager;
import com.zallano.clinic.android.manager.UpgradeManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.system.NetworkDetector;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.OtherUtilities;
import com.zallano.clinic.android.utility.Print;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpHost;

public class HttpKit {
	private static final String TAG = HttpKit.class.getSimpleName();
	private HttpHost mApiHost = null;
	private HttpHost mApiHttpsHost = null;
	private HttpHost mStaticResHost = null;
	/**
	 * Read once per instance from the config key, falling back to the literal address when the key
	 * is absent.
	 */
	private HttpHost mRootHost = HttpHost.create(SLYSH.config.getString("key.root.host", "203.0.113.60"));
	private HttpSynRequest mSynRequest = null;

	public HttpKit(Context context) {
		mSynRequest = new HttpSynRequest();
	}
	
	/**
	 * The API host uses the given port with HttpHost's default scheme. The HTTPS host reuses the
	 * same domain on fixed port 443 with scheme "https". Static resources use a separate address
	 * and port.
	 */
	public void initServerInfos(String apiDomain, int apiPort, String ipAddr, int IpPort) {
		mApiHost = new HttpHost(apiDomain, apiPort);
		mApiHttpsHost = new HttpHost(apiDomain, 443, "https");
		mStaticResHost = new HttpHost(ipAddr, IpPort);
	}

	/**
	 * Cancels every pending request and clears the hosts. Later session calls then fail in
	 * prepareParam until initServerInfos runs again, while the HttpSynRequest itself stays in
	 * place.
	 */
	public void destroyClient() {
		if (mSynRequest != null) {
			mSynRequest.cancelAll();
		}
		mApiHost = null;
		mApiHttpsHost = null;
		mStaticResHost = null;
	}

	/**
	 * Cancels only the request whose requester id matches. For example, sendTalkMms and getTalkMms
	 * use the message serial number as that id.
	 */
	public void cancelSynRequest(String reqId) {
		if (mSynRequest != null) {
			mSynRequest.cancelOne(reqId);
		}
	}
	
	
	
	/**
	 * 准备请求参数,检查网络,登陆态
	 * 
	 * @param params
	 * @param needLogin 需要会话
	 * @param showToast 网络不可用时是否提示
	 * @return
	 */
	private boolean prepareParam(
		HashMap<String, String> params, boolean needLogin, boolean showToast) {
	
		// 参数检查
		if (!NetworkDetector.isNetworkAvaliable()) {
			// When the network is down, this returns false before any session check, and a toast
			// appears only when the caller asked for one.
			if (showToast) {
				OtherUtilities.showToast("网络连接不可用");
			}
			Print.d(TAG, "The network connection is unavailable!");
			return false;
		}
	
		// 获取ss参数
		if (needLogin) {
			// The session is reread from config on every call. A missing key yields null, and
			// TextUtils.isEmpty treats null and "" the same, so the call is rejected.
			String ssStr = SLYSH.config.getString(
				"key.account.session", null);
			if (TextUtils.isEmpty(ssStr)) {
				return false;
			} else {
				// The host check runs only for calls that need a session. If initServerInfos has
				// not run, or destroyClient cleared the hosts, even a valid session is refused.
				if (null == mApiHost || null == mApiHttpsHost
					|| null == mStaticResHost) {
					Print
						.e(TAG,
							"The host is not prepared, something has be wrong, need check!");
					return false;
				}
				// 添加会话
				params.put("ss", ssStr);
			}
		}
	
		return true;
	}

	/**
	 * Defaults showToast to true. Only testHttpApi and sendTalkMms use this overload, so only they
	 * show a toast when offline; the other session calls fail silently.
	 */
	private boolean prepareParam(
		HashMap<String, String> params, boolean needLogin) {
		return prepareParam(params, needLogin, true);
	}

	
	
	/*
	 * 检测http接口功能
	 * 
	 * @param params
	 * @return
	 */
	public boolean testHttpApi(HashMap<String, String> params, String reqid) {

		if (!prepareParam(params, true)) {
			return false;
		}

		// The response is processed as key/value data and parsed into an Integer, then delivered
		// to AccountManager.
		Request req = new Request(mApiHost, HttpApi.API_TEST_MESSAGE);
		req.type = Request.ProcessType.KVALUE;
		req.cls = Integer.class;
		req.method = Request.Method.POST;
		req.params = params;
		req.requesterId = reqid;
		req.mBaseListener = AccountManager.getInstance();
		mSynRequest.execute(req);

		return true;
	}

	/**
	 * 下载文件
	 * 
	 * @param at
	 *            资源标识
	 * @param url
	 *            下载地址
	 * @param savepath
	 *            下载文件存放地址
	 * @param reqId
	 *            请求id
	 * @return
	 */
	public boolean downFile(HttpApi.AType at, String url, String savepath, String reqId) {
		// No session is required here, so no "ss" parameter is added. Only connectivity is
		// checked.
		if (!NetworkDetector.isNetworkAvaliable()) {
			Print.d(TAG, "The network connection is unavailable!");
			return false;
		}

		try {
			URL u = new URL(url);
			HttpHost host = new HttpHost(u.getHost(), u.getPort(), u.getProtocol());
			HttpApi.ABean apibean = new HttpApi.ABean(at, u.getPath());

			Request req = new Request(host, apibean, false);
			req.type = Request.ProcessType.FILE;
			req.method = Request.Method.GET;
			// With ProcessType.FILE, the response is written to this path rather than parsed.
			req.filePath = savepath;
			req.requesterId = reqId;
			req.mBaseListener = DownloadFileManager.getInstance();
			mSynRequest.execute(req);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 下载APK
	 * @param url
	 * @param savepath
	 * @param reqId
	 * @return
	 */
	public boolean downAPK(String url, String savepath, String reqId){
		// Unlike downFile, this makes no connectivity check before building the request. It
		// reports false only when the URL cannot be parsed.
		try {
			URL u = new URL(url);
			HttpHost host = new HttpHost(u.getHost(), u.getPort(), u.getProtocol());
			HttpApi.ABean apibean = new HttpApi.ABean(HttpApi.AType.DOWNLOAD_APK_NOR, u.getPath());

			Request req = new Request(host, apibean, false);
			req.type = Request.ProcessType.FILE;
			req.method = Request.Method.GET;
			req.filePath = savepath;
			req.requesterId = reqId;
			req.mBaseListener = UpgradeManager.getInstances();
			mSynRequest.execute(req);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	/**
	 * 获取消息列表
	 * 
	 * @return
	 */
	public boolean retrieveMessage() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Passing false keeps this call silent when offline, since it can run without a user
		// action that needs feedback.
		if (!prepareParam(params,true, false)) {
			return false;
		}
		Request req = new Request(mApiHost, HttpApi.API_GET_MESSAGE);
		req.type = Request.ProcessType.KVALUE;
		req.cls = BaseTalkBeanAry.class;
		req.method = Request.Method.POST;
		req.params = params;
		// A null requester id means cancelSynRequest cannot target this request on its own; only
		// destroyClient's cancelAll reaches it.
		req.requesterId = null;
		req.mBaseListener = MessageManager.getInstance();
		mSynRequest.execute(req);
		return true;
	}
	
	public boolean getMyProfile() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!prepareParam(params,true, false)) {
			return false;
		}
		Request req = new Request(mApiHost, HttpApi.API_MY_PROFILE);
		req.type = Request.ProcessType.KVALUE;
		req.cls = MyProfile.class;
		req.method = Request.Method.POST;
		req.params = params;
		req.requesterId = null;
		req.mBaseListener = AccountManager.getInstance();
		mSynRequest.execute(req);
		return true;
	}
	
	public boolean getPersonalInfo(String uids) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!prepareParam(params,true, false)) {
			return false;
		}
		// The argument is sent unchanged as a single "uid" value, and the response is parsed as
		// PersonalInfoAry for PersonalManager.
		params.put("uid", uids);
		Request req = new Request(mApiHost, HttpApi.API_GET_PERSONAL_INFO);
		req.type = Request.ProcessType.KVALUE;
		req.cls = PersonalInfoAry.class;
		req.method = Request.Method.POST;
		req.params = params;
		req.requesterId = null;
		req.mBaseListener = PersonalManager.getInstance();
		mSynRequest.execute(req);
		return true;
	}
	
	/**
	 * 获取对话信息
	 * 
	 * @param talkid
	 * @return
	 */
	public boolean retrieveTalkInfo(String talkid) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!prepareParam(params,true, false)) {
			return false;
		}
		params.put("talkid", talkid);
		Request req = new Request(mApiHost, HttpApi.API_GET_TALK_INFO);
		req.type = Request.ProcessType.KVALUE;
		req.method = Request.Method.POST;
		req.params = params;
		req.requesterId = null;
		req.mBaseListener = TalkManager.getInstance();
		mSynRequest.execute(req);
		return true;
	}
	
	/**
	 * 上传消息
	 * 
	 * @param mms
	 * @return
	 */
	public boolean sendTalkMms(BaseTalkMsg mms) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!prepareParam(params,true)) {
			return false;
		}

		// The parameters are filled after the Request is created, and the same map is attached
		// further down, so every entry below is sent.
		Request req = new Request(mApiHost, HttpApi.API_SEND_MMS);
		params.put("id", mms.msgSerialNum);
		params.put("mime", mms.mime);
		params.put("time", String.valueOf(mms.msgTime));
		// Only the exact mime "text/plain" sends the content inline. Any other type is sent as a
		// file upload with size and filename. mms.mime must be non-null, or equals throws here.
		if (mms.mime.equals("text/plain")) {
			params.put("text", mms.content);
		} else {
			params.put("size", String.valueOf(mms.fileSize));
			params.put("filename", String.valueOf(mms.fileName));
			// Duration is added for any mime containing "audio" or "video", for example
			// "audio/amr" or "video/mp4".
			if (mms.mime.contains("audio") || mms.mime.contains("video")) {
				params.put("duration", String.valueOf(mms.duration));
			}

			HashMap<String, File> files = new HashMap<String, File>();
			// The attachment goes under the form field "file", read from mms.filePath when the
			// request executes.
			files.put("file", new File(mms.filePath));
			req.files = files;
		}
		// The talk id is sent under the key "uid", not "talkid" as in retrieveTalkInfo.
		params.put("uid", mms.talkId);

		req.type = Request.ProcessType.KVALUE;
		req.cls = Object.class;
		req.method = Request.Method.POST;
		req.params = params;
		// Using the message serial number as requester id lets TalkManager match the response to
		// the message, and lets cancelSynRequest cancel this upload.
		req.requesterId = mms.msgSerialNum;
		req.mBaseListener = TalkManager.getInstance();
		mSynRequest.execute(req);
		return true;
	}
	
	/**
	 * 标记已读消息
	 * 
	 * @param serial
	 * @return
	 */
	public boolean ackMessage(long serial) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!prepareParam(params,true, false)) {
			return false;
		}
		// The serial is sent as a decimal string. For example, 42L becomes "42".
		params.put("serial", "" + serial);
		Request req = new Request(mApiHost, HttpApi.API_ACK_MESSAGE);
		req.type = Request.ProcessType.KVALUE;
		req.cls = List.class;
		req.method = Request.Method.POST;
		req.params = params;
		req.requesterId = null;
		req.mBaseListener = MessageManager.getInstance();
		mSynRequest.execute(req);
		return true;
	}

	/**
	 * 获取对话的服务的mms
	 * 
	 * @param msgSerialNum
	 * @param thumbnail
	 * @param filepath
	 * @return
	 */
	public boolean getTalkMms(String msgSerialNum, boolean thumbnail, String filepath) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!prepareParam(params,true, false)) {
			return false;
		}
		params.put("id", msgSerialNum);
		// The flag is sent as "1"/"0" and mirrored in arg0 as 1/0. The handler receiving the saved
		// file can therefore tell a thumbnail from the full media.
		params.put("thumbnail", thumbnail ? "1" : "0");
		Request req = new Request(mApiHost, HttpApi.API_GET_MMS);
		// A FILE-type POST: the session and id are sent as form parameters, and the response body
		// is saved to filepath.
		req.type = Request.ProcessType.FILE;
		req.cls = List.class;
		req.method = Request.Method.POST;
		req.params = params;
		req.filePath = filepath;
		req.requesterId = msgSerialNum;
		req.mBaseListener = TalkManager.getInstance();
		req.arg0 = thumbnail ? 1 : 0;
		mSynRequest.execute(req);
		return true;
	}
}
