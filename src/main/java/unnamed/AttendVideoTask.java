/*
 * Fetches one page of attend videos for a VideoAttendLoader and hands the result to that loader's
 * handler. The constructor sets the owner's loading flag, and the success, error and auth-failure
 * paths all clear it again, so the loader will not start an overlapping page request. generalUrl
 * picks its query parameters by loadType. onContentLoaded copies the returned page edges back into
 * the owner's firstTimestamp and lastTimestamp, so the next earlier or later request continues
 * from there.
 */
package unnamed;

import com.belvilor.android.squaredance.content.AttendVideoContent;

class AttendVideoTask extends BaseRequestTask {
    final VideoAttendLoader owner;
    private int loadType;
    private boolean needLocate;

    @Override
    protected void onSuccess(Object obj) {
        onContentLoaded((AttendVideoContent) obj);
    }

    AttendVideoTask(VideoAttendLoader videoAttendLoader, int i) {
        owner = videoAttendLoader;
        loadType = i;
        // Only the initial load (type 1) marks the content for locating the video; the paging
        // types 2 and 3 do not.
        needLocate = 1 == i;
        videoAttendLoader.loading = true;
    }

    // loadType 2: earlier page, 3: later page, otherwise: initial load around the video
    @Override
    protected String generalUrl() {
        RequestParams requestParams = new RequestParams();
        if (loadType == 2) {
            requestParams.put("firstSeq", owner.firstTimestamp);
        } else if (loadType == 3) {
            requestParams.put("lastSeq", owner.lastTimestamp);
        } else {
            requestParams.put("requiredWid", owner.video.wid);
            requestParams.put("flowSeq", owner.video.flowSeq);
        }
        return ServerConfig.getInstance().buildUrl(requestParams.build(), ServerConfig.getInstance().attendVideosUrl);
    }

    @Override
    protected void onAuthFailure(int i) {
        owner.loading = false;
    }

    @Override
    protected void onError(int i, ApiError apiError) {
        owner.loading = false;
    }

    protected void onContentLoaded(AttendVideoContent attendVideoContent) {
        owner.loading = false;
        // A null or empty page leaves both timestamps untouched and sends no message, so paging
        // simply stops at that point.
        if (attendVideoContent != null && !CollectionUtils.isEmpty(attendVideoContent.videos)) {
            attendVideoContent.loadType = loadType;
            attendVideoContent.needLocate = needLocate;
            // Each paging direction advances only its own edge; the initial load sets both.
            if (loadType == 2) {
                owner.firstTimestamp = attendVideoContent.firstTimestamp;
            } else if (loadType == 3) {
                owner.lastTimestamp = attendVideoContent.lastTimestamp;
            } else {
                owner.firstTimestamp = attendVideoContent.firstTimestamp;
                owner.lastTimestamp = attendVideoContent.lastTimestamp;
            }
            // Message 1 carries the content, now tagged with loadType and needLocate, to the
            // owner's handler.
            owner.handler.sendMessage(owner.handler.obtainMessage(1, attendVideoContent));
        }
    }
}
