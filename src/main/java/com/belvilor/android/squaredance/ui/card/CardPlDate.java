/*
 * Renders a one-line date header inside a playlist feed and reports it to analytics each time it
 * is bound. Every constructor inflates the same layout through init, so the date TextView exists
 * before setCardContent runs. The card registers itself as its own click listener, but its click
 * handler does nothing.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;

import unnamed.StringUtils2;

public class CardPlDate extends AbstractCard<Card> implements OnClickListener{

	private TextView mDateTv;
	
	public CardPlDate(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardPlDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@TargetApi(11)
	public CardPlDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_pl_date, this);
		mDateTv = (TextView) findViewById(R.id.tv_pl_date);
		setOnClickListener(this);
	}
	@Override
	public void setCardContent(Card content, int position, ViewGroup parent) {
		// A null card is ignored, so the view keeps showing whatever it was last bound to.
		if(content == null) {
			return;
		}
		mCard = content;
		setValue();
		analyticsScanedLads(position, "2");
	}

	@Override
	public void onClick(View v) {
	}
	private void setValue() {
		// An empty or null date falls back to a fixed literal label instead of an empty view.
		mDateTv.setText(StringUtils2.isEmpty(mCard.date) ? "今天" : mCard.date);
	}
}
