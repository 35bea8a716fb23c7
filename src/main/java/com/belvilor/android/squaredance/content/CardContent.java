/*
 * Models a card feed: a list of Card objects tagged by a ct string, plus feed-level pending
 * videos, topics, a playlist and resume fields, with flowPage inherited from AdDataContent. Card
 * resolves topic ids into Topic rows through TopicDao. getCardTopic caches a single lookup.
 * getCardTopicsByTc builds cardTopics once, while getCardTopicsByTcOnTime rebuilds it on every
 * call. setCardTopics and getCardTopics read and write that same list.
 */
package com.belvilor.android.squaredance.content;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DaoFactory;

/**
 * 卡片列表数据解释类
 */
public class CardContent extends AdDataContent {
    public static final String CARD_TYPE_SMALL = "small";
    public static final String CARD_TYPE_BIG = "big";
    public static final String CARD_TYPE_AD = "ad";
    public static final String CARD_TYPE_BAI_DU_NATIVE_AD = "bdad";
    public static final String CARD_TYPE_WAQU_AD = "wqad";
    public static final String CARD_TYPE_VIDEO = "v";
    public static final String CARD_TYPE_PLAYLIST = "q";
    public static final String CARD_TYPE_PL_ALBUM = "qzmix";
    public static final String CARD_TYPE_DIR_PLAYING = "playing";
    public static final String CARD_TYPE_S_TOPIC = "s_topic";
    public static final String CARD_TYPE_MPLC = "mplc";
    public static final String CARD_TYPE_FAKE_LIVE = "fl";
    public static final String CARD_TYPE_DAY = "day";
    public static final String CARD_TYPE_DAY_PL = "pl-byday";
    public static final String CARD_TYPE_TRC = "trc";
    public static final String CARD_TYPE_PTC = "ptc";
    public static final String CARD_TYPE_KVC = "kvc";
    public static final String CARD_TYPE_ZVC = "zvc";
    public static final String CARD_TYPE_MORE_PIC_AD = "tbad-multi";
    public static final String CARD_TYPE_SINGLE_PIC_AD = "tbad-single";


    @Expose
    public ArrayList<ScanVideo> pendingVideos;
    /**
     * 卡片组类型/卡片类型
     */
    @Expose
    public List<Card> cards;
    /**
     * 话题列表
     */
    @Expose
    public List<Topic> topics;

    @Expose
    public PlayList qudan;

    @Expose
    public int start_pos;
    /**
     * 上次播放的视频ID
     */
    @Expose
    public String last_watch_wid;
    /**
     * 上次播放的位置
     */
    @Expose
    public int last_pos;


    public static class Card {
        //卡片类型
        /**
         * 卡片类型 小卡片,big大卡片,卡片组的卡片属性不使用该属性，,根据ct判断卡片样式
         */
        @Expose
        public String ct;

        /**
         * 卡片的标题
         */
        @Expose
        public String title;

        /**
         * 卡片的标签
         */
        @Expose
        public List<String> subtopic;

        @Expose
        public String date;

        /**
         * 大图卡片视频
         */
        @Expose
        public ScanVideo video;

        @Expose
        public ArrayList<ScanVideo> videos;

        @Expose
        public Topic topic;

        /**
         * Pairs of topic id and tag. The two TopicCtag builders below turn such a list into Topic
         * objects.
         */
        @Expose
        public ArrayList<TopicCtag> topics;

        @Expose
        @SerializedName("qudan")
        public PlayList playlist;

        @Expose
        public List<PlayList> playlists;

        @Expose
        public ArrayList<Group> groups;

        @Expose
        public ArrayList<PlAlbumCard> infos;

        /**
         * 图片广告
         */
        @Expose
        public CardContent.Advert advert;

        @Expose
        public WaquAdvertisement waquAdvert;

        /**
         * 广告类型
         */
        @Expose
        public int ad_type;

        @Expose
        public CardContent.DealAdvert ad;
        /**
         * 卡片组 换一换
         */
        @Expose
        public String vdt;

        public List<KeepVideo> kVideos;

        public List<ZeromVideo> zVideos;

        /**
         * Cache for getCardTopic. Once it is non-null, every later call returns it, whatever
         * cardId is passed.
         */
        private Topic cardTopic;

        /**
         * Returns null for a null or empty cardId and leaves the cache alone. Otherwise it returns
         * the cached topic, or queries the Topic whose cid column equals cardId. A null result is
         * not kept, so the query runs again next time. Example: getCardTopic("7") followed by
         * getCardTopic("9") returns the topic for 7 both times.
         */
        public Topic getCardTopic(String cardId) {
            if (TextUtils.isEmpty(cardId)) {
                return null;
            }

            if (null != cardTopic) {
                return cardTopic;
            }

            cardTopic = DaoFactory.getDao(TopicDao.class).getForEq(Topic.class, "cid", cardId);
            return cardTopic;
        }

