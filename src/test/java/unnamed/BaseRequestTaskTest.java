package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.squaredance.account.action.BindQQAction;
import com.belvilor.android.squaredance.account.action.LoginAction;
import com.belvilor.android.squaredance.account.auth.AuthUserInfo;
import com.belvilor.android.squaredance.content.LiveContent;
import com.belvilor.android.squaredance.content.ServiceConfigContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** 请求任务对内容服务器替身: 成功解析、HTTP 错误、解析不了、没网、401 各走各的回调 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTaskTest {
    private String base;

    /** 记下回调的任务 */
    static class Recorder<T> extends BaseRequestTask<T> {
        final String url;
        T result;
        Integer errorCode;
        Integer authCode;
        boolean done;

        Recorder(String url) {
            this.url = url;
        }

        @Override
        protected String generalUrl() {
            return url;
        }

        @Override
        protected void onSuccess(T t) {
            result = t;
            done = true;
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            this.errorCode = errorCode;
            done = true;
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            authCode = errorCode;
            done = true;
        }

        Recorder<T> run(int method, Class<T> cls) throws Exception {
            start(method, cls);
            ServerTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
    }

    @Test
    public void serviceConfigTaskParsesAndSavesTheServersAnswer() throws Exception {
        new ServiceConfigTask().start(ServiceConfigContent.class);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PreferenceUtils.getString("tab_third_name", "").isEmpty();
            }
        });
        assertEquals("live", PreferenceUtils.getString("tab_third_name", ""));
        assertEquals("热门", PreferenceUtils.getString("tab_forth_name", ""));
        assertEquals(base + "web/hot", PreferenceUtils.getString("tab_forth_url", ""));
        assertEquals(3, ServiceConfigTask.getPlaylistCardSize());
        assertEquals(false, PreferenceUtils.getBoolean("sp_ad_switch", true));
    }

    @Test
    public void loginPostsItsParamsAndThenAccountActionsSucceed() throws Exception {
        final UserInfo[] user = new UserInfo[1];
        new LoginAction(new AuthUserInfo("qq", "qq-42", "舞友", "", "token", "", 0), new LoginAction.OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo data) {
                user[0] = data;
            }

            @Override
            public void onLoginFail(int statusCode) {
            }
        }).doAction();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        assertEquals("舞友", user[0].nickName);
        assertEquals(PreferenceUtils.getProfile(), user[0].profile);

        final boolean[] bound = new boolean[1];
        new BindQQAction("12345", new BindQQAction.OnBindQQListener() {
            @Override
            public void onBindQQSuccess() {
                bound[0] = true;
            }

            @Override
            public void onBindQQFail() {
            }
        }).doAction();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bound[0];
            }
        });
    }

    @Test
    public void liveRecommendTaskParsesTheOtherLiveRooms() throws Exception {
        final LiveContent[] content = new LiveContent[1];
        new LiveRecommendTask(RuntimeEnvironment.getApplication(), "a1", "l1", new RecommendLivesListener() {
            @Override
            public void onGetRecommendLivesSuccess(LiveContent liveContent) {
                content[0] = liveContent;
            }

            @Override
            public void onGetRecommendLivesFail() {
            }
        }).start(LiveContent.class);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content[0] != null;
            }
        });
        assertEquals(3, content[0].lives.size());
        for (Live live : content[0].lives) {
            assertTrue(!"l1".equals(live.lsid) && live.anchor.nickName != null && live.imageUrl.startsWith(base));
        }
        assertEquals("l2", content[0].lives.get(0).lsid);
    }

    @Test
    public void unauthorizedAnswerIsAnAuthFailure() throws Exception {
        Recorder<String> logout = new Recorder<String>(ServerConfig.getInstance().buildUrl(null, ServerConfig.getInstance().logoutUrl))
                .run(RequestMethod.GET, String.class);
        assertEquals(Integer.valueOf(401), logout.authCode);
        assertNull(logout.errorCode);
        assertNull(logout.result);
    }

    @Test
    public void httpErrorGoesToOnError() throws Exception {
        RequestParams params = new RequestParams();
        params.put("video", "no-such-video");
        Recorder<ServiceConfigContent> task = new Recorder<ServiceConfigContent>(
                ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().keptVideoUrl))
                .run(RequestMethod.GET, ServiceConfigContent.class);
        assertEquals(Integer.valueOf(404), task.errorCode);
        assertNull(task.result);
    }

    @Test
    public void unparsableAnswerGoesToOnError() throws Exception {
        Recorder<ServiceConfigContent> task = new Recorder<ServiceConfigContent>(String.format(ServerConfig.getInstance().topicImageUrl, "t1"))
                .run(RequestMethod.GET, ServiceConfigContent.class);
        assertEquals(Integer.valueOf(ApiError.BAD_CONTENT), task.errorCode);
        assertNull(task.result);
    }

    @Test
    public void withoutNetworkNothingIsSentAndOnErrorIsCalled() throws Exception {
        ServerTestSupport.network(-1);
        Recorder<ServiceConfigContent> task = new Recorder<ServiceConfigContent>(
                ServerConfig.getInstance().buildUrl(null, ServerConfig.getInstance().serviceConfigUrl))
                .run(RequestMethod.GET, ServiceConfigContent.class);
        assertEquals(Integer.valueOf(ApiError.NO_RESPONSE), task.errorCode);
        assertNull(task.result);
    }
}
