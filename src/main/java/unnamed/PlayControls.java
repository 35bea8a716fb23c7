/*
 * Binds the playback overlay widgets found in a layout to a PlayView and reacts to the media
 * controller's show, hide, pause/start and seek callbacks. Clicks either play the previous or next
 * video, open the resolution picker, or choose one of its two resolutions, which calls back into
 * the PlayView to switch streams. The resolution string is reloaded from preferences only when a
 * different video is set, and updateResolutionView repaints the labels from it. Pause/start and
 * seek-end events go to Analytics with fields from the current video, so setVideo must run before
 * those callbacks fire.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.widget.PlayView;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaController.OnHiddenListener;
import io.vov.vitamio.widget.MediaController.OnPauseStartClickListener;
import io.vov.vitamio.widget.MediaController.OnSeekChangeListener;
import io.vov.vitamio.widget.MediaController.OnShownListener;

public class PlayControls implements View.OnClickListener,
        OnHiddenListener, OnPauseStartClickListener, OnSeekChangeListener,
        OnShownListener {

    private PlayView playView;
    private Video video;
    private RelativeLayout contentLayout;
    private ImageButton lockButton;
    private RelativeLayout actionBar;
    private MediaController mediaController;
    private ImageButton prevButton, nextButton;
    private LinearLayout resoluLayout;
    private TextView videoResoluText;
    private TextView superResoluText, normalResoluText;
    private String resolution;
    private long seekStart = 0;

    /**
     * Every widget is looked up by id in convertView and used without null checks, so the layout
     * must contain all of these ids. This object becomes the click listener for the nav buttons
     * and resolution labels and the controller's shown, hidden, seek and pause/start listener.
     */
    public PlayControls(PlayView playView, View convertView) {
        this.playView = playView;
        contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_mediacontraner_conttainer);
        lockButton = (ImageButton) convertView.findViewById(R.id.tv_video_lock);
        actionBar = (RelativeLayout) convertView.findViewById(R.id.rl_fragment_actionbar);

        mediaController = (MediaController) convertView.findViewById(R.id.video_controller);
        prevButton = (ImageButton) convertView.findViewById(R.id.mediacontroller_play_pre);
        nextButton = (ImageButton) convertView.findViewById(R.id.mediacontroller_play_next);
        resoluLayout = (LinearLayout) convertView.findViewById(R.id.switch_resolu_layout);
        superResoluText = (TextView) convertView.findViewById(R.id.tv_super_resolu);
        normalResoluText = (TextView) convertView.findViewById(R.id.tv_normal_resolu);
        videoResoluText = (TextView) convertView.findViewById(R.id.tv_video_resolu);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        mediaController.setOnShownListener(this);
        mediaController.setOnHiddenListener(this);
        mediaController.setOnSeekChangeListener(this);
        mediaController.setOnPauseStartClickListener(this);
        videoResoluText.setOnClickListener(this);
        superResoluText.setOnClickListener(this);
        normalResoluText.setOnClickListener(this);
    }

    /**
     * The stored preference (default "normal") is reread only when the video changes, so a choice
     * made in switchResolution survives setting the same video again. The video must be non-null
     * because its title is read.
     */
    public void setVideo(Video video) {
        if (this.video == null || !this.video.equals(video)) {
            resolution = PreferenceUtils.getString("flag_play_resolution", "normal");
        }
        this.video = video;
        mediaController.setFileName(this.video.title);
        updateResolutionView();
    }

    /**
     * An empty resolution becomes "normal". Any other value, not only "super", paints the super
     * state, which moves the blue text and highlight background onto the super option.
     */
    public void updateResolutionView() {
        if (StringUtils2.isEmpty(resolution)) {
            resolution = "normal";
        }
        if ("normal".equals(resolution)) {
            videoResoluText.setText(R.string.video_normal_resolu);
            superResoluText.setTextColor(playView.getResources().getColor(R.color.white));
            superResoluText.setBackgroundDrawable(null);
            normalResoluText.setTextColor(playView.getResources().getColor(R.color.blue_normal));
            normalResoluText.setBackgroundResource(R.drawable.bg_category_edit_done);
        } else {
            videoResoluText.setText(R.string.video_super_resolu);
            superResoluText.setTextColor(playView.getResources().getColor(R.color.blue_normal));
            superResoluText.setBackgroundResource(R.drawable.bg_category_edit_done);
            normalResoluText.setTextColor(playView.getResources().getColor(R.color.white));
            normalResoluText.setBackgroundDrawable(null);
        }
    }

    /**
     * The controller is hidden before it is attached and the PlayView is switched to mode 1, so
     * the show that follows happens under mode 1, where onShown keeps the action bar, lock and
     * resolution label hidden.
     */
    public void enterPlayMode() {
        hideController();
        playView.getVideoView().setMediaController(mediaController);
        playView.switchPlayMode(1, true);
        showController();
    }

    public void showController() {
        mediaController.show();
    }

    public void hideController() {
        mediaController.hide();
    }

    public void setAlongShow(boolean isAlongShow) {
        mediaController.setAlongShow(isAlongShow);
    }

    /**
     * Sets the pause button and the previous/next video layouts inside the controller, while
     * setNavButtonsVisibility changes only the two nav buttons.
     */
    public void setControlsVisibility(int visibility) {
        mediaController.getPauseButton().setVisibility(visibility);
        mediaController.findViewById(R.id.pre_video_layout)
                .setVisibility(visibility);
        mediaController.findViewById(R.id.next_video_layout)
                .setVisibility(visibility);
    }

    public void setNavButtonsVisibility(int visibility) {
        prevButton.setVisibility(visibility);
        nextButton.setVisibility(visibility);
    }

    public void setSeekProgress(int progress) {
        mediaController.getSeekBar().setProgress(progress);
    }

    /**
     * Dispatches by view identity. Tapping the resolution label swaps the content area and lock
     * for the picker, which switchResolution or the next onShown closes.
     */
    @Override
    public void onClick(View view) {
        if (view == prevButton) {
            playView.playPrevious(1);
        } else if (view == nextButton) {
            playView.playNext(1);
        } else if (view == videoResoluText) {
            contentLayout.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            resoluLayout.setVisibility(View.VISIBLE);
        } else if (view == superResoluText) {
            switchResolution(true);
        } else if (view == normalResoluText) {
            switchResolution(false);
        }
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * When the field is empty, returns the preference without storing it in the field.
     */
    public String getResolution() {
        return (StringUtils2.isNotEmpty(resolution) ? resolution
                : PreferenceUtils.getString("flag_play_resolution", "normal"));
    }

    /**
     * PlayView is asked to switch only when the choice differs from the current value: picking
     * super while resolution is already "super" just closes the picker. The picker is closed and
     * the labels are repainted in every case.
     */
    public void switchResolution(boolean isSuper) {
        if (isSuper && !"super".equals(resolution)) {
            resolution = "super";
            playView.switchResolu(video, resolution);
        } else if (!isSuper && !"normal".equals(resolution)) {
            resolution = "normal";
            playView.switchResolu(video, resolution);
        }
        resoluLayout.setVisibility(View.GONE);
        updateResolutionView();
    }


    @Override
    public void onHidden() {
        lockButton.setVisibility(View.GONE);
    }

    @Override
    public void onPauseStartClick() {
        // A click while playing is logged as a pause. Otherwise it is a start, unless playback has
        // completed, in which case a replay event with video id, referer, a 1/0 downloaded flag,
        // ctag and sequence is logged and playback restarts.
        if (playView.getVideoView().isPlaying()) {
            Analytics.getInstance().event("pcs", new String[0]);
        } else {
            if (!playView.isComplition()) {
                Analytics.getInstance().event("pcp", new String[0]);
            } else {
                Analytics.getInstance().event("rsp", new String[]{"wid:"
                                + video.wid,
                                "refer:"
                                        + playView.getPlayer().getReferer(),
                                "dd:"
                                        + (LocalVideoHelper.isDownloaded(video.wid) ? "1" : "0"),
                                "ctag:" + video.ctag,
                                "seq:" + video.sequenceId

                        }
                );
                playView.startPlay(false);
                lockButton.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShown() {
        // Each show closes the picker and brings back the content area. In mode 1 the bars and
        // resolution label stay hidden; in other modes the bars show and the resolution label
        // appears only for videos not downloaded locally.
        playView.mVideoTitle.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        resoluLayout.setVisibility(View.GONE);
        if (playView.getPlayMode() == 1) {
            actionBar.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            videoResoluText.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            if (LocalVideoHelper.isDownloaded(video.wid)) {
                videoResoluText.setVisibility(View.GONE);
            } else {
                videoResoluText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBars() {
        actionBar.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekStart = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is read as thousandths of the duration: with duration 200000 and progress 250,
        // seekEnd is 200000*250/1000 = 50000. Progress 0 gives 0 without reading the duration.
        final int progress = seekBar.getProgress();
        long seekEnd = progress == 0 ? 0 : (playView.getVideoView()
                .getDuration() * progress / 1000);

        Analytics.getInstance().event("pseek", new String[]{
                        "wid:" + video.wid,
                        "seq:" + video.sequenceId,
                        "ctag:" + video.ctag,
                        "point:" + seekEnd
                }
        );
    }
}
