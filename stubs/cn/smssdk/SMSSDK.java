package cn.smssdk;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mob SMS code service, working in process: a code request makes a new 4-digit
 * code for the phone (replacing the one before), and a submitted code is right when it is the
 * phone's current code. Results reach every registered EventHandler on a background thread, as
 * the SDK's do. The "SMS" is not sent anywhere: a test reads it with serverCodeFor(country, phone).
 */
public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	/**
	 * The app key and secret are ignored here; the Mob SDK needs them before it can reach its
	 * service.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		if (!phone.matches("[0-9]+")) {
			answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("invalid phone number: " + phone));
			return;
		}
		synchronized (codes) {
			codes.put(country + " " + phone, String.format("%04d", random.nextInt(10000)));
		}
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent = serverCodeFor(country, phone);
		if (sent == null || !sent.equals(code)) {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
			return;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
	}

	/**
	 * Test use, the service's side: the code last sent to the phone, or null if none was.
	 */
	public static String serverCodeFor(String country, String phone) {
		synchronized (codes) {
			return codes.get(country + " " + phone);
		}
	}

	private static void answer(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : handlers) {
					h.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
