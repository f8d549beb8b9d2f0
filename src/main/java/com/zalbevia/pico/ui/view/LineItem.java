package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Row with a title, an optional subtitle and an arrow, used to open and close a section. The
 * title starts as android:text.
 */
public final class LineItem extends FrameLayout
{
	public final ArrowView		arrow;

	private final TextView		titleLabel;
	private final TextView		subtitleLabel;

	public LineItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_line_item, this, true);

		this.titleLabel = this.findViewById(R.id.lblLineTitle);
		this.subtitleLabel = this.findViewById(R.id.lblLineSubtitle);
		this.arrow = this.findViewById(R.id.arrowLine);

		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });

		if (a.hasValue(0))
			this.setTitle(a.getString(0));

		a.recycle();

		this.setSubtitle(null);
	}

	public final void setTitle(String title)
	{
		this.titleLabel.setText(title);
	}

	/**
	 * A null subtitle hides the subtitle line.
	 */
	public final void setSubtitle(CharSequence subtitle)
	{
		this.subtitleLabel.setText(subtitle);
		this.subtitleLabel.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
	}
}