        /**
         * The builders below replace this list, and setCardTopics overwrites it too.
         */
        private List<Topic> cardTopics;

        public void setCardTopics(List<Topic> cardTopics) {
            this.cardTopics = cardTopics;
        }

        public List<Topic> getCardTopics() {
            return cardTopics;
        }

        /**
         * An empty input, as judged by CollectionUtils.isEmpty, returns the immutable
         * Collections.emptyList() and leaves the cache as it is. Otherwise the list is built only
         * while cardTopics is empty, so a later call with other topics gets the earlier list back.
         * Each cid is queried. A found Topic takes that entry's ctag and is appended, and a
         * missing one is skipped. Example: three entries with one unknown cid give two topics. The
         * cached list itself is returned, so any change by the caller alters the cache.
         */
        public List<Topic> getCardTopicsByTc(List<TopicCtag> topics) {
            List<Topic> subTopics;
            if (CollectionUtils.isEmpty(topics)) {
                subTopics = Collections.emptyList();
            } else {
                if (CollectionUtils.isEmpty(this.cardTopics)) {
                    this.cardTopics = new ArrayList<>(topics.size());
                    for (int i = 0, size = topics.size(); i < size; i++) {
                        Topic topic = DaoFactory.getDao(TopicDao.class).getForEq(Topic.class, "cid", topics.get(i).cid);
                        if (topic != null) {
                            topic.ctag = topics.get(i).ctag;
                            this.cardTopics.add(topic);
                        }
                    }
                }
                subTopics = this.cardTopics;
            }
            return subTopics;
        }

        /**
         * Does the same lookups as getCardTopicsByTc, but always allocates a new cardTopics and
         * queries again. The result therefore follows the given topics and their ctag values, and
         * it replaces any list stored earlier. An empty input returns an empty list and keeps the
         * old cache.
         */
        public List<Topic> getCardTopicsByTcOnTime(List<TopicCtag> topics) {
            List<Topic> subTopics;
            if (CollectionUtils.isEmpty(topics)) {
                subTopics = Collections.emptyList();
            } else {
                this.cardTopics = new ArrayList<>(topics.size());
                for (int i = 0, size = topics.size(); i < size; i++) {
                    Topic topic = DaoFactory.getDao(TopicDao.class).getForEq(Topic.class, "cid", topics.get(i).cid);
                    if (topic != null) {
                        topic.ctag = topics.get(i).ctag;
                        this.cardTopics.add(topic);
                    }
                }
                subTopics = this.cardTopics;
            }
            return subTopics;
        }
    }

    /**
     * One tab in a card's groups list, named by tabid, with its own videos, TopicCtag entries and
     * playlist.
     */
    public class Group {
        @Expose
        public String tabid;
        @Expose
        public String title;
        /**
         * video 动态卡片类型，自动播放视频相关属性：
         */
        @Expose
        public ArrayList<ScanVideo> videos;
        /**
         * 话题动态卡片类型，话题列表相关属性
         */
        @Expose
        public ArrayList<TopicCtag> topics;

        /**
         * playlist 动态卡片类型，播放列表相关属性
         */
        @Expose
        public PlayList playlist;
    }

    /**
     * The TopicCtag builders in Card copy ctag onto the Topic found for cid.
     */
    public class TopicCtag {
        /**
         * 话题ID
         */
        @Expose
        public String cid;
        /**
         * 话题tag,表示我是否关注了话题
         */
        @Expose
        public String ctag;
    }

    public class Advert {

        /**
         * 标识该广告的唯一ID
         */
        @Expose
        public String id;
        /**
         * 广告链接地址
         */
        @Expose
        public String link;
        /**
         * 广告的图片地址
         */
        @Expose
        public String img;
        /**
         * 广告的描述信息
         */
        @Expose
        public String desc;
    }

    public class DealAdvert {

        @Expose
        public String adid;

        @Expose
        public String url;

        @Expose
        public String title;

        @Expose
        public String subTitle;

        @Expose
        public float zkRate;

        @Expose
        public float zkPrice;

        @Expose
        public float reservePrice;

        @Expose
        public float totalFee;

        @Expose
        public int totalNum;

        @Expose
        public ArrayList<String> images;
    }

    /**
     * One entry of a card's infos list: its own ct and a playlist bound from the JSON key qudan.
     */
    public class PlAlbumCard {
        @Expose
        public String ct;
        @Expose
        @SerializedName("qudan")
        public PlayList playList;
    }

}
