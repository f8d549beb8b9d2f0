/*
 * Keeps a selection-mode flag behind a toggle button and a row of action buttons, and reports the
 * mode to one listener. The constructor inflates the layout, makes the toggle flip the flag
 * through setSelectionVisible, and forwards share and delete taps to the listener. It ends in the
 * off state. setSelectionVisible is the only method that writes the flag. Each call also sets the
 * label, the action row's visibility and its fade, and tells the listener the new mode.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;

/**
 * Bar with a select/cancel toggle and the share and delete buttons of a selection. The buttons
 * show only while selection is on; share stays hidden unless the screen makes it visible.
 */
public final class SelectBar extends FrameLayout
{
	public final CircleButton	shareButton;
	public final CircleButton	deleteButton;

	private final TextView		selectButton;
	private final View			actionsLayout;
	private SelectBarListener	listener;
	/**
	 * Written only by setSelectionVisible; the toggle reads it to decide which way to flip.
	 */
	private boolean				selectionVisible = false;

	public interface SelectBarListener
	{
		void setSelectionMode(boolean enabled);
		void onShareClicked();
		void onDeleteClicked();
	}

	public SelectBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_select_bar, this, true);

		this.selectButton = this.findViewById(R.id.btnSelect);
		this.actionsLayout = this.findViewById(R.id.layActions);
		this.shareButton = this.findViewById(R.id.btnShare);
		this.deleteButton = this.findViewById(R.id.btnDelete);

		this.selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Animated because this path is a user tap; screens may call setSelectionVisible
				// with animated false.
				setSelectionVisible(!selectionVisible, true);
			}
		});

		this.shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (SelectBar.this.listener != null)
					SelectBar.this.listener.onShareClicked();
			}
		});

		this.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (SelectBar.this.listener != null)
					SelectBar.this.listener.onDeleteClicked();
			}
		});

		// Runs before any listener can be set, so this first call reports to no one. It only sets
		// the Select label and hides the action row.
		this.setSelectionVisible(false, false);
	}

	public final boolean isSelectionVisible()
	{
		return this.selectionVisible;
	}

	/**
	 * Turns selection on or off and reports it to the listener, also when a screen calls it.
	 */
	public final void setSelectionVisible(boolean visible, boolean animated)
	{
		this.selectionVisible = visible;

		this.selectButton.setText(visible ? R.string.cancel : R.string.select);
		// Stops a fade still running from an earlier call, so it can't go on changing the alpha
		// set below.
		this.actionsLayout.animate().cancel();

		if (animated && visible)
		{
			this.actionsLayout.setAlpha(0);
			this.actionsLayout.animate().alpha(1);
		}
		else
		{
			// Hiding, or showing without animation, resets alpha to 1, so the row never stays
			// transparent after an interrupted fade.
			this.actionsLayout.setAlpha(1);
		}

		this.actionsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

		// Reported on every call, even when the value is the same as before.
		if (this.listener != null)
			this.listener.setSelectionMode(visible);
	}

	/**
	 * Replaces any earlier listener; null is allowed, since each use checks for it.
	 */
	public final void setOnActionListener(SelectBarListener listener)
	{
		this.listener = listener;
	}
}
