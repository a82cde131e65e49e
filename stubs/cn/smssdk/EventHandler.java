package cn.smssdk;

/**
 * Stand-in for the Mob SMS SDK: receives the results of code requests and checks.
 */
public class EventHandler {

	/**
	 * event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a
	 * Throwable as data.
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
