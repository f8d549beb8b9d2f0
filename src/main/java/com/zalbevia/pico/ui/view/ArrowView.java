/*
 * Shows a down-pointing arrow image and points it up by turning the whole view half a turn, at
 * once or animated.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Chevron that points down or up; it turns by rotating its image.
 */
public final class ArrowView extends ImageView
{
	public enum ArrowDirection
	{
		Up,
		Down
	}

	public ArrowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setImageResource(R.drawable.ic_arrow_down);
	}

	public final void setDirection(ArrowDirection direction, boolean animated)
	{
		// Up is 180 degrees and Down is 0, the image's own direction.
		float rotation = direction == ArrowDirection.Up ? 180 : 0;

		// Stops a running turn so it cannot override an angle set at once.
		this.animate().cancel();

		if (animated)
			this.animate().rotation(rotation);
		else
			this.setRotation(rotation);
	}
}
