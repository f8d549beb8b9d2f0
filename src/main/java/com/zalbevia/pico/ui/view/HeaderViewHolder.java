package com.zalbevia.pico.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Holder of a section header row (layout item_line): a title, an arrow and a divider.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder
{
	public final TextView	titleLabel;
	public final ArrowView	arrowView;
	public final View		divider;

	public HeaderViewHolder(View view)
	{
		super(view);

		this.titleLabel = view.findViewById(R.id.lblTitle);
		this.arrowView = view.findViewById(R.id.arrow);
		this.divider = view.findViewById(R.id.div);
	}
}
