/*
 * Inflates its own layout into itself and shows the collection count with the plural wording for
 * that number.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Summary line above the collections list: how many collections it shows.
 */
public final class CollectionsDetailsView extends FrameLayout
{
	private final TextView countLabel;

	public CollectionsDetailsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// attachToRoot is true, so the layout's views become children of this frame.
		LayoutInflater.from(context).inflate(R.layout.view_collections_details, this, true);

		this.countLabel = this.findViewById(R.id.lblCollectionCount);
	}

	public final void setCollectionCount(int count)
	{
		// count goes in twice, once to pick the plural form and once as the format argument.
		this.countLabel.setText(this.getResources().getQuantityString(R.plurals.x_collections, count, count));
	}
}
