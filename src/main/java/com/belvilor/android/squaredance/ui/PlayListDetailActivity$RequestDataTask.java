package com.belvilor.android.squaredance.ui;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.squaredance.content.CardContent;

import java.util.List;

import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.TopicHelper;
import unnamed.AdManager;

class PlayListDetailActivity$RequestDataTask extends BaseRequestTask<CardContent>
{
  final PlayListDetailActivity activity;
  private int mLoadType;
  private String mLocateWid;

  PlayListDetailActivity$RequestDataTask(PlayListDetailActivity activity, int loadType, String locateWid)
  {
    this.activity = activity;
    this.mLoadType = loadType;
    this.mLocateWid = locateWid;
  }

  @Override
  protected void onAuthFailure(int paramInt)
  {
  }

  @Override
  protected void onError(int paramInt, ApiError paramApiError)
  {
    this.activity.mListView.loadMoreComplete();
    loadEnd();
  }

  @Override
  protected void onPreExecute()
  {
    if (this.mLoadType == 1)
      this.activity.showLoadStatus(0, this.activity.getRefer());
  }

  @Override
  protected void onSuccess(CardContent paramCardContent)
  {
    this.activity.mPlaylistVideosContent = paramCardContent;
    if (this.activity.mPlaylistVideosContent != null)
      TopicHelper.saveTopics(this.activity.mPlaylistVideosContent.topics, false);
    if (this.mLoadType == 1)
    {
      this.activity.showLoadStatus(3, this.activity.getRefer());
      if ((this.activity.mPlaylistVideosContent != null) && (this.activity.mPlaylistVideosContent.qudan != null))
      {
        this.activity.mPlayList.liked = this.activity.mPlaylistVideosContent.qudan.liked;
        this.activity.mPlayList.isPinned = this.activity.mPlaylistVideosContent.qudan.isPinned;
        this.activity.updateLikedBtn(this.activity.mPlayList.liked);
        this.activity.mStickyLayout.setPlayList(this.activity.mPlaylistVideosContent.qudan);
        this.activity.mTopStickyLayout.setPlayList(this.activity.mPlaylistVideosContent.qudan);
      }
    }
    else if (this.mLoadType == 2)
    {
      this.activity.mListView.refreshComplete();
    }
    this.activity.mListView.loadMoreComplete();
    if ((this.activity.mPlaylistVideosContent != null) && (!CollectionUtils.isEmpty(this.activity.mPlaylistVideosContent.cards)))
    {
      setLastWatchFlag();
      refreshContentView();
      smoothScroll();
      setHeaderAndFooter();
      return;
    }
    loadEnd();
  }

  private void setLastWatchFlag()
  {
    try
    {
      if ((this.mLoadType == 1) && (StringUtils2.isNotEmpty(this.activity.mPlaylistVideosContent.last_watch_wid)))
      {
        this.activity.mLastWatchVideo = new ScanVideo(this.activity.mPlaylistVideosContent.last_watch_wid);
        this.activity.mAdapter.setLastWatchVideo(this.activity.mLastWatchVideo);
      }
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }

  private void refreshContentView()
  {
    if (this.mLoadType == 2)
    {
      this.activity.mBaiduAdMap.clear();
      List localList = AdManager.getInstance().insertAdCards(this.activity.mPlaylistVideosContent.cards, true, this.activity.mAdapter, this.activity.mBaiduAdMap.size(), this.activity.mPlaylistVideosContent.flowPage);
      this.activity.mAdapter.getList().addAll(0, localList);
      this.activity.mAdapter.notifyDataSetChanged();
      this.activity.mListView.setSelection(localList.size());
    }
    else
    {
      this.activity.mAdapter.getList().addAll(AdManager.getInstance().insertAdCards(this.activity.mPlaylistVideosContent.cards, this.mLoadType == 1, this.activity.mAdapter, this.activity.mBaiduAdMap.size(), this.activity.mPlaylistVideosContent.flowPage));
      this.activity.mAdapter.notifyDataSetChanged();
    }
    if (this.mLoadType == 2)
      this.activity.mStartPos = Math.min(this.activity.mStartPos, this.activity.mPlaylistVideosContent.start_pos);
    else if (this.mLoadType == 3)
      this.activity.mLastPos = (-1 == this.activity.mPlaylistVideosContent.last_pos ? -1 : Math.max(this.activity.mLastPos, this.activity.mPlaylistVideosContent.last_pos));
    else
    {
      this.activity.mStartPos = this.activity.mPlaylistVideosContent.start_pos;
      this.activity.mLastPos = this.activity.mPlaylistVideosContent.last_pos;
    }
  }

  private void loadEnd()
  {
    if (this.mLoadType == 1)
    {
      this.activity.mLoadStatusView.setStatus(NetworkUtils.isNetworkAvailable(this.activity.mContext) ? 4 : 2, this.activity.getRefer());
      this.activity.mAdapter.clean();
      this.activity.mAdapter.notifyDataSetChanged();
    }
    else if (this.mLoadType == 3)
    {
      this.activity.mListView.setHideFooter();
    }
  }

  private void smoothScroll()
  {
    if ((this.mLoadType == 1) && ((StringUtils2.isNotEmpty(this.activity.mWid)) || (StringUtils2.isNotEmpty(this.activity.mPlaylistVideosContent.last_watch_wid))))
    {
      int i = this.activity.getLocateVideoPos();
      if (i > 3)
        this.activity.mListView.setSelectionFromTop(i, this.activity.mActionBar.getHeight() + this.activity.mStickyLayout.getHeight());
      this.activity.mListView.postDelayed(new PlayListDetailActivityRequestDataTaskClosure(this), 400L);
    }
  }

  private void setHeaderAndFooter()
  {
    if (this.activity.mPlaylistVideosContent.start_pos < 0)
      this.activity.mListView.setHideHeader();
    else
      this.activity.mListView.setShowHeader();
    if ((this.activity.mPlaylistVideosContent.last_pos == this.activity.mPlaylistVideosContent.qudan.total) || (this.activity.mPlaylistVideosContent.last_pos == -1))
    {
      this.activity.mListView.setHideFooter();
      return;
    }
    this.activity.mListView.setShowFooter();
  }

  @Override
  protected String generalUrl()
  {
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.put("qdid", this.activity.mPlayList.id);
    localRequestParams.put("size", 10);
    if (this.mLoadType == 1)
      localRequestParams.put("start", "");
    else if (this.mLoadType == 2)
      localRequestParams.put("start", Math.max(0, this.activity.mStartPos - 10));
    else
      localRequestParams.put("start", this.activity.mLastPos == 0 ? 10 : this.activity.mLastPos);
    localRequestParams.put("wid", this.mLocateWid);
    if (this.activity.mPlayList.makeQudan)
    {
      localRequestParams.put("isMakeQudan", "true");
      localRequestParams.put("posByHistory", "false");
      return ServerConfig.getInstance().buildUrl(localRequestParams.build(), ServerConfig.getInstance().playListVideosUrl);
    }
    localRequestParams.put("isMakeQudan", "false");
    localRequestParams.put("posByHistory", String.valueOf(this.activity.mPlayList.liked));
    return ServerConfig.getInstance().buildUrl(localRequestParams.build(), ServerConfig.getInstance().playListVideosUrl);
  }
}
