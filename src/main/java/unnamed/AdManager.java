/*
 * Keeps the app-wide ad state: the active ad configuration, two ad lists and a read index for
 * each. Configuration comes from a bundled asset, from the value set by callers, or lazily from
 * the cached "ad_controller_response" preference, which the has/should checks parse and install.
 * Load methods pick the ad SDK named in the config and hand a listener that writes results back
 * through setPrimaryAds or setSecondaryAds. Feed adapters then call insertAdCards to splice
 * placeholder cards into their pages, and the read index decides which loaded ad fills each
 * placeholder.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.content.res.AssetManager;
import android.widget.BaseAdapter;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.content.AdConfigContent;
import com.belvilor.android.squaredance.content.BaiduAdConfigContent;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.adapters.AbsListAdapter;
import com.belvilor.android.squaredance.ui.fragments.SearchHomeFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdManager {


  public static final String PINIT_POSITION = "pinit";
  /**
   * Feed ads from the data-flow slot; filled by listeners when loadDataFlowAds succeeds.
   */
  private List<IBaseAd> primaryAds;
  /**
   * Preloaded ads from the data-pre slot; once non-empty they take priority over primaryAds in
   * getAds and the index methods.
   */
  private List<IBaseAd> secondaryAds;
  private int primaryIndex;// 存放主站广告时的索引
  private int secondaryIndex;// 存放预加载广告时的索引
  private static AdManager instance;
  private BaiduAdConfigContent adConfigContent;
  private final int pageSize = 20;// 每次请求数量
  /**
   * Time of the last data-flow request, used by refreshAdsIfExpired; starts at 0, so the first
   * check always loads.
   */
  private long lastDataFlowTime;
  private long lastDataPreTime;

  public AdManager() {
    primaryAds = new ArrayList<IBaseAd>();
    secondaryAds = new ArrayList<IBaseAd>();
  }

  public static synchronized AdManager getInstance() {
    if (instance == null) {
      instance = new AdManager();
    }
    return instance;
  }

  public void loadAdConfig() {
    new AdConfigTask().start();
  }

  /**
   * Reads the whole asset "waqu_adconfig" into one string, parses it, and installs the child
   * section when the profile is "general_child" and the adult section otherwise. loadOnLaunch runs
   * even when no section was installed; the load methods then fall back to the cached preference.
   */
  private void loadConfigFromAssets(AssetManager manager) {
    InputStream is = null;
    InputStreamReader isr = null;
    BufferedReader reader = null;
    try {
      StringBuilder sb = new StringBuilder();
      is = manager.open("waqu_adconfig");
      isr = new InputStreamReader(is);
      reader = new BufferedReader(isr);
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
      if (StringUtils2.isNotEmpty(sb.toString())) {
        AdConfigContent data = JsonUtil.fromJson(sb.toString(), AdConfigContent.class);
        if (data != null) {
          if (PreferenceUtils.getProfile().equals("general_child")) {
            if (data.child != null) {
              setAdConfigContent(data.child);
            }
          } else {
            if (data.adult != null) {
              setAdConfigContent(data.adult);
            }
          }
        }
      }
      loadOnLaunch("pinit");
    } catch (Exception e) {
      ErrorLogger.log(e);
    } finally {
      try {
        if (isr != null) {
          isr.close();
        }
        if (is != null) {
          is.close();
        }
        if (reader != null) {
          reader.close();
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
  }

  public void setAdConfigContent(BaiduAdConfigContent adConfigContent) {
    this.adConfigContent = adConfigContent;
  }

  public BaiduAdConfigContent getAdConfigContent() {
    return adConfigContent;
  }

  public List<IBaseAd> getPrimaryAds() {
    if (primaryAds == null) {
      primaryAds = new ArrayList<IBaseAd>();
    }
    return primaryAds;
  }

  /**
   * Returns the preloaded list whenever it has ads, otherwise the primary list, so readers switch
   * automatically. Both lists are created on demand, so this never returns null.
   */
  public List<IBaseAd> getAds() {
    if (primaryAds == null) {
      primaryAds = new ArrayList<IBaseAd>();
    }
    if (secondaryAds == null) {
      secondaryAds = new ArrayList<IBaseAd>();
    }
    if (CollectionUtils.isEmpty(secondaryAds)) {
      return primaryAds;
    }
    return secondaryAds;
  }

  public void setPrimaryAds(List<IBaseAd> ads) {
    primaryAds = ads;
  }

  /**
   * Empty results are ignored, so a failed preload keeps the previously loaded ads instead of
   * wiping them.
   */
  public void setSecondaryAds(List<IBaseAd> ads) {
    if (CollectionUtils.isEmpty(ads)) {
      return;
    }
    secondaryAds = ads;
  }

  public int getCurrentIndex() {
    if (CollectionUtils.isEmpty(secondaryAds)) {
      return primaryIndex;
    } else {
      return secondaryIndex;
    }
  }

  /**
   * Writes the index of the same list getAds is serving and wraps to 0 once it reaches that list's
   * size; with 20 ads, setting 20 stores 0.
   */
  public void setCurrentIndex(int currentIndex) {
    if (CollectionUtils.isEmpty(secondaryAds)) {
      this.primaryIndex = currentIndex >= primaryAds.size() ? 0 : currentIndex;
    } else {
      this.secondaryIndex = currentIndex >= secondaryAds.size() ? 0 : currentIndex;
    }
  }

  public int getPrimaryIndex() {
    return primaryIndex;
  }

  public void setPrimaryIndex(int primaryIndex) {
    this.primaryIndex = primaryIndex >= primaryAds.size() ? 0 : primaryIndex;
  }

  /**
   * Clears the lists in place, so any list already handed out by getAds is emptied too. The config
   * is dropped as well, so the next check reloads it from the preference.
   */
  public void reset() {
    primaryAds.clear();
    secondaryAds.clear();
    primaryIndex = 0;
    secondaryIndex = 0;
    adConfigContent = null;
  }

  public boolean isSplashFromOwnSource() {
    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig != null && adConfig.adConfig != null && adConfig.adConfig.splash != null) {
      return "waqu".equals(adConfig.adConfig.splash.source);
    }
    return false;
  }

  /**
   * 是否需要显示启动页
   */
  public boolean shouldShowSplash() {
    String localConfig = PreferenceUtils.getString("ad_controller_response", "");

    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig == null && StringUtils2.isEmpty(localConfig)) {
      return true;
    }

    if (adConfig != null) {
      if (adConfig.adConfig != null && adConfig.adConfig.splash == null) {
        return false;
      }
      return true;
    } else {
      if (!StringUtils2.isEmpty(localConfig)) {
        adConfig = JsonUtil.fromJson(localConfig, BaiduAdConfigContent.class);
      }
      if (adConfig == null) {
        return true;
      } else {
        setAdConfigContent(adConfig);
        if (adConfig.adConfig != null && adConfig.adConfig.splash == null) {
          return false;
        }
        return true;
      }
    }
  }

  public BaiduAdConfigContent.Splash getSplashConfig() {
    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig != null && adConfig.adConfig != null && adConfig.adConfig.splash != null) {
      return adConfig.adConfig.splash;
    }
    return null;
  }

  /**
   * The ad key from app resources is the default. A config that has adConfig but no splash gives
   * "", and a non-empty configured splash adId overrides the default.
   */
  public String getSplashAdId() {
    BaiduAdConfigContent adConfig = getAdConfigContent();
    String adId = WaquApplication.getInstance().getResources().getString(R.string.baidu_splash_ad_key);
    if (adConfig != null && adConfig.adConfig != null) {
      if (adConfig.adConfig.splash == null) {
        adId = "";
      } else if (!StringUtils2.isEmpty(adConfig.adConfig.splash.adId)) {
        adId = adConfig.adConfig.splash.adId;
      }
    }
    return adId;
  }

  private boolean isSpecialApp() {
    if ("babydance".equals(AppConstants.APP_NAME) || "errenzhuan".equals(AppConstants.APP_NAME)
        || "squaredance".equals(AppConstants.APP_NAME) || "5ssjj".equals(AppConstants.APP_NAME)) {
      return true;
    }
    return false;
  }

  /**
   * 开屏广告是否支持跳过
   */
  public boolean isSplashSkippable() {
    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig != null && adConfig.adConfig != null && adConfig.adConfig.splash != null) {
      return adConfig.adConfig.splash.skip;
    }
    return false;
  }

  public int getSplashDuration() {
    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig != null && adConfig.adConfig != null && adConfig.adConfig.splash != null) {
      return adConfig.adConfig.splash.duration;
    }
    return 5;
  }

  /**
   * Same fallback as shouldShowSplash, but true only when the data-flow slot has a non-empty id. A
   * true result means adConfigContent is set, which loadDataFlowAds relies on when it reads the
   * config right after.
   */
  private boolean hasDataFlow() {
    String localConfig = PreferenceUtils.getString("ad_controller_response", "");

    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig == null && StringUtils2.isEmpty(localConfig)) {
      return false;
    }

    if (adConfig != null) {
      if (adConfig.adConfig != null && adConfig.adConfig.dataFlow != null && StringUtils2.isNotEmpty(adConfig.adConfig.dataFlow.id)) {
        return true;
      }
      return false;
    } else {
      if (!StringUtils2.isEmpty(localConfig)) {
        adConfig = JsonUtil.fromJson(localConfig, BaiduAdConfigContent.class);
      }
      if (adConfig != null) {
        setAdConfigContent(adConfig);
        if (adConfig.adConfig != null && adConfig.adConfig.dataFlow != null && StringUtils2.isNotEmpty(adConfig.adConfig.dataFlow.id)) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  private boolean hasDataPre() {
    String localConfig = PreferenceUtils.getString("ad_controller_response", "");

    BaiduAdConfigContent adConfig = getAdConfigContent();
    if (adConfig == null && StringUtils2.isEmpty(localConfig)) {
      return false;
    }

    if (adConfig != null) {
      if (adConfig.adConfig != null && adConfig.adConfig.dataPre != null && StringUtils2.isNotEmpty(adConfig.adConfig.dataPre.id)) {
        return true;
      }
      return false;
    } else {
      if (!StringUtils2.isEmpty(localConfig)) {
        adConfig = JsonUtil.fromJson(localConfig, BaiduAdConfigContent.class);
      }
      if (adConfig != null) {
        setAdConfigContent(adConfig);
        if (adConfig.adConfig != null && adConfig.adConfig.dataPre != null && StringUtils2.isNotEmpty(adConfig.adConfig.dataPre.id)) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  public boolean hasSplash() {
    return adConfigContent != null && adConfigContent.adConfig != null && adConfigContent.adConfig.splash != null;
  }

  /**
   * 判断是否需要加载广告
   */
  public void refreshAdsIfExpired(String refer) {
    // 超时时间为40分钟
    long expiredTime = 40 * 60 * 1000;

    if (System.currentTimeMillis() - lastDataFlowTime > expiredTime) {
      loadDataFlowAds(refer);
    }

    if (System.currentTimeMillis() - lastDataPreTime > expiredTime) {
      loadDataPreAds(refer);
    }
  }

  /**
   * 广告没了，或者服务器下发请求广告时才拉取Ads
   */
  public void refreshAds(String refer) {
    // Feed ads reload when none are left or when the server config sets adGet; preloaded ads
    // reload only for refer "pplays".
    if (CollectionUtils.isEmpty(primaryAds) || (adConfigContent != null && adConfigContent.adGet)) {
      loadDataFlowAds(refer);
    }

    if ("pplays".equals(refer)) {
      loadDataPreAds(refer);
    }
  }

  /**
   * 启动加载广告
   */
  public void loadOnLaunch(String refer) {
    // Ads are requested at launch only for users who are not logged in.
    if (!LoginGuard.getInstance().isLogin(WaquApplication.getInstance())) {
      loadDataFlowAds(refer);
      loadDataPreAds(refer);
    }
  }

  /**
   * 主站广告
   */
  private void loadDataFlowAds(String refer) {
    if (!hasDataFlow()) {
      return;
    }
    BaiduAdConfigContent.DataSource dataSource = adConfigContent.adConfig.dataFlow;
    if (dataSource != null) {
      // Only "gdt" and "baidu" sources trigger a request and stamp the time; any other source
      // value leaves the timestamp untouched, so the expiry check keeps retrying.
      if ("gdt".equals(dataSource.source)) {
        lastDataFlowTime = System.currentTimeMillis();
        requestGdtAds(refer, false);
      } else if ("baidu".equals(dataSource.source)) {
        lastDataFlowTime = System.currentTimeMillis();
        requestBaiduAds(refer, false);
      }
    }
  }

  /**
   * 预加载广告
   */
  private void loadDataPreAds(String refer) {
    if (!hasDataPre()) {
      return;
    }
    BaiduAdConfigContent.DataSource dataSource = adConfigContent.adConfig.dataPre;
    if (dataSource != null) {
      if ("gdt".equals(dataSource.source)) {
        lastDataPreTime = System.currentTimeMillis();
        requestGdtAds(refer, true);
      } else if ("baidu".equals(dataSource.source)) {
        lastDataPreTime = System.currentTimeMillis();
        requestBaiduAds(refer, true);
      }
    }
  }

  /**
   * isPreLoad picks the slot id and is passed to the listener, which routes the result to the
   * secondary or primary list. Nothing is requested when the slot id is empty. Each request asks
   * for pageSize (20) ads and logs an "adreq" event first.
   */
  private void requestGdtAds(String refer, boolean isPreLoad) {
    String fId;
    if (isPreLoad) {
      fId = getDataPreId();
    } else {
      fId = getDataFlowId();
    }
    String appId = WaquApplication.getInstance().getString(R.string.gdt_ad_appkey);
    ErrorLogger.log("------appId = " + appId + ", fId = " + fId + ",pkg = " + WaquApplication.getInstance().getPackageName());
    if (!StringUtils2.isEmpty(fId)) {
      Analytics.getInstance().event("adreq", new String[] {"adid:" + fId, "refer:" + refer});
      NativeAD nativeAD = new NativeAD(WaquApplication.getInstance(), appId, fId, new GdtAdListener(this, isPreLoad, fId, refer));
      nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
      nativeAD.loadAD(pageSize);
    }
  }

  private void requestBaiduAds(String refer, boolean isPreLoad) {
    String fId;
    if (isPreLoad) {
      fId = getDataPreId();
    } else {
      fId = getDataFlowId();
    }
    if (!StringUtils2.isEmpty(fId)) {
      // The refer is tagged with "_bdad" so these requests can be told apart in analytics.
      Analytics.getInstance().event("adreq", new String[] {"adid:" + fId, "refer:" + refer + "_bdad"});
      BaiduNative baiduNative = new BaiduNative(WaquApplication.getInstance(), fId, new BaiduAdListener(this, isPreLoad, fId, refer));
      RequestParameters params = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
      baiduNative.makeRequest(params);
    }
  }

  public String getDataFlowId() {
    if (adConfigContent != null && adConfigContent.adConfig != null && adConfigContent.adConfig.dataFlow != null) {
      return adConfigContent.adConfig.dataFlow.id;
    }
    return "";
  }

  public String getDataPreId() {
    if (adConfigContent != null && adConfigContent.adConfig != null && adConfigContent.adConfig.dataPre != null
        && !StringUtils2.isEmpty(adConfigContent.adConfig.dataPre.id)) {
      return adConfigContent.adConfig.dataPre.id;
    }
    return "";
  }

  /**
   * 创建默认的广告配置
   */
  public BaiduAdConfigContent.Page createDefaultPage() {
    BaiduAdConfigContent.Page page = new BaiduAdConfigContent.Page();
    page.start = 1;
    page.interval = 5;
    page.loop = true;
    page.styleId = 1;
    return page;
  }

  /**
   * 插入广告card,如果cardContents里面不插入广告,那么返回原数据
   */
  public List insertAdCards(List cardContents, boolean isInNextPage, BaseAdapter adapter, int position, BaiduAdConfigContent.Page page) {
    // 配置为空, 或者cardContent为空, 或者广告加载不成功返回原数据
    if (!CollectionUtils.isEmpty(cardContents) && page != null && !CollectionUtils.isEmpty(primaryAds) && page.start >= 0 && page.interval > 0 && (page.loop || isInNextPage)) {
      List newCards = new ArrayList();
      newCards.addAll(cardContents);

      // 第一页插入adCards
      int offset = page.start;
      // When isInNextPage is false and the adapter already holds cards past position, the offset
      // continues the existing spacing instead of restarting at start. Example: count 23, position
      // 0, start 1, interval 5 gives (23-0-1)%5 = 2, so offset = 5-2 = 3.
      if (!isInNextPage && adapter != null && adapter.getCount() > position && page.interval > 0) {
        int remainder = (adapter.getCount() - position - page.start) % page.interval;
        if (remainder == 0 || page.interval - remainder < 0) {
          offset = 0;
        } else {
          offset = page.interval - remainder;
        }
      }

      // Stepping by interval+1 over the growing list leaves exactly interval content cards between
      // ads. With start 1, interval 5 and 10 cards, ads land at 1 and 7; the list then has 12
      // items, so 13 stops the loop.
      for (int i = offset; i < newCards.size(); i = i + page.interval + 1) {
        CardContent.Card adCard = new CardContent.Card();
        adCard.ct = "bdad";
        adCard.ad_type = page.styleId;
        // Each insert is an empty placeholder marked "bdad" with the page style; the ad itself is
        // bound later by the adapter.
        newCards.add(i, adCard);
      }
      return newCards;
    }
    return cardContents;
  }

  /**
   * 插入广告card,如果cardContents里面不插入广告,那么返回原数据
   */
  public List insertSearchAdCards(List cardContents, boolean isInNextPage, AbsListAdapter adapter, int position, SearchHomeFragment searchDiscoverFragment, BaiduAdConfigContent.Page page) {
    // 配置为空, 或者cardContent为空, 或者广告加载不成功返回原数据
    if (!CollectionUtils.isEmpty(cardContents) && page != null && !CollectionUtils.isEmpty(primaryAds) && page.start >= 0 && page.interval > 0 && (page.loop || isInNextPage)) {
      List newCards = new ArrayList();
      newCards.addAll(cardContents);

      // 第一页插入adCards
      int offset = page.start;
      if (!isInNextPage && adapter != null && adapter.getCount() > position && page.interval > 0) {
        // Same as insertAdCards, but the fragment's special cards are removed from the count and
        // half of them from position. Example: count 25, 4 special, position 6, start 1, interval
        // 5 gives (21-4-1)%5 = 1, so offset = 4.
        int count = adapter.getCount() - (searchDiscoverFragment == null ? 0 : searchDiscoverFragment.getSpecialCardCount());
        int remainder = (count - (position - ((searchDiscoverFragment == null ? 0 : searchDiscoverFragment.getSpecialCardCount()) / 2)) - page.start) % page.interval;
        if (remainder == 0 || page.interval - remainder < 0) {
          offset = 0;
        } else {
          offset = page.interval - remainder;
        }
      }

      for (int i = offset; i < newCards.size(); i = i + page.interval + 1) {
        CardContent.Card adCard = new CardContent.Card();
        adCard.ct = "bdad";
        adCard.ad_type = page.styleId;
        newCards.add(i, adCard);
      }
      return newCards;
    }
    return cardContents;
  }

  /**
   * Trims the key and replaces each of ; , # ! ~ : | with an underscore, so "a:b|c " becomes
   * "a_b_c". Empty input or a regex error gives "".
   */
  public String sanitizeKey(String key) {
    if (StringUtils2.isEmpty(key)) {
      return "";
    }
    try {
      Pattern p = Pattern.compile("[\\;\\,\\#\\!\\~\\:\\|]");
      Matcher m = p.matcher(key.trim());
      String sanitizedStr = m.replaceAll("\\_");
      return sanitizedStr;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return "";
    }

  }


}
