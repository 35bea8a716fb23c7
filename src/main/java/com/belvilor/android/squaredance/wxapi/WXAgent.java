/*
 * Wraps the WeChat SDK to share a web page link with a thumbnail into a chat or the timeline, and
 * to request login authorization. Every call builds a fresh IWXAPI through createWXAPI, which
 * registers the app id read from resources. The two share methods return whether the SDK accepted
 * the request, show a toast asking the user to install or upgrade the client when it did not, and
 * log any exception and return false.
 */
package com.belvilor.android.squaredance.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WXAgent {

	public static IWXAPI createWXAPI(){
		IWXAPI api = WXAPIFactory.createWXAPI(Application.getInstance(), 
				Application.getInstance().getString(R.string.weixin_appid), false);
		api.registerApp(Application.getInstance().getString(R.string.weixin_appid));
		return api;
	}

	public static void regToWx() {
		IWXAPI api = createWXAPI();
		api.registerApp(Application.getInstance().getString(R.string.weixin_appid));
	}

	public static boolean sendMsgToWx(String msgTitle, String msgImgUrl,
			String msgDesc, String wapUrl, boolean isFriend) {
		boolean sendReq = false;
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = wapUrl;
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = msgTitle;

			// The image is downloaded synchronously on the calling thread; a failed download or
			// decode ends in the catch block, so the method returns false.
			Bitmap bmp = BitmapFactory.decodeStream(new URL(msgImgUrl).openStream());
			// Scales the thumbnail to 180 by 150 pixels, then recycles the downloaded full-size
			// bitmap because only the copy is used.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 180, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
			msg.description = msgDesc;

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// isFriend true posts to the timeline scene; false sends to a single chat session.
			req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			sendReq = createWXAPI().sendReq(req);
			if (!sendReq) {
				CommonUtil.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", Toast.LENGTH_SHORT);
			}
		}catch (Exception ex){
			LogUtil.e(ex);
		}
		return sendReq;
	}

	public static boolean sendMsgToWx(String msgTitle, Bitmap bmp,
			String msgDesc, String url, boolean isFriend) {
		boolean sendReq = false;
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = msgTitle;
			// A null bitmap just sends the link without a thumbnail; the caller's bitmap is scaled
			// to 150 by 150 and is not recycled here.
			if (bmp != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.setThumbImage(thumbBmp);
			}
			msg.description = msgDesc;

			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			sendReq = createWXAPI().sendReq(req);
			if (!sendReq) {
				CommonUtil.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", Toast.LENGTH_SHORT);
			}
		}catch (Exception ex){
			LogUtil.e(ex);
		}
		return sendReq;
	}

	public static void sendRequestAuth() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "waqu_auth";
		// The boolean from sendReq is discarded, so callers get no sign of whether the request
		// went out.
		createWXAPI().sendReq(req);
	}

	/**
	 * Encodes the bitmap as PNG, where the quality value 100 has no effect because PNG is
	 * lossless, and recycles the source only after compressing it when needRecycle is true.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) { 
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output); 
		if (needRecycle) { 
			bmp.recycle(); 
		} 

		byte[] result = output.toByteArray(); 
		try { 
			output.close(); 
		} catch (Exception e) { 
			LogUtil.e(e);
		} 

		return result; 
	}
}
