package com.belvilor.android.framework.analytics;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatsReporter;

/**
 * 统计: 事件先记在内存里, flush 时交给 StatsReporter 发到服务器
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private final List<String> events = new ArrayList<String>();
    private StatsReporter listener;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** 事件: 类型加若干 "key:value" */
    public synchronized void event(String type, String... params) {
        StringBuilder sb = new StringBuilder(type);
        for (String param : params) {
            sb.append('|').append(param);
        }
        events.add(sb.append("|ts:").append(System.currentTimeMillis()).toString());
    }

    /** 页面展示: "refer:页面", "rseq:序号" 等 */
    public void pageView(String... params) {
        event("pv", params);
    }

    public void onPageStart(String page) {
        pageView("refer:" + page);
    }

    public void setListener(StatsReporter listener) {
        this.listener = listener;
    }

    public StatsReporter getListener() {
        return listener;
    }

    /** 把记下的事件交给 listener 发送, 发送成功后清掉; 返回是否发出了事件 */
    public boolean flush() {
        List<String> batch;
        synchronized (this) {
            if (listener == null || events.isEmpty()) {
                return false;
            }
            batch = new ArrayList<String>(events);
        }
        if (listener.send(batch)) {
            synchronized (this) {
                events.subList(0, batch.size()).clear();
            }
            return true;
        }
        return false;
    }
}
