/*
 * Inflates a layout with a dot and two labels and fills them from one swatch or from the empty
 * state. The dot's click listener reports whatever swatch is stored at click time, so it follows
 * later setSwatch calls and gives null when none is set.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.swatch.Swatch;

/**
 * A swatch at a glance: its colour circle, title and subtitle. Without a swatch the circle is an
 * empty ring under a "no colour" title.
 */
public final class ColorDetailsView extends FrameLayout
{
	private final DotView		circleView;
	private final TextView		titleLabel;
	private final TextView		subtitleLabel;
	/**
	 * Read by the click callback; null in the empty state.
	 */
	private Swatch				swatch;
	private CircleClickListener	circleListener;

	public interface CircleClickListener
	{
		void onCircleClick(Swatch swatch);
	}

	public ColorDetailsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_color_details, this, true);

		this.circleView = this.findViewById(R.id.dotColor);
		this.titleLabel = this.findViewById(R.id.lblColorTitle);
		this.subtitleLabel = this.findViewById(R.id.lblColorSubtitle);

		this.circleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A click does nothing when no listener is set.
				if (ColorDetailsView.this.circleListener != null)
					ColorDetailsView.this.circleListener.onCircleClick(ColorDetailsView.this.swatch);
			}
		});

		// A new view shows the empty state until a swatch arrives.
		this.setSwatch(null);
	}

	public final void setSwatch(Swatch swatch)
	{
		this.swatch = swatch;

		String subtitle = null;

		if (swatch != null)
		{
			// Fill and ring share one colour, so the swatch shows as a solid disc.
			this.circleView.setFill(swatch.sRgb());
			this.circleView.setStroke(swatch.sRgb());
			this.titleLabel.setText(swatch.displayTitle());
			subtitle = swatch.displaySubtitle(this.getContext());
		}
		else
		{
			// A transparent fill inside a divider-coloured ring gives an empty circle.
			this.circleView.setFill(Color.TRANSPARENT);
			this.circleView.setStroke(ContextCompat.getColor(this.getContext(), R.color.divider_1_dark));
			this.titleLabel.setText(R.string.no_color);
		}

		// subtitle stays null in the empty state and when the swatch supplies none, and null hides
		// the line.
		this.subtitleLabel.setText(subtitle);
		this.subtitleLabel.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
	}

	public final void setOnCircleClickListener(CircleClickListener listener)
	{
		this.circleListener = listener;
	}
}
