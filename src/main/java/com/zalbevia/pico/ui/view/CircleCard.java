/*
 * Keeps a card round by setting its corner radius to half its shorter side on every size change,
 * and shows a checked state by shrinking it.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card kept round by its corner radius. A checked card sits slightly smaller, as if pressed in.
 */
public final class CircleCard extends CardView
{
	private static final float CHECKED_SCALE = 0.9f;

	private boolean checked = false;

	public CircleCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Example: 80 by 60 pixels gives radius 30, so a non-square card becomes a pill shape.
		this.setRadius(Math.min(w, h) / 2f);
	}

	public final boolean isChecked()
	{
		return this.checked;
	}

	public final void setChecked(boolean checked, boolean animated)
	{
		this.checked = checked;
		// 0.9 shrinks the card to 90 percent about its pivot.
		float scale = checked ? CHECKED_SCALE : 1f;

		// Stops a running scale so it cannot overwrite an instant one.
		this.animate().cancel();

		if (animated)
		{
			this.animate().scaleX(scale).scaleY(scale);
		}
		else
		{
			this.setScaleX(scale);
			this.setScaleY(scale);
		}
	}
}
