/*
 * A LinearLayout that only inflates the search header layout into itself and has no behaviour of
 * its own. Its container wires any click, as FilterTopicHeaderView does to open search.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvilor.android.squaredance.R;

public class HeaderSearchView extends LinearLayout {


    public HeaderSearchView(Context context) {
        super(context);
        init();
    }

    public HeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_header_search, this);
    }

}
