/*
 * Base for tab screens: subclasses supply onTabRefreshView, and canTabRefresh throttles refreshes.
 */
package com.belvilor.android.squaredance.ui;

public abstract class BaseTabActivity extends BaseActivity {

    public long mTabRefreshTime;

	public abstract void onTabRefreshView();

    public boolean canTabRefresh () {
        boolean flag = false;
        // Returns true and stamps the time only when over 2000 ms have passed since the last
        // accepted call; with mTabRefreshTime at 0, the first call passes.
        if (System.currentTimeMillis() - mTabRefreshTime > 2 * 1000) {
            flag = true;
            mTabRefreshTime = System.currentTimeMillis();
        }
        return flag;
    }
	
	public boolean canPressBack () {
		return true;
	}
}
