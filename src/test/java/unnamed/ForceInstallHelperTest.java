package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.ad.ForceGeneralApkDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** 强推安装: 服务器的强推应答存下来, 后台下好强推包; 强推应用装上后算已安装, 版本不够的不算 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForceInstallHelperTest {

    @Test
    public void forcedAppIsRememberedDownloadedAndCheckedByVersion() throws Exception {
        ServerTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        ServerTestSupport.downloadForcedApp();
        assertEquals("com.belvilor.android.general_video", ForceInstallHelper.getInstallPackage());
        assertEquals(3, ForceInstallHelper.getInstallDay());
        File apk = new File(LocalVideoHelper.getApkDir(), ForceGeneralApkDownload.generateFileName(12));
        assertTrue(apk.length() > 200 * 1024);

        assertFalse(ForceInstallHelper.isInstalled(app, false));
        ServerTestSupport.installForcedApp(11);
        assertTrue(ForceInstallHelper.isInstalled(app, false));
        assertFalse(ForceInstallHelper.isInstalled(app, true));
    }
}
