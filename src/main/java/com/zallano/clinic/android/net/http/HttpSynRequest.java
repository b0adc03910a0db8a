/*
 * Queues HTTP requests per instance and runs them on a shared pool of five workers, reporting
 * outcomes to each request's listener as a Result whose opCode gives success or the kind of
 * failure. The constructor starts a dispatcher thread. For each request, the dispatcher takes a
 * semaphore permit, drops queued GET_MESSAGE requests when it has just taken one, and submits a
 * DoRquestThread, which calls processRequest and returns the permit. processRequest builds a POST
 * or GET, sends it with the shared client and parses the reply in processHttpResponse according to
 * the request's ProcessType. Requests with a requesterId are tracked in static maps while in
 * flight, so cancelOne and cancelAll can drop them from the queue or abort them, and an aborted
 * call ends with opCode 15.
 */
package com.zallano.clinic.android.net.http;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.system.NetworkDetector;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.reminder.YiXinReminderActivity;
import com.zallano.clinic.android.utility.FileLog;
import com.zallano.clinic.android.utility.Print;
import com.zallano.clinic.android.utility.WakeLockPhone;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class HttpSynRequest {
	/**
	 * Static and reassigned by every constructor call, so all instances and their workers share
	 * whichever client was created last.
	 */
	private static DefaultHttpClient mClient = null;
	private static ExecutorService mNewCachedThreadPool = Executors.newFixedThreadPool(5);
	/**
	 * Its five permits match the pool size: the dispatcher takes one before each request and the
	 * worker returns it, so at most five requests are past the queue at once and the rest stay
	 * queued, where they can still be cancelled or dropped.
	 */
	private static Semaphore poolThreadGetResourcesNumberSemaphore = new Semaphore(5);
	/**
	 * In-flight requests keyed by requesterId; only requests with a non-empty id are entered, and
	 * a later request with the same id replaces the earlier entry.
	 */
	private static HashMap<String, HttpRequestBase> mOperationBuf = new HashMap<String, HttpRequestBase>();
	/**
	 * Ids whose in-flight call was aborted; this map and mOperationBuf are read and written only
	 * while holding the mOperationBuf lock.
	 */
	private static HashMap<String, String> mInterruptedBuf = new HashMap<String, String>();

	private String TAG = getClass().getSimpleName();
	private SendRequestThread mDispatichRequestThread;

	/**
	 * 异步请求的任务队列，等待排队请求执行
	 */
	private final LinkedBlockingQueue<Request> workQueue = new LinkedBlockingQueue<Request>();
	private WakeLockPhone mWakeLock = new WakeLockPhone();

	/**
	 * Each instance starts its own dispatcher thread, which runs until interrupted and serves only
	 * this instance's queue.
	 */
	public HttpSynRequest() {
		mClient = HttpUtil.getHttpClient();
		mDispatichRequestThread = new SendRequestThread();
		mDispatichRequestThread.start();
	}

	/**
	 * 取消指定请求
	 * 
	 * @param requesterId
	 */
	public void cancelOne(String requesterId) {
		if (TextUtils.isEmpty(requesterId)) {
			return;
		}

		final String reqId = requesterId;
		// Under the lock, an id with no live entry has either not started or already finished, so
		// the queue is searched and a match is reported with opCode 15; a live call is aborted and
		// marked so that its worker reports 15 too.
		synchronized (mOperationBuf) {
			HttpRequestBase op = mOperationBuf.remove(requesterId);
			if (op == null || op.isAborted()) {
				cancelInQueue(new Request.RequestFilter() {
					@Override
					public boolean apply(Request request) {
						return reqId.equals(request.requesterId);
					}
				}, true);
			} else {
				op.abort();
				mInterruptedBuf.put(requesterId, requesterId);
			}
		}
	}

	/**
	 * 取消所有请求
	 */
	public void cancelAll() {
		// Queued requests are reported as interrupted and removed first, then each live call is
		// aborted and marked; entries stay in mOperationBuf until their workers remove them.
		cancelInQueue(new Request.RequestFilter() {
			@Override
			public boolean apply(Request request) {
				return true;
			}
		}, true);

		synchronized (mOperationBuf) {
			for (Iterator<Map.Entry<String, HttpRequestBase>> iter = mOperationBuf
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, HttpRequestBase> entry = iter.next();
				String requesterId = entry.getKey();
				HttpRequestBase op = entry.getValue();
				if (op != null && !op.isAborted()) {
					op.abort();
					mInterruptedBuf.put(requesterId, requesterId);
				}
			}
		}
	}

	/**
	 * With notifyUi set, the listener is called on the caller's thread before the request is
	 * removed; an exception from it is swallowed, which leaves that request queued and moves on to
	 * the next one.
	 */
	private void cancelInQueue(Request.RequestFilter filter, boolean notifyUi) {
		Iterator<Request> it = workQueue.iterator();
		while (it != null && it.hasNext()) {
			try {
				Request request = it.next();
				if (request != null && filter.apply(request)) {
					if (notifyUi) {
						Result result = new Result(request);
						// interrupted
						result.opCode = 15;
						if (request.mBaseListener != null) {
							request.mBaseListener.onThreadResponse(result);
						}
					}

					it.remove();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 向服务器请求
	 * 
	 * @param request
	 */
	public void execute(Request request) {
		Print.v(TAG, "requestBufferSize = " + workQueue.size());
		try {
			// put on this unbounded queue does not wait for space; if the caller is interrupted,
			// the request is not queued and the failure is only logged.
			workQueue.put(request);
		} catch (InterruptedException e) {
			Print.w(TAG, "thread id = " + mDispatichRequestThread.getId());
			Print.w(TAG, "thread runing = "
					+ mDispatichRequestThread.isAlive());
			Print.w(TAG, "thread state = "
					+ mDispatichRequestThread.getState());
			Print.w(TAG, "execute", e);
		}
	}

	/**
	 * Http访问请求分发
	 */
	private class SendRequestThread extends Thread {
		SendRequestThread() {
			super("SynHTTPRequestThread");
		}

		@Override
		public void run() {
			super.run();
			Print.w(TAG, "SendRequestThread is started!");
			try {
				while (!this.isInterrupted()) {
					// The permit is taken before the request, so while five calls run the
					// dispatcher waits here and newly queued requests stay cancellable.
					poolThreadGetResourcesNumberSemaphore.acquire();
					Request request = workQueue.take();
					if (request != null) {
						// The wake lock covers only the queue filtering and the hand-off to the
						// pool, not the HTTP call itself.
						mWakeLock.wake();
						try {
							// Before a GET_MESSAGE is submitted, the GET_MESSAGE requests still queued
							// are dropped without notice, since the one being sent makes them redundant.
							final boolean sendsGetMessage = HttpApi.AType.GET_MESSAGE == request.api.atype;
							cancelInQueue(new Request.RequestFilter() {
								@Override
								public boolean apply(Request request) {
									boolean canRemove = sendsGetMessage && HttpApi.AType.GET_MESSAGE == request.api.atype;
									if (canRemove) {
										Print.w(TAG,
												"remove more request,what="
														+ request.api.atype);
									}

									return canRemove;
								}
							}, false);

							mNewCachedThreadPool.submit(new DoRquestThread(
									request));
						} catch (Exception e) {
						} finally {
							mWakeLock.release();
						}
					} else {
						Print.w(TAG, "BlockingQueue take elment is null.");
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				Print.w(TAG, "SendRequestThread is end!");
			}
		}
	}

	class DoRquestThread implements Runnable {
		private Request request;

		public DoRquestThread(Request request) {
			this.request = request;
		}

		@Override
		public void run() {
			try {
				Print.d("DoRquestThread", String.format(
						"start new DoRquestThread url=%s",
						request.host.getHostName() + request.api.url));
				processRequest(request);
			} finally {
				// Returns the permit taken by the dispatcher, even if processRequest throws.
				poolThreadGetResourcesNumberSemaphore.release();
			}
		}
	}

	/**
	 * Sends the call, turns any failure into an opCode, then delivers one Result to the listener
	 * unless the code is 1011 or 1999. A null request or API returns without any callback.
	 */
	private void processRequest(Request req) {
		Result result = new Result(req);
		if (req == null || req.api == null)
			return;

		HttpResponse httpResp = null;
		try {
			FileLog.log(TAG, NetworkDetector.getNetworkName() + " Request:"
					+ req.type.name());
			FileLog.log(TAG, req.type + "/Host=" + req.host.toHostString());
			if (req.method == Request.Method.POST) {
				HttpPost post = new HttpPost(req.api.url);
				post.setParams(CommonHttpParams.getHttpParams());
				// Without files, params go out as a UTF-8 url-encoded form; with files, each param
				// becomes a UTF-8 text part, followed by one file part per entry. params must be
				// non-null, otherwise the generic catch reports opCode 10.
				if (req.files == null) {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					String key, value;
					for (Iterator<String> iter = req.params.keySet().iterator(); iter
							.hasNext();) {
						key = iter.next();
						value = req.params.get(key);
						FileLog.log(TAG, req.type + "/" + key + ":" + value);
						list.add(new BasicNameValuePair(key, value));
					}

					UrlEncodedFormEntity ueEntity = new UrlEncodedFormEntity(
							list, "UTF-8");
					post.setEntity(ueEntity);
				} else {
					MultipartEntity entity = new MultipartEntity();
					String key, value;
					for (Iterator<String> iter = req.params.keySet().iterator(); iter
							.hasNext();) {
						key = iter.next();
						value = req.params.get(key);
						FileLog.log(TAG, req.type + "/" + key + ":" + value);
						StringBody strBody = new StringBody(value,
								Charset.forName("UTF-8"));
						entity.addPart(key, strBody);
					}
					File file;
					for (Iterator<String> iter = req.files.keySet().iterator(); iter
							.hasNext();) {
						key = iter.next();
						file = req.files.get(key);
						FileBody fileBody = new FileBody(file);
						entity.addPart(key, fileBody);
					}

					post.setEntity(entity);
				}

				// Registered only after the body is built and just before sending, so cancelOne
				// can abort the call while it waits on the network.
				if (!TextUtils.isEmpty(req.requesterId)) {
					synchronized (mOperationBuf) {
						mOperationBuf.put(req.requesterId, post);
					}
				}
				httpResp = mClient.execute(req.host, post);
				Print.w(TAG,
						"httpResp.getStatusLine="
								+ httpResp.getStatusLine());
				result = processHttpResponse(req, httpResp);
			} else if (req.method == Request.Method.GET) {
				// GET sends no params and no CommonHttpParams; only the URL and host are used.
				HttpGet get = new HttpGet(req.api.url);
				if (!TextUtils.isEmpty(req.requesterId)) {
					synchronized (mOperationBuf) {
						mOperationBuf.put(req.requesterId, get);
					}
				}
				httpResp = mClient.execute(req.host, get);
				result = processHttpResponse(req, httpResp);
			}

		} catch (ClientProtocolException e) {
			FileLog.log(TAG, "ClientProtocolException" + " -- info="
					+ e.toString());
			Print.w(TAG, "ClientProtocolException" + " -- info=" + e.toString());
			e.printStackTrace();
			result.opCode = 12;
		} catch (IOException e) {
			FileLog.log(TAG, "IOException" + " -- info=" + e.toString());
			Print.w(TAG, "IOException" + " -- info=" + e.toString());
			Print.w(TAG, String.format("API = %s", req.api.url));
			result.opCode = 10;
		} catch (NumberFormatException e) {
			FileLog.log(TAG, "NumberFormatException" + " -- info="
					+ e.toString());
			Print.w(TAG,
					"NumberFormatException" + " -- info=" + e.toString());
			e.printStackTrace();
			result.opCode = 12;
		} catch (Exception e) {
			FileLog.log(TAG, "Exception" + " -- info=" + e.toString());
			Print.w(TAG, "Exception" + " -- info=" + e.toString());
			e.printStackTrace();
			result.opCode = 10;
		} finally {
			// The response entity is released on every path, success or failure.
			if (httpResp != null) {
				Print.w(TAG, "close http entity");
				HttpUtil.closeHttpEntity(httpResp.getEntity());
			}

			// The entry is removed before the interrupted mark is read, after which cancelOne can
			// no longer abort and mark this call. Example: cancelOne aborts during execute, the
			// resulting exception gives opCode 10, and the mark found below turns it into 15.
			if (!TextUtils.isEmpty(req.requesterId)) {
				synchronized (mOperationBuf) {
					mOperationBuf.remove(req.requesterId);
				}
			}

			if (!TextUtils.isEmpty(req.requesterId)) {
				boolean interrupted;
				synchronized (mOperationBuf) {
					interrupted = mInterruptedBuf.remove(req.requesterId) != null;
				}
				if (interrupted) {
					FileLog.log(TAG, "Interrupted operation -- api="
							+ req.api.url);
					Print.w(TAG, String.format(
							"Interrupted--API = %s, reqId = %s", req.api.url,
							req.requesterId));
					result.opCode = 15;
				}
			}
		}

		// 1011: user kicked, 1999: user banned
		if (result.opCode == 1011) {
			YiXinReminderActivity.startReminder("action.slyclinic.remind.kicked.user");
		} else if (result.opCode == 1999) {
			YiXinReminderActivity.startReminder("action.slyclinic.remind.banned.user");
		} else {
			if (req.mBaseListener != null) {
				req.mBaseListener.onThreadResponse(result);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Result processHttpResponse(Request req, HttpResponse httpResp) {
		Result result = new Result(req);
		if (HttpUtil.isHttpResponseOk(httpResp)) {
			try {
				switch (req.type) {
				case KVALUE:
					result.retbean = HttpUtil.parseToValue(httpResp, req.cls);
					result.opCode = result.retbean.getCode();
					break;
				case FILE:
					// The body is written to req.filePath; a null bean from the parser is reported
					// as opCode 1.
					File file = new File(req.filePath);
					result.retbean = HttpUtil.parseToFile(httpResp, file,
							req.cls, req.requesterId, req.mBaseListener);
					if (result.retbean != null) {
						result.opCode = result.retbean.getCode();
					} else {
						result.opCode = 1;
					}
					break;
				case MESSAGE:
					// parseToMessage fills this list, which reaches the caller through
					// result.messages.
					List<JSONObject> messages = new ArrayList<JSONObject>();
					result.retbean = HttpUtil.parseToMessage(httpResp, messages);
					result.messages = messages;
					result.opCode = result.retbean.getCode();
					break;
				case TEXT:
					result.retbean = HttpUtil.parseToText(httpResp);
					result.opCode = result.retbean.getCode();
					break;
				}
			} catch (UnsupportedEncodingException e) {
				result.opCode = 11;
				Print.e(TAG,
						"processHttpResponse"
								+ " -- UnsupportedEncodingException"
								+ " info=" + e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				result.opCode = 11;
				Print.e(TAG, "processHttpResponse"
						+ " -- IllegalStateException" + " info="
						+ e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				result.opCode = 11;
				Print.e(TAG, "processHttpResponse" + " -- IOException"
						+ " info=" + e.getMessage());
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				result.opCode = 13;
				FileLog.log(TAG, "processHttpResponse" + " -- info="
						+ e.toString());
				Print.e(TAG,
						"processHttpResponse" + " -- JsonSyntaxException"
								+ " info=" + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				result.opCode = 14;
				Print.e(TAG, "processHttpResponse" + " -- Exception"
						+ " info=" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			result.opCode = 10;
		}

		// result.req.api is non-null here because processRequest returns early otherwise.
		FileLog.log(
				TAG,
				String.format("%s/result=%s", result.req.api.atype,
						result.opCode));
		return result;
	}

	private void startReminder(String action) {
		Intent intent = new Intent(action);
		// FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SLYSH.context.startActivity(intent);
	}
}
