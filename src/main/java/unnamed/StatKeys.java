/*
 * String keys for analytics events and page references, plus a StatsReporter subclass that
 * supplies the session ID, app name, user ID and extra field for each report. Callers pass the
 * constants as event names or refer values, as ConvertedTopicsPresenter does with PHOME and
 * UpdateDialogListener with FRIN. The overrides delegate to other helpers and hold no state.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.squaredance.WaquApplication;

public class StatKeys extends StatsReporter {
    /**
     * Reporting sees only the string values, so renaming a constant is harmless while changing a
     * value changes what is recorded.
     */
    public static final String ADCLI = "adcli";
    /**
     * Same value as ADCLI, so reports cannot tell which constant a caller used; ADSKIP_2, FRIN_2,
     * LDWC_2 and LQD_2 repeat their partners the same way.
     */
    public static final String ADCLI_2 = "adcli";
    public static final String ADDIS = "addis";
    public static final String ADDLS = "addls";
    public static final String ADGET = "adget";
    public static final String ADREQ = "adreq";
    public static final String ADSKIP = "adskip";
    public static final String ADSKIP_2 = "adskip";
    public static final String ADST = "adst";
    public static final String BD_QD = "bd_qd";
    public static final String BSC = "bsc";
    public static final String BTNCLI = "btncli";
    public static final String CHCLA = "chcla";
    public static final String CHIPPS = "chipps";
    public static final String CLV = "clv";
    public static final String DNSE = "dnse";
    public static final String DVLC = "dvlc";
    public static final String ESETTING = "esetting";
    public static final String ETOPIC = "etopic";
    public static final String FFHT = "ffht";
    public static final String FRIL = "fril";
    public static final String FRIN = "frin";
    /**
     * FRIN itself is logged by UpdateDialogListener with refer phome when the update button is
     * pressed.
     */
    public static final String FRIN_2 = "frin";
    public static final String FRISKIP = "friskip";
    public static final String UAOD = "uaod";
    public static final String FTOPIC = "ftopic";
    public static final String LDC = "ldc";
    public static final String LDQD = "ldqd";
    public static final String LDW = "ldw";
    public static final String LDWC = "ldwc";
    public static final String LDWC_2 = "ldwc";
    public static final String LDZ = "ldz";
    public static final String LH = "lh";
    /**
     * The _PLAY variants add a suffix to the base like keys, so both appear as separate event
     * names.
     */
    public static final String LIKV1 = "likv1";
    public static final String LIKV1_PLAY = "likv1_play";
    public static final String LIKV2 = "likv2";
    public static final String LIKV2_PLAY = "likv2_play";
    public static final String LLT = "llt";
    public static final String LOCAT = "locat";
    public static final String LQD = "lqd";
    public static final String LQD_2 = "lqd";
    public static final String LTC = "ltc";
    public static final String PAL = "pal";
    public static final String PAS = "pas";
    public static final String PCP = "pcp";
    public static final String PES = "pes";
    public static final String PLI = "pli";
    public static final String PSLS = "psls";
    public static final String PLW = "plw";
    public static final String PME = "pme";
    public static final String ULQD = "ulqd";
    public static final String PSEEK = "pseek";
    public static final String PCROP = "pcrop";
    public static final String PJUMP = "pjump";
    public static final String PPLAY_DETAIL = "pplay_detail";
    public static final String PPLAYS = "pplays";
    public static final String PLAYER = "player";
    public static final String PPLAYB = "pplayb";
    public static final String PPLAYS_RE_PL = "pplays_re_pl";
    public static final String PPLAYS_LV = "pplays_lv";
    /**
     * The PSRESULT keys share one prefix and differ by suffix, giving each result view its own
     * name.
     */
    public static final String PSEARCH_T = "psearch_t";
    public static final String PSRESULT = "psresult";
    public static final String PSEARCH_V = "psearch_v";
    public static final String PSRESULT_ALL = "psresult_all";
    public static final String PSRESULT_V = "psresult_v";
    public static final String PSRESULT_PL = "psresult_pl";
    public static final String PLF = "plf";
    public static final String PHIS = "phis";
    public static final String PSRESULT_L = "psresult_l";
    public static final String PNLV = "pnlv";
    public static final String PNPV = "pnpv";
    public static final String PSAAA = "psaaa";
    public static final String PLAUNCH = "plaunch";
    public static final String PCWV = "pcwv";
    public static final String PAWV = "pawv";
    public static final String PFLOATINGL = "pfloatingl";
    public static final String PQUDAN = "pqudan";
    public static final String PZHUANJI = "pzhuanji";
    public static final String PQUDAN_RE_ZHUANJI = "pqudan_re_zhuanji";
    /**
     * Used as the refer value for the likes and card adapter of the converted-topics dialog; the
     * search opened from launch parameters passes the same string literally.
     */
    public static final String PHOME = "phome";
    public static final String PHOME_HOT = "phome_hot";
    public static final String PCOLLECT = "pcollect";
    public static final String PTOPIC_H = "ptopic_h";
    public static final String PPM = "ppm";
    public static final String PSPEED = "pspeed";
    public static final String PSS = "pss";
    public static final String PLIKE = "plike";
    public static final String QD_TIP_ON = "qd_tip_on";
    public static final String RSP = "rsp";
    public static final String PCS = "pcs";
    public static final String SR = "sr";
    public static final String ST = "st";
    public static final String PN = "pn";
    public static final String PP = "pp";
    public static final String SVA = "sva";
    public static final String STP = "stp";
    public static final String SEARCH = "search";
    public static final String SV = "sv";
    public static final String SVT = "svt";
    public static final String SVURL = "svurl";
    public static final String SVQD = "svqd";
    public static final String SVZ = "svz";
    public static final String SLV = "slv";
    public static final String REFRESH = "refresh";
    public static final String PVF = "pvf";
    public static final String ULTC = "ultc";
    public static final String PQUDAN_RE_QUDAN = "pqudan_re_qudan";
    public static final String PLIVE_LIVE = "plive_live";
    public static final String PLIVE_END = "plive_end";
    public static final String PTOP_QUDAN = "ptop_qudan";
    public static final String PLIKE_QU = "plike_qu";
    public static final String PLIVE_TAB = "plive_tab";

    /**
     * The context goes straight to StatsReporter; nothing else is set up here.
     */
    public StatKeys(Context context) {
        super(context);
    }

    /**
     * Looked up on every call, so reports pick up whatever session is current.
     */
    @Override
    protected String getSessionId() {
        return SessionUtils.getSessionId();
    }

    /**
     * The same app name prefixes downloaded update package file names.
     */
    @Override
    protected String getAppName() {
        return AppConstants.APP_NAME;
    }

    /**
     * Delegates to UserIdProvider each time a report asks.
     */
    @Override
    protected String getUserId() {
        return UserIdProvider.getUserId();
    }

    /**
     * Always returns an empty string, so reports carry no extra content.
     */
    @Override
    protected String getExtra() {
        return "";
    }
}
