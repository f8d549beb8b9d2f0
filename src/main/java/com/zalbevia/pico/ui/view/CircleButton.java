package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Round button with a short word on it. A disabled button is faded.
 */
public final class CircleButton extends TextView
{
	public CircleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setBackgroundResource(R.drawable.bg_circle_button);
		this.setGravity(Gravity.CENTER);
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.setAlpha(enabled ? 1f : 0.4f);
	}
}
