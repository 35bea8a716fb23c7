package com.belvilor.android.squaredance.ui.widget;

import android.view.View;

public interface SlipButton$OnChangedListener
{
  void onChanged(View view, boolean isChecked);
}
