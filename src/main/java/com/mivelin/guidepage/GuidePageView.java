/*
 * Full-screen RelativeLayout that inflates the guide_page layout and adds it as its only child,
 * with its own params set to fill the parent in both dimensions.
 */
package com.mivelin.guidepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivelin.R;

public class GuidePageView extends RelativeLayout
{

	private Context mContext;

	public GuidePageView(Context context)
	{
		super(context);
		this.mContext = context;

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);

		// With a null root, the inflated layout's own root size attributes are ignored and addView
		// gives it default params instead.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.guide_page, null);
		this.addView(rootView);
	}
}
