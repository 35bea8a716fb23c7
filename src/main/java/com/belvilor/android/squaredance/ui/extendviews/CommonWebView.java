/*
 * Configures a WebView with JavaScript and DOM storage on and an app version tag appended to the
 * user agent. Before each load it appends sid and time query parameters to the page URL. It also
 * builds javascript: URLs that call page functions: getShareBridgeData reads share meta tags into
 * the bridge object's onGetShareData, and nativeCallBackJs invokes a named function.
 * notifyOtherSchema hands non-web URLs to other activities.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvilor.android.framework.Application;

import unnamed.ErrorLogger;
import unnamed.SessionUtils;
import unnamed.StringUtils2;

/**
 * 通用webview，封装了url参数拼接与js回调
 */
public class CommonWebView extends WebView {

	private Context mContext;
	/**
	 * The last URL loaded after parameters were appended. getLoadUrl returns "" until a load
	 * happens.
	 */
	private String mLoadUrl;

	public static final String WAQU_BRIDGE = "waqubridge";

	public CommonWebView(Context context) {
		super(context);
		init(context);
	}
	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		initWebSettings();
	}

	private void initWebSettings() {
		WebSettings webSettings = getSettings();
		if(webSettings != null){
			webSettings.setSupportZoom(false);
			// Zoom support is off while the built-in zoom controls are on.
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setBlockNetworkImage(false);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			//修改webview UA字段
			webSettings.setUserAgentString(new StringBuilder(webSettings.getUserAgentString()).append(" ")
					.append("Waqu/android Version/").append(Application.getInstance().getVersionName()).toString());
		}
	}

	/**
	 * 载入url
	 * @param url
	 */
	public void loadWebUrl(String url) {
		// An empty URL is ignored, and mLoadUrl keeps its previous value.
		if(!StringUtils2.isEmpty(url)){
			this.mLoadUrl = contactInfoUrl(url);
			loadUrl(mLoadUrl);
			ErrorLogger.log("request url ------> wap : " + mLoadUrl);
		}
	}

	public String getLoadUrl(){
		return StringUtils2.isNotEmpty(mLoadUrl)?mLoadUrl:"";
	}

	public void notifyOtherSchema(String schemaUrl) {
		try {
			// The Intent carries only a data URI and no action. A failure such as having no
			// activity to handle it is caught and logged.
			Intent intent = new Intent();
			intent.setData(Uri.parse(schemaUrl));
			mContext.startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	/**
	 * 获取分享数据
	 * @return String
	 */
	public String getShareBridgeData(){
		// Each of six meta tags is read, or replaced by '' when absent, and passed in this order:
		// webview-title, share-url, share-icon, share-title, share-desc, share-callback.
		return "javascript:window."
		+ WAQU_BRIDGE + ".onGetShareData(document.querySelector('meta[name=\"webview-title\"]')?document.querySelector('meta[name=\"webview-title\"]').getAttribute('content'):'',"
		+ "document.querySelector('meta[name=\"share-url\"]')?document.querySelector('meta[name=\"share-url\"]').getAttribute('content'):'',"
		+ "document.querySelector('meta[name=\"share-icon\"]')?document.querySelector('meta[name=\"share-icon\"]').getAttribute('content'):'',"
		+ "document.querySelector('meta[name=\"share-title\"]')?document.querySelector('meta[name=\"share-title\"]').getAttribute('content'):'',"
		+ "document.querySelector('meta[name=\"share-desc\"]')?document.querySelector('meta[name=\"share-desc\"]').getAttribute('content'):'',"
		+ "document.querySelector('meta[name=\"share-callback\"]')?document.querySelector('meta[name=\"share-callback\"]').getAttribute('content'):'');";
	}

	/**
	 * 给javascript回调（传递参数）
	 * @param methodName
	 * @param args
	 */
	public void nativeCallBackJs(String methodName, Object...args) {
		if(StringUtils2.isEmpty(methodName)) return;
		// Joins the arguments' toString values with commas and passes the result as a single
		// string. For example, ("f", 1, "a") becomes "1,a" and then loads javascript: f('1,a'),
		// while no arguments load f().
		StringBuilder sb = new StringBuilder("");
		int argCount = args.length;
		for(int i = 0; i <= argCount - 1; i++){
			sb.append(args[i].toString());
			if(i != argCount - 1)
				sb.append(",");
		}
		nativeCallBackJs(methodName, sb.toString());
	}

	/**
	 * 给javascript回调
	 * @param methodName
	 * @param args
	 */
	public void nativeCallBackJs(String methodName, String args) {
		// mContext must be an Activity because of the cast below. The load is posted with
		// runOnUiThread, so this can be called from a thread other than the UI thread.
		if(StringUtils2.isNotEmpty(methodName) && mContext != null) {
			final String url;
			if(StringUtils2.isNotEmpty(args)) {
				// The whole argument string goes into one single-quoted JS string argument.
				url = "javascript: " + methodName + "('" + args + "')";
			} else {
				url = "javascript: " + methodName + "()";
			}
			ErrorLogger.log("-------url= "+url);
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadUrl(url);
				}
			});
		}
	}

	/**
	 * 拼接参数（sid,timestamp）
	 * @param wapUrl
	 * @return
	 */
	public static String contactInfoUrl(String wapUrl){
		// Appends sid and then time. For example, "u" becomes "u?sid=<session>&time=<millis>",
		// with a fresh time on every call.
		if(StringUtils2.isEmpty(wapUrl)){
			return "";
		}
		//sid
		wapUrl = getWapUrl(wapUrl, "sid", SessionUtils.getSessionId());
		//时间戳
		wapUrl = getWapUrl(wapUrl, "time", String.valueOf(System.currentTimeMillis()));
		return wapUrl;
	}

	/**
	 * Leaves the URL unchanged when "?field=" or "&field=" is already present. Otherwise "u"
	 * becomes "u?f=v", "u?" becomes "u?f=v", and "u?a=1" becomes "u?a=1&f=v".
	 */
	private static String getWapUrl(String url, String field, String value){
		if(!StringUtils2.isEmpty(url)){
			//如果url中已有要拼的参数,则不再拼接
			if(!(url.contains("&"+field+"=")||url.contains("?"+field+"="))){
				if(url.contains("?")){
					if(!(url.endsWith("?")||url.endsWith("&"))){
						//如果已！！！拼了至少一个参数，就直接拼接
						url += "&"+field+"="+value;
					}else{
						//如果还未！！！拼任何参数, 但已有了"?"
						url += field+"="+value;
					}
				} else {
					url += "?"+field+"="+value;
				}
			}
		}else{
			return url;
		}
		return url;
	}
}
