/* Stand-in for the Easemob chat SDK: the callback of the SDK's asynchronous calls (login, send). */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
