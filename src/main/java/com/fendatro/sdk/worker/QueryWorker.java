/*
 * Runs payment-result polling and pay-report retries on one background looper thread.
 * checkOrderResult posts a delayed message whose what is the order ID's hash; handleMessage counts
 * deliveries per hash in workCounter and calls queryOrder, whose HTTP callbacks hop to the main
 * thread and either report success and stop, or reschedule the same check until the fifth attempt.
 * Finished or exhausted orders are deleted from the order database and the next pay-failed order
 * is queued. workCounter is touched only in handleMessage, so it needs no locking, and start()
 * must run before any send method does anything.
 */
package com.fendatro.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简易异步查询器
 */
public class QueryWorker extends HandlerThread implements Handler.Callback {
	/** 上报间隔 */
	public static final long REPORT_INTERVAL = 6000;
	/** 移除查询指令 */
	private static final int REMOVE_QUERY = 1;
	/** 发送媒体注册上报请求 */
	private static final int MSG_MEDIA_REPORT = 2;
	/** 查询工作者 */
	private Handler worker;
	/** 工作统计数 */
	private HashMap<String, AtomicInteger> workCounter;
	/** 次数上限 */
	private static final int LIMITED_COUNT_TIMES = 5;
	/**
	 * Read from other threads through isStarted(), and set only after super.start returns
	 * normally.
	 */
	private volatile boolean isStarted = false;

	public QueryWorker(String name) {
		super(name);

	}

	/**
	 * 查询是否已经开始
	 * 
	 * @return true 已开始，false 未开始
	 */
	public boolean isStarted() {
		return isStarted;
	}

