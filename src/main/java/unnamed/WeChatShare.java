/*
 * Thin wrapper over the WeChat SDK for sharing web pages and requesting login authorisation. Each
 * call creates and registers a fresh IWXAPI using the app ID from string resources, builds a
 * request and sends it; when the send fails a toast asks the user to install or update WeChat. The
 * share methods return success as a boolean and turn any exception into false after logging it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WeChatShare {
    public static IWXAPI createApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(com.belvilor.android.framework.Application.getInstance(), com.belvilor.android.framework.Application.getInstance().getString(R.string.weixin_appid), false);
        api.registerApp(com.belvilor.android.framework.Application.getInstance().getString(R.string.weixin_appid));
        return api;
    }

    public static void registerWeChat() {
        createApi().registerApp(com.belvilor.android.framework.Application.getInstance().getString(R.string.weixin_appid));
    }

    public static boolean shareWebpage(String title, String thumbUrl, String desc, String url, boolean isMoment) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            // Opens a network stream on the calling thread, so this must not run on the main
            // thread; a missing or undecodable image ends in the catch below.
            Bitmap bmp = BitmapFactory.decodeStream(new URL(thumbUrl).openStream());
            // The thumbnail is a 180x150 scaled copy; the full-size image is recycled right after.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 180, 150, true);
            bmp.recycle();
            msg.setThumbImage(thumbBmp);
            msg.description = desc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Current time in milliseconds serves as the transaction ID, so it is distinct only
            // across calls made in different milliseconds.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 1 when isMoment, else 0, matching the SDK's timeline and chat-session scene values.
            req.scene = !isMoment ? 0 : 1;
            boolean request = createApi().sendReq(req);
            if (!request) {
                CollectionUtils.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", Toast.LENGTH_SHORT);
                return request;
            }
            return request;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * A null bitmap returns false without contacting WeChat; otherwise the caller's bitmap is
     * scaled to 150x150 and is not recycled.
     */
    public static boolean shareWebpageBitmap(String title, Bitmap bitmap, String desc, String url, boolean isMoment) {
        boolean request = false;
        if (bitmap != null) {
            try {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
                msg.description = desc;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = !isMoment ? 0 : 1;
                boolean sent = createApi().sendReq(req);
                if (!sent) {
                    CollectionUtils.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", Toast.LENGTH_SHORT);
                    return sent;
                }
                return sent;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }
        return request;
    }

    /**
     * Asks for the user-info scope with a fixed state value; failure only shows the toast, since
     * nothing is returned.
     */
    public static void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "waqu_auth";
        if (!createApi().sendReq(req)) {
            CollectionUtils.showToast(WaquApplication.getInstance(), "请安装微信或升级微信", Toast.LENGTH_SHORT);
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored; when recycle is true the bitmap is
     * freed after compressing, by which point the bytes are already in the buffer.
     */
    private static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }
}
