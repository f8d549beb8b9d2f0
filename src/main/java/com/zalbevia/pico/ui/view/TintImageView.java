package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for small icons such as the check boxes of the lists (tinted through android:tint).
 */
public final class TintImageView extends ImageView
{
	public TintImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