	@Override
	public synchronized void start() {
		// If super.start throws, for example IllegalThreadStateException on a second call, the
		// exception is swallowed and isStarted keeps its previous value.
		try {
			super.start();
			isStarted = true;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onLooperPrepared() {
		// The handler is bound to this thread's looper, so handleMessage runs here; until this
		// line runs, worker is null and every send method silently does nothing.
		worker = new Handler(this.getLooper(), this);

		if (workCounter == null) {
			workCounter = new HashMap<String, AtomicInteger>();
		}
	}

	@Override
	public boolean quitSafely() {
		// Returns false without calling super, so neither quit method stops the looper.
		return false;
	}

	@Override
	public boolean quit() {

		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// arg1 carries the order hash from removeCounter; a later check for that hash starts again
		// at count 1.
		case REMOVE_QUERY:
			// 删除指定的查询线程
			workCounter.remove(String.valueOf(msg.arg1));
			break;
		case MSG_MEDIA_REPORT:
			try {
				// msg.obj is the pay params JSON from the database; the channel is read from the
				// raw JSON, the rest is mapped into PayParams, and the report is always sent as a
				// success.
				JSONObject obj = new JSONObject(msg.obj.toString());
				String channel = obj.optString("paymentChannel");
				PayParams payParams = JsonUtils.fromJson(msg.obj.toString(), PayParams.class);
				if(payParams == null)
					return true;

				setCheckout(payParams,channel, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:

			// Any other what is an order-ID hash posted by checkOrderResult, with the pay params
			// JSON as obj.
			if (msg.obj == null) {
				return true;
			}
			String key = String.valueOf(msg.what);
			String orderParam = (String) msg.obj;
			AtomicInteger count = workCounter.get(key);
			// Trace: the first delivery stores 1 and queries with count 1; deliveries two to five
			// increment and query with 2 to 5; the sixth makes it 6, which exceeds 5, so
			// removeCounter cancels checks and drops the key.
			if (count == null) {
				// 首次工作
				workCounter.put(key, new AtomicInteger(1));
				queryOrder(orderParam, 1);
			} else {
				if (count.incrementAndGet() > LIMITED_COUNT_TIMES) {
					// 达到工作上限，删除任务
					removeCounter(msg.what);
				} else {
					// 继续创建工作
					queryOrder(orderParam, count.get());
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 查询db中媒体上报失败的订单
	 */
	public void queryFailReportOrderInfo() {
		// The database lookup runs on the caller's thread, and only the first report-failed order
		// is scheduled, so one call retries one order.
		Log.e("\u67e5\u8be2... (\u5a92\u4f53\u5931\u8d25\u8ba2\u5355)");

		Order order = OrderDbUtils.getDefault()
				.queryFirstOrderInfoByReportFail(SDK.getInstance().getApplication());
		if (order != null) {
			Log.e("\u67e5\u5230\u6709\u5a92\u4f53\u5931\u8d25\u8ba2\u5355\uff0c\u53d1\u8d77\u4e0a\u62a5");
			// The report is posted with what MSG_MEDIA_REPORT and the hash in arg1; it replaces
			// a media report still pending, not the order checks for that hash.
			sendUpdateReportMessage(order.getOrderId().hashCode(), order.getPayParams(),
					REPORT_INTERVAL);
		}
	}

	/**
	 * 延迟发送媒体上报请求
	 * 
	 * @param orderHash
	 *            订单号的哈希值
	 * @param obj
	 *            支付参数数据
	 * @param delayed
	 *            延迟时间（毫秒）
	 */
	private void sendUpdateReportMessage(int orderHash, String obj, long delayed) {
		if (worker != null) {

			worker.removeMessages(MSG_MEDIA_REPORT);
			Message message = Message.obtain(worker);
			message.what = MSG_MEDIA_REPORT;
			message.arg1 = orderHash;
			message.obj = obj;
			worker.sendMessageDelayed(message, delayed);
		}
	}

	/**
	 * 延迟发送订单查询请求
	 * 
	 * @param what
	 *            订单号的哈希值
	 * @param obj
	 *            判断支付的数据
	 * @param delayed
	 *            延迟时间（毫秒）
	 */
	public void checkOrderResult(int what, String obj, long delayed) {
		if (worker != null) {

			// Removing pending messages with this what keeps at most one scheduled check per order
			// hash; a new call restarts the delay, while the counter is untouched, so the attempt
			// number carries on.
			worker.removeMessages(what);
			Message message = Message.obtain(worker);
			message.what = what;
			message.obj = obj;
			worker.sendMessageDelayed(message, delayed);
		}
	}

	/**
	 * 删除查询的orderId
	 * 
	 * @param what
	 */
	public void removeCounter(int what) {
		if (worker != null) {
			// Pending checks are cancelled first; the counter itself is removed on the worker
			// thread when the REMOVE_QUERY message, sent without delay, is handled.
			worker.removeMessages(what);
			Message message = Message.obtain(worker);
			message.what = REMOVE_QUERY;
			message.arg1 = what;
			message.sendToTarget();
		}
	}

	/**
	 * 删除数据库中的订单信息，并继续查询下一条支付失败的订单
	 * 
	 * @param payParams
	 */
	public void delDbPayFailOrderInfo(PayParams payParams) {
		Log.e("OrderDbUtils---\u5220\u9664\u8ba2\u5355\u4fe1\u606f:" + payParams.getOrderID());
		// Deletes by order ID and then queues the first remaining pay-failed order, so repeated
		// calls walk the pay-failed orders one at a time.
		OrderDbUtils.getDefault().delOrderInfo(SDK.getInstance().getApplication(), payParams.getOrderID());
		delNextDbPayFailOrderInfo();
	}

	private void delNextDbPayFailOrderInfo() {
		Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(SDK.getInstance().getApplication());
		if (order != null) {
			// Schedules through the worker held by ConnectSDK; the next order starts at count 1
			// unless its hash still has a counter.
			ConnectSDK.getInstance().getQueryWorker().checkOrderResult(order.getOrderId().hashCode(),
					order.getPayParams(), REPORT_INTERVAL);
		}
	}

	/**
	 * 发送支付查询处理
	 */
	private void queryOrder(final String orderParam, final int count) {
		
		// Malformed JSON or unmappable PayParams drops this attempt with no reschedule, so polling
		// for the order stops while its counter stays.
		JSONObject jsonSet = null;
		try {
			jsonSet = new JSONObject(orderParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonSet == null){
			return;
		}
  		final PayParams payParams = JsonUtils.fromJson(orderParam, PayParams.class);
  		if(payParams == null){
			return;
		}
		final String channel = jsonSet.optString("paymentChannel");
		// Posts op=Payquery with the order ID and app ID; both callbacks run their follow-up on
		// the main thread, while counter changes still reach the worker as messages.
		HttpUtils.getInstance().postPay_URL()
				.addParams("op", "Payquery")
				.addParams("oi",payParams.getOrderID())
				.addParams("gmi", BaseInfo.gAppId)
				.build()
				.execute(new  Callback<WebPayPayquery>(WebPayPayquery.class) {

					@Override
					protected void onNext( final WebPayPayquery webPayPayquery) {
						SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {

							@Override
							public void run() {
								// Only a success value of "1" or "0" acts; a null info or any
								// other value schedules nothing, which ends polling for this
								// order.
								if (webPayPayquery.getInfo()!=null) {
									if (webPayPayquery.getInfo().getSuccess().equals("1")) {
										ToastUtils.toastShow(SDK.getInstance().getActivity(),webPayPayquery.getMsg());
										SDK.getInstance().onResult(10, "\u652f\u4ed8\u6210\u529f");
										setCheckout(payParams,channel, true);
										// removeCounter cancels any pending check for this hash,
										// then delDbPayFailOrderInfo deletes the order and queues
										// the next pay-failed one.
										removeCounter(payParams.getOrderID().hashCode());
										delDbPayFailOrderInfo(payParams);
									}else if(webPayPayquery.getInfo().getSuccess().equals("0")){
										Log.i("queryworker's count is "+count);
										// On the last check, failure is reported and the order
										// is deleted, but a check is still scheduled, and that
										// delivery removes the counter.
										if (count == LIMITED_COUNT_TIMES) {
											setCheckout(payParams,channel, false);
											delDbPayFailOrderInfo(payParams);
										}
										checkOrderResult(payParams.getOrderID().hashCode(), orderParam, REPORT_INTERVAL);
									}
								}
							}
						});

					}

					@Override
					protected void onError(int statusCode, String msg,String data) {
						SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {
							@Override
							public void run() {
								Log.i("queryworker's count is "+count);
								// An error follows the same rule as a "0" result: on the fifth
								// attempt failure is reported and the order deleted, and a check
								// is queued either way.
								if (count == LIMITED_COUNT_TIMES) {
									setCheckout(payParams,channel, false);
									delDbPayFailOrderInfo(payParams);
								} 
								checkOrderResult(payParams.getOrderID().hashCode(), orderParam, REPORT_INTERVAL);
							}
						});
					}
				});

	}

	private void setCheckout(PayParams payParams,String channel, boolean payCallBack) {
		// Without a logged-in user the report is only logged and dropped, with no retry here.
		if (SDK.getInstance().getUser()!=null) {
			LogReportUtils.getDefault().onPayReport(payParams, channel, payCallBack);
			Log.e("setCheckout is " + payCallBack);
		}else {
			Log.e("TWSDK.getInstance().getUser() == null not onPayReport");
		}
		

	}
}
