/*
 * Supplies the ten cells of a digit keypad, each a TextView showing one digit, and reuses rows
 * through a ViewHolder kept in the view tag.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

public class CalculatorNumberAdapter extends AbsListAdapter {

	public CalculatorNumberAdapter(Context context) {
		super(context);
	}

    @Override
    public int getCount() {
        // Fixed at ten, and getView never reads the list, so the base list's contents do not
        // affect what is shown.
        return 10;
    }

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		final ViewHolder calculatorNumberViewHolder;
        if (convertView == null) {
            calculatorNumberViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_number_layer, null);
            calculatorNumberViewHolder.mNumberTv = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(calculatorNumberViewHolder);
        } else {
            calculatorNumberViewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions 0 to 8 show 1 to 9, and the last position, 9, shows 0, giving keypad order;
        // for example, position 4 shows 5.
        if (position == getCount() - 1) {
            calculatorNumberViewHolder.mNumberTv.setText("0");
        } else {
            calculatorNumberViewHolder.mNumberTv.setText(String.valueOf(position + 1));
        }
		return convertView;
	}

    class ViewHolder {
        public TextView mNumberTv;
    }
}
