/*
 * Runs a background network diagnostic and reports DNS trouble to analytics. It checks that the
 * two service hosts resolve, then fetches a page from each and compares its MD5 digest with a
 * stored value. A separate helper records the local DNS address returned by a configured URL in
 * preferences.
 */
package unnamed;

import com.belvilor.android.squaredance.WaquApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsChecker {
  /**
   * Expected MD5 digests of the two host pages fetched in checkDnsHosts.
   */
  private static final String WWW_HASH = "0430ec0dd8aab9ddd31855b9feb60d97";
  private static final String PICSTAT_HASH = "3ea6245a7ad974fbb2c21eb165377f20";

  /**
   * Skipped when the device is offline, so no task is started at all.
   */
  public static void start() {
    if (NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
      new DnsChecker().runDnsCheck();
    }
  }

  public void runDnsCheck() {
    new DnsCheckTask(this).execute();
  }

  /**
   * The response is JSON; a non-empty "LocalDnsIP" value is saved as "local_dns_ip", and bad JSON
   * is only logged.
   */
  public void saveLocalDns() {
    String strData = HttpUtils.getInstance().get(ServerConfig.getInstance().localDnsUrl);

    if (!StringUtils2.isEmpty(strData)) {
      try {
        JSONObject json = new JSONObject(strData);
        String ip = json.optString("LocalDnsIP");
        if (StringUtils2.isNotEmpty(ip)) {
          PreferenceUtils.putString("local_dns_ip", ip);
        }
      } catch (JSONException e) {
        ErrorLogger.log(e);
      }
    }
  }

  public void checkDnsHosts() {
    boolean isWwwSucc = false;
    try {
      InetAddress.getByName("www.dancehost.example");
      isWwwSucc = true;
    } catch (UnknownHostException e) {
      // A failed lookup counts as success when the device is offline, so being offline is not
      // reported as a DNS fault.
      if (NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
        isWwwSucc = false;
      } else {
        isWwwSucc = true;
      }
    }

    boolean isPicstatSucc = false;
    try {
      InetAddress.getByName("picstat.dancehost.example");
      isPicstatSucc = true;
    } catch (UnknownHostException e) {
      if (NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
        isPicstatSucc = false;
      } else {
        isPicstatSucc = true;
      }
    }
    if (!isWwwSucc || !isPicstatSucc) {
      // Reported only when a lookup failed, with 0 for the failing host and 1 for the other.
      AnalyticsTracker.getInstance().track("dnse", new String[] {"www:" + (isWwwSucc ? 1 : 0), "picstat:" + (isPicstatSucc ? 1 : 0)});
    }

    String wwwRet = HttpUtils.getInstance().get("http://www.dancehost.example/host.html");
    String picstatRet = HttpUtils.getInstance().get("http://picstat.dancehost.example/host");

    // Content is checked only when both pages came back non-empty. A digest mismatch is reported
    // as 2, which keeps it apart from the 0 used for a failed lookup.
    if (!StringUtils2.isEmpty(wwwRet) && !StringUtils2.isEmpty(picstatRet)) {
      boolean isWwwMd5Succ = false;
      boolean isPicstatMd5Succ = false;
      isWwwMd5Succ = WWW_HASH.equals(CollectionUtils.md5(wwwRet));
      isPicstatMd5Succ = PICSTAT_HASH.equals(CollectionUtils.md5(picstatRet));

      if (!isWwwMd5Succ || !isPicstatMd5Succ) {
        AnalyticsTracker.getInstance().track("dnse", new String[] {"www:" + (isWwwMd5Succ ? 1 : 2), "picstat:" + (isPicstatMd5Succ ? 1 : 2)});
      }
    }
  }
}
