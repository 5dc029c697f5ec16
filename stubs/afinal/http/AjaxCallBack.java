// Working replacement of afinal's AjaxCallBack, written from the app's calls: FinalHttp calls
// onSuccess or onFailure on the main thread.
package afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
