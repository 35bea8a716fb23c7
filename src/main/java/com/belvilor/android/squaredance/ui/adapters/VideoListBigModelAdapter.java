/*
 * Backs a list whose single backing list mixes three kinds of element: Video objects, AdContent
 * ads, and raw ArrayLists of topics. getItemViewType maps each element's runtime class to one of
 * three row layouts. getView inflates or reuses the matching holder and tags its container views
 * with the ListView position. It then hands video rows to the subclass through setViewInfo and
 * topic rows through setTopicInfo, and binds ad rows itself through setAdInfo. Ad binding records
 * an impression and wires close, replay, play and download clicks that post analytics events.
 * Video impressions are batched through analyticsScanedWids.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.ApkDownloadNotice;
import com.belvilor.android.squaredance.config.ParamBuilder;
import com.belvilor.android.squaredance.config.WaquAPI;
import com.belvilor.android.squaredance.content.AdContent;
import com.belvilor.android.squaredance.dialog.MAlertDialog;
import com.belvilor.android.squaredance.player.PlayPreviewAd;
import com.belvilor.android.squaredance.popwindow.AdapterItemMenuPopupWindow;
import com.belvilor.android.squaredance.ui.SettingsActivity;
import com.belvilor.android.squaredance.ui.extendviews.AutoPlayListView;
import com.belvilor.android.squaredance.ui.extendviews.HorizontalScrollTopicsView;
import com.belvilor.android.squaredance.ui.extendviews.VideoCtrlAttribute;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoListBigModelAdapter<T> extends AbsListAdapter<T> {

	/**
	 * These values must stay within 0..VIEW_TYPE_COUNT-1, because ListView uses getItemViewType as
	 * an index into recycle pools sized by getViewTypeCount.
	 */
	protected static final int TYPE_CUSTOM_VIEW = 0;
	protected static final int TYPE_AD_VIEW = 1;
	protected static final int TYPE_TOPIC_VIEW = 2;
	protected static final int VIEW_TYPE_COUNT = 3;

	/**
	 * Sent as the "refer:" field of the ad analytics events posted by this adapter.
	 */
	public String mRefer;
	protected AdapterItemMenuPopupWindow mItemMenuPopWindow;//适配器菜单弹窗
	protected String mFormatStr;

	public VideoListBigModelAdapter(Context context, String refer) {
		super(context);
		this.mRefer = refer;
		mItemMenuPopWindow = new AdapterItemMenuPopupWindow(context, this);
		// Read once here rather than on every row bind.
		mFormatStr = context.getString(R.string.video_play_count_time);
	}
	
	/**
	 * Saves an LdwEvent keyed by wid, cid, ctag and the video's hashCode through saveCountOf. When
	 * the DAO returns five or more events, it marks each one sent, stores it back, and posts one
	 * combined "ldw" event. With two events, wids reads "w1#c1#a1~w2#c2#a2~" and tids reads
	 * "~cid1~cid2". Each attr is built from the stored event's own position but from this call's
	 * offline, keep and autoOffline flags.
	 */
	protected void analyticsScanedWids(Video video, String cid, String refer, String referCid, int position, int offine, int keep, int autoOffline) {
		LdwEvent ldwEvent = new LdwEvent(video.wid, cid, video.ctag, video.hashCode(), refer);
		ldwEvent.position = position;
		ldwEvent.offlineable = offine;
		ldwEvent.keepable = keep;
		ldwEvent.autoOffline = autoOffline;
		List<LdwEvent> ldwEvents = LdwEventDao.getInstance().saveCountOf(ldwEvent);
		if (ldwEvents.size() >= 5) {
			StringBuilder ldwBuilder = new StringBuilder();
			StringBuilder tidsBuilder = new StringBuilder();
			for(LdwEvent le : ldwEvents) {
				le.isSend = 1;
				LdwEventDao.getInstance().update(le);
				tidsBuilder.append("~").append(le.cid);
				ldwBuilder.append(le.wid).append("#");
				ldwBuilder.append(le.ctag).append("#");
				ldwBuilder.append(CommonUtil.generalVideoAttr(le.position, offine, keep, autoOffline));
				ldwBuilder.append("~");
			}
			Analytics.getInstance().event("ldw", "wids:"+ldwBuilder.toString(), "refer:"+refer, "tids:"+tidsBuilder.toString(), "referCid:"+referCid);
		}
	}

	/**
	 * Saves a LadEvent for the ad. An event is reported only when the DAO returns a non-null
	 * record not yet marked sent; marking it sent keeps that stored record from being posted
	 * again.
	 */
	protected void analyticsScanedAdids(AdContent ad, int index){
		LadEvent ladEvent = new LadEvent(ad.adid, ad.hashCode(), mRefer);
		ladEvent.position = index;
		ladEvent = LadEventDao.getInstance().save(ladEvent);
		if (ladEvent != null && ladEvent.isSend != 1) {
			ladEvent.isSend = 1;
			LadEventDao.getInstance().update(ladEvent);
			// The type is INFO_VIDEO only when previews are enabled and the "flag_auto_play_next"
			// pref (default true) is on; otherwise it is INFO_IMAGE.
			Analytics.getInstance().event("addis","adid:"+ad.adid,"refer:"+mRefer,"pos:"+index,"type:"+(SettingsActivity.previewable() && PrefsUtil.getBooleanPrefs("flag_auto_play_next", true) ? PlayPreviewAd.AdType.INFO_VIDEO.toString() : PlayPreviewAd.AdType.INFO_IMAGE.toString()));
		}
	}

	/**
	 * 设置通告类信息.
	 * @param index
	 * @param headHolder
	 * @param adContent
	 */
	public void setAdInfo(int index, final AdViewHolder headHolder, final AdContent adContent){
		// Runs on every bind of the ad row, so scrolling the row back into view repeats the
		// save-and-check in analyticsScanedAdids.
		analyticsScanedAdids(adContent, index);
		headHolder.mCtrlAttr.mAdCloseIv.setVisibility(View.VISIBLE);
		headHolder.mCtrlAttr.mVideoDesc.setText(adContent.info.desc);
		// Ad rows show no duration, and the close icon is shown only for them; video rows hide it
		// in getView.
		headHolder.mCtrlAttr.mDurationTv.setVisibility(View.GONE);
		headHolder.mCtrlAttr.mSourceTypeTv.setImageResource(R.drawable.ic_promotion);
		// With an empty image URL nothing is loaded, so a recycled ad row keeps whatever picture
		// it showed before.
		if(!TextUtils.isEmpty(adContent.info.image)) {
			ImageUtil.loadImage(adContent.info.image, headHolder.mCtrlAttr.mVideoImage);
		}
		// Close asks for confirmation, then posts a disable request built from the profile and the
		// ad id. Only an HTTP 200 reply logs "adcli" with pos:100, removes the ad from the list
		// and refreshes the rows; any other code leaves the ad in place.
		headHolder.mCtrlAttr.mAdCloseIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MAlertDialog.showCustomAlert(mContext, adContent.actions.click.download.appname, adContent.info.close_desc, R.string.action_confirm, adContent.info.confirm_bg, adContent.info.confirm_icon, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ParamBuilder paramBuilder = new ParamBuilder();
								ServiceManager.getNetworkService().post(WaquAPI.parseGetUrl(paramBuilder.getParamList(), String.format("http://api.example/v2_1/m/and/v/%s/%s/disable.json", PrefsUtil.getProfile(), adContent.adid)), new RequestListener() {

									@Override
									public void onComplete(int code, String response) {
										if (code == 200) {
											// Here the type test is on an empty image (empty means
											// INFO_VIDEO), unlike the preference-based test in
											// analyticsScanedAdids.
											Analytics.getInstance().event("adcli", "type:"+(TextUtils.isEmpty(adContent.info.image) ? PlayPreviewAd.AdType.INFO_VIDEO.toString() : PlayPreviewAd.AdType.INFO_IMAGE.toString()), "refer:"+mRefer, "adid:"+adContent.adid, "pos:100");
											getList().remove(adContent);
											notifyDataSetChanged();
										}
									}
								});
							}
						});
					}
				}
		);

		// Replay is delegated to the hosting list; the cast throws ClassCastException if mView is
		// not an AutoPlayListView.
		headHolder.mCtrlAttr.mVideoReplay.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((AutoPlayListView)mView).replayCurrentVideo();
					}
				}
		);

		headHolder.mCtrlAttr.mVideoPlay.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.getInstance().event("adcli", "type:"+(TextUtils.isEmpty(adContent.info.image) ? PlayPreviewAd.AdType.INFO_VIDEO.toString() : PlayPreviewAd.AdType.INFO_IMAGE.toString()), "refer:"+mRefer, "adid:"+adContent.adid, "pos:2");
						// After logging pos:2, play reuses the row's own click handler below.
						// callOnClick exists only from API 15, so older devices go through
						// performClick.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							headHolder.mCtrlAttr.performClick();
						} else {
							headHolder.mCtrlAttr.callOnClick();
						}
					}
				}
		);

		headHolder.mCtrlAttr.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a connection, only a toast is shown: no analytics event is sent
						// and no dialog opens.
						if (!NetworkUtil.isConnected(mContext)) {
							CommonUtil.showToast(mContext, R.string.net_error, Toast.LENGTH_SHORT);
							return;
						}

						// Copies the download fields into an Ad, the form that ApkDownloadNotice
						// takes.
						final Ad workAd = new Ad();
						workAd.adid = adContent.adid;
						workAd.apkUrl = adContent.actions.click.download.url;
						workAd.appName = adContent.actions.click.download.appname;
						workAd.app = adContent.actions.click.download.pkgname;

						Analytics.getInstance().event("adcli", "type:"+(TextUtils.isEmpty(adContent.info.image) ? PlayPreviewAd.AdType.INFO_VIDEO.toString() : PlayPreviewAd.AdType.INFO_IMAGE.toString()), "refer:"+mRefer, "adid:"+workAd.adid, "pos:0");

						// The download starts only when the dialog's confirm button is pressed;
						// the "adcli" event above is logged on the row click alone.
						MAlertDialog.showCustomAlert(mContext, adContent.actions.click.download.appname, adContent.info.download_desc, R.string.action_download_now, adContent.info.confirm_bg, adContent.info.confirm_icon, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// seq is stamped with the confirm time, not the time of the row
								// click.
								workAd.seq = System.currentTimeMillis();
								ApkDownloadNotice adn = new ApkDownloadNotice(mContext, workAd);
								adn.downloadApkAndNotice();
								Analytics.getInstance().event("adcli_con", "type:" + (TextUtils.isEmpty(adContent.info.image) ? PlayPreviewAd.AdType.INFO_VIDEO.toString() : PlayPreviewAd.AdType.INFO_IMAGE.toString()), "refer:" + mRefer, "adid:" + workAd.adid, "pos:0", "pkg:" + workAd.app);

							}
						});
					}
				}
		);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Video elements, any class other than AdContent or ArrayList, and an empty list all fall
		// back to the video layout.
		int type = TYPE_CUSTOM_VIEW;
		if(!CommonUtil.isEmpty(mList)) {
			T data = mList.get(position);
			if(!(data instanceof Video)) {
				if( data instanceof AdContent) {
					type = TYPE_AD_VIEW;
				} else if (data instanceof ArrayList){
					type = TYPE_TOPIC_VIEW;
				}
			}
		}
		return type;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		CustomViewHolder holder = null;
		AdViewHolder adHolder = null;
		TopicsViewHolder topicHolder = null;
		int type = getItemViewType(i);
		// Views are inflated with a null parent. A recycled view comes from the pool of the same
		// type, so the tag cast below matches the holder class made here.
		if (view == null) {
			if(type == TYPE_CUSTOM_VIEW){
				holder = new CustomViewHolder();
				view = mInflater.inflate(R.layout.list_item_video_big_model, null);
				holder.mVideoWrap = (RelativeLayout) view.findViewById(R.id.v_video_wrap);
				holder.mVideoContainer = (RelativeLayout) view.findViewById(R.id.v_video_container);
				holder.mCtrlAttr = (VideoCtrlAttribute) view.findViewById(R.id.v_ctrl_attr);
				holder.mTopicImg = (CircularImage) view.findViewById(R.id.img_topic);
				holder.mTopicTv = (TextView) view.findViewById(R.id.tv_topic);
				holder.mActionImg = (ImageView) view.findViewById(R.id.img_item_action);
				holder.mOfflineTv = (TextView) view.findViewById(R.id.tv_offline);
				holder.mOfflineImg = (ImageView) view.findViewById(R.id.img_offline);
				holder.mOfflineAniImg = (ImageView) view.findViewById(R.id.img_offline_nai);
				view.setTag(holder);
			} else if(type == TYPE_AD_VIEW) {
				adHolder = new AdViewHolder();
				view = mInflater.inflate(R.layout.include_ad_big_view, null);
				adHolder.mVideoWrap = (RelativeLayout) view.findViewById(R.id.v_video_wrap);
				adHolder.mVideoContainer = (RelativeLayout) view.findViewById(R.id.v_video_container);
				adHolder.mCtrlAttr = (VideoCtrlAttribute) view.findViewById(R.id.v_ctrl_attr);
				view.setTag(adHolder);
			} else if(type == TYPE_TOPIC_VIEW) {
				topicHolder = new TopicsViewHolder();
				view = mInflater.inflate(R.layout.include_hor_scroll_topics, null);
				topicHolder.mVideoContainer = (RelativeLayout) view.findViewById(R.id.v_ad_container);
				topicHolder.topicView = (HorizontalScrollTopicsView) view.findViewById(R.id.hor_scroll_topics);
				view.setTag(topicHolder);
			}
		} else {
			if(type == TYPE_CUSTOM_VIEW){
				holder = (CustomViewHolder) view.getTag();
			} else if(type == TYPE_AD_VIEW) {
				adHolder = (AdViewHolder) view.getTag();
			} else if(type == TYPE_TOPIC_VIEW) {
				topicHolder = (TopicsViewHolder) view.getTag();
			}
		}

		// Tags add the header count so they match ListView positions: with one header, item 0 gets
		// "vd_container_tag1".
		int headCount = ((ListView)this.mView).getHeaderViewsCount();
		if(type == TYPE_CUSTOM_VIEW){
			Video video = (Video) getList().get(i);
			layoutVideoWrap(holder.mVideoWrap, video);
			holder.mCtrlAttr.mAdCloseIv.setVisibility(View.GONE);
			holder.mVideoContainer.setTag("vd_container_tag" + (i + headCount));
			holder.mVideoWrap.setTag("vd_wrap_tag" + (i + headCount));
			holder.mCtrlAttr.setTag("vd_ctrl_attr_tag" + (i + headCount));
			setViewInfo(i, holder, view, video);
			final View topicImg = holder.mTopicImg;
			final View offlineImg = holder.mOfflineImg;
			// The text clicks are forwarded to the image's click listener, so text and image
			// behave alike. Version branches mirror the play handler.
			holder.mOfflineTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						offlineImg.callOnClick();
					} else {
						offlineImg.performClick();
					}
				}
			});
			holder.mTopicTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						topicImg.callOnClick();
					} else {
						topicImg.performClick();
					}
				}
			});
		} else if(type == TYPE_AD_VIEW) {
			adHolder.mVideoContainer.setTag("vd_container_tag" + (i + headCount));
			adHolder.mVideoWrap.setTag("vd_wrap_tag" + (i + headCount));
			adHolder.mCtrlAttr.setTag("vd_ctrl_attr_tag" + (i + headCount));
			layoutAdWrap(adHolder.mVideoWrap);
			setAdInfo(i, adHolder, (AdContent)mList.get(i));
		} else if(type == TYPE_TOPIC_VIEW) {
			// A topic row has only one container, and it carries the wrap tag that video and ad
			// rows put on their wrap.
			topicHolder.mVideoContainer.setTag("vd_wrap_tag" + (i + headCount));
			setTopicInfo(i, topicHolder, view, (ArrayList<Topic>)mList.get(i));
		}

		return view;
	}

	/**
	 * 由子类设置视频条目信息.
	 */
	public abstract void setViewInfo(final int i, CustomViewHolder holder,
			View view, Video video);

	class CustomViewHolder {
		RelativeLayout mVideoWrap;
		RelativeLayout mVideoContainer;
		VideoCtrlAttribute mCtrlAttr;

		CircularImage mTopicImg;
		TextView mTopicTv;
		ImageView mActionImg;
		TextView mOfflineTv;
		ImageView mOfflineImg;
		ImageView mOfflineAniImg;
	}

	class AdViewHolder {
		RelativeLayout mVideoWrap;
		RelativeLayout mVideoContainer;
		VideoCtrlAttribute mCtrlAttr;
	}

	class TopicsViewHolder {
		RelativeLayout mVideoContainer;
		HorizontalScrollTopicsView topicView;
	}

	/**
	 * 布局视频容器.
	 * @param layout
	 * @param video
	 */
	protected void layoutVideoWrap(RelativeLayout layout, Video video) {
		// 0.75 is used when videoSize is empty or has no '*'. Otherwise height/width is clamped to
		// [0.5625, 1]: "1280*720" gives 0.5625, and "480*640" gives 1.333, which is cut to 1. A
		// non-numeric part throws NumberFormatException.
		float scale = 0.75f;
		if (!TextUtils.isEmpty(video.videoSize)) {
			String[] sizeValue = video.videoSize.split("\\*");
			if (sizeValue != null && sizeValue.length > 1) {
				scale = Float.parseFloat(sizeValue[1]) / Float.parseFloat(sizeValue[0]);
				scale = (scale > 1) ? 1: scale;
				scale = (scale < 0.5625f) ? 0.5625f : scale;
			}
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth(mContext) * scale));
		layout.setLayoutParams(params);
	}

	protected void layoutAdWrap(RelativeLayout layout) {
		// Ad rows always use 9:16 of the screen width, whatever the creative's size.
		float scale = 0.5625f;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenWidth(mContext) * scale));
		layout.setLayoutParams(params);
	}

	/**
	 * Returns null rather than an empty list when mList is empty. Ads and topic rows are dropped,
	 * so indexes here differ from adapter positions.
	 */
	public List<Video> getVideos(){
		List<Video> videos = null;
		if (!CommonUtil.isEmpty(mList)) {
			videos = new ArrayList<Video>();
			for (T v : mList) {
				if (v instanceof Video) {
					videos.add((Video) v);
				}
			}
		}
		return videos;
	}

	/**
	 * Matches by wid. A missing video, or an empty or null list, yields 0, the same as a match on
	 * the first element.
	 */
	protected int getVideoIndex(List<Video> videos, Video video) {
		int videoIndex = 0;
		if (!CommonUtil.isEmpty(videos)) {
			for (int i = 0; i < videos.size(); i++) {
				Video v = videos.get(i);
				if (v.wid.equals(video.wid)) {
					videoIndex = i;
					break;
				}
			}
		}
		return videoIndex;
	}

	public abstract void setTopicInfo(final int i, TopicsViewHolder topicHolder, View view, ArrayList<Topic> topics);
}
