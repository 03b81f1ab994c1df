/*
 * Shows each deal description in one text row. Every price written as digits or dots immediately
 * before a 元 sign is painted red.
 */
package com.obrera.junzhuanqian;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BusinessListAdapter extends BaseListAdapter<String> {

	class ViewHolder {
		TextView textName;
	}

	public BusinessListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and its ViewHolder from the tag, and inflates a new row only when
		// no tagged view is given.
		ViewHolder holder = null;
		if (null != convertView && null != convertView.getTag()) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_business_text, null);
			holder.textName = (TextView) convertView.findViewById(R.id.tv_business_message);
			convertView.setTag(holder);
		}

		SpannableString sp = rebuildDealDescription(getList().get(position));
		
		holder.textName.setText(sp);

		return convertView;
	}

	/**
	 * Returns true when every character is a digit or a dot; it also returns true for an empty
	 * string.
	 */
	public static boolean isValidPriceNum(String str) {
        boolean bIsNum = true;
        String strTemp = "0123456789.";
        for ( int i = 0; i < str.length(); i++ ){
            if ( strTemp.indexOf(str.charAt(i)) == -1 ){
                bIsNum = false;
                break;
            }
        }
        return bIsNum;
    }

	private SpannableString rebuildDealDescription(String description) {
		SpannableString newSp = new SpannableString(description);
		
		if (description != null && description.length() > 0) {
			// The -1 limit keeps trailing empty pieces, so every 元 has a piece before it and the
			// running offset stays aligned.
			String[] strList = description.split("元", -1);
			if(strList.length == 0 || strList.length < 2) {
				return newSp;
			}

			// 每段在description中的起始位置
			int strStartPos = 0;
			for (String str : strList) {
				if (str.length() > 0) {
					int priceLength = 0;
					// Measures the run of digits and dots at the end of the piece by testing ever
					// longer suffixes until one fails.
					for(int i = 1; i <= str.length(); i++) {
						String checkStr = str.substring(str.length() - i, str.length());
						boolean bIsNum = isValidPriceNum(checkStr);
						if (false == bIsNum) {
							break;
						} else {
							priceLength += 1;
						}
					}

					if (priceLength > 0) {
						String priceStr = str.substring(str.length() - priceLength, str.length());
						int priceStartPos = strStartPos + str.lastIndexOf(priceStr);
						int priceEndPos = priceStartPos + priceLength;
						newSp.setSpan(new ForegroundColorSpan(Color.RED), priceStartPos, priceEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
				// Each piece was followed by one removed 元, hence the +1. Example: "满100元减20元"
				// gives the pieces "满100", "减20" and "", so red spans cover 1–4 and 6–8.
				strStartPos += str.length() + 1;
			}
		}

		return newSp;
	}
}
