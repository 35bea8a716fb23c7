package com.belvilor.android.squaredance.ui.widget;

import android.os.Bundle;
import android.os.Message;

import java.util.Random;

import unnamed.WeakOwnerHandler;

class SimplePlayView$VideoPlayerHandler extends WeakOwnerHandler<SimplePlayView$IPlayActivity> {

    public SimplePlayView$VideoPlayerHandler(SimplePlayView$IPlayActivity objectWeakReference) {
        super(objectWeakReference);
    }

    @Override
    public void handleMessage(Message paramMessage) {
        SimplePlayView$IPlayActivity owner = getOwner();
        if (owner != null) {
            SimplePlayView playView = owner.getPlayView();
            if (playView != null && playView.getActivity() != null && !playView.getActivity().isFinishing()) {
                switch (paramMessage.what) {
                    default:
                        return;
                    case 103:
                        removeMessages(103);
                        playView.getActivity().setRequestedOrientation(4);
                        return;

                    case 102:
                        if (!playView.mVideoView.isPlaying())
                            playView.downloadPlayNext();
                        return;

                    case 101:
                        Bundle bundle = paramMessage.getData();
                        playView.startBuffer(bundle.getString("online_url"));
                        return;

                    case 104:
                        if (playView.mVideoView.isPlaying()) {}
                        return;

                    case 100:
                        removeMessages(106);
                        playView.mLoadRateView.setText("\u51fa\u9519\u4e86\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5");
                        return;
                    case 110:
                        removeMessages(106);
                        playView.mLoadRateView.setText("\u51fa\u9519\u4e86\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5");
                        return;

                    case 106:
                        if (playView.mVideoView.isPlaying()) {
                            removeMessages(106);
                            return;
                        }

                        playView.mLoadRateView.setText(new Random().nextInt(10) + "k/s");
                        sendEmptyMessageDelayed(106, 1000);
                        return;

                }
            }
        }
    }
}
