/*
 * Inflates its own image-and-message layout into itself; callers pick both through setContent.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Empty state: an image above a message.
 */
public final class NoItemsView extends FrameLayout
{
	private final ImageView imageView;
	private final TextView messageLabel;

	public NoItemsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// attachToRoot is true, so the layout's views become children of this frame.
		LayoutInflater.from(context).inflate(R.layout.view_no_items, this, true);

		this.imageView = this.findViewById(R.id.imgNoItems);
		this.messageLabel = this.findViewById(R.id.lblNoItems);
	}

	/**
	 * Both arguments are resource ids, a drawable and a string; until this is called, the view
	 * shows what the layout holds.
	 */
	public final void setContent(int drawableRes, int stringRes)
	{
		this.imageView.setImageResource(drawableRes);
		this.messageLabel.setText(stringRes);
	}
}
