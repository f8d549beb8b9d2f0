/*
 * A bar with two drop-downs, a placement filter and a select mode, that cannot be open at the same
 * time, plus share and delete buttons whose clicks go to a FilterActionListener. filterStates
 * holds a checked flag per Placement, and filterLabels holds the label that toggles it. Every
 * change passes through setFilterChecked, which recolours that label and calls refreshState to
 * show or hide the clear control and report the selected placements. Opening one drop-down closes
 * the other through setFilterExpanded and setSelectExpanded, and every callback checks the
 * listener for null.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.project.Space.Placement;
import com.zalbevia.pico.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProjectFilterBar extends FrameLayout
{
	public final CircleButton 	shareButton;
	public final CircleButton 	deleteButton;

	private final View 			selectButton;
	private final TextView 		selectLabel;
	private final ArrowView 	selectArrow;
	private final View 			selectOptions;
	private final View 			filterButton;
	private final TextView 		filterLabel;
	private final ArrowView		filterArrow;
	private final View 			filterOptions;
	private final View 			clearButton;
	private final View 			clearLayout;
	/**
	 * May stay null; each notification is skipped while it is.
	 */
	private FilterActionListener actionListener;
	private boolean filterExpanded;
	/**
	 * Filled with false for every Placement in initFilterLabels, so lookups in getSelectedFilters
	 * and toggleFilter find a value to unbox.
	 */
	private Map<Placement, Boolean> filterStates;
	private Map<Placement, TextView> filterLabels;
	private boolean selectExpanded;

	public interface FilterActionListener
	{
		void onDelete();
		void onFilterChanged(List<Placement> placements);
		void onSelectToggled(boolean selecting);
		void onShare();
	}

	public ProjectFilterBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(this.getContext()).inflate(R.layout.view_project_filter_bar, this, true);

		this.clearLayout = this.findViewById(R.id.layFilterClear);
		this.clearButton = this.findViewById(R.id.btnFilterClear);
		this.filterButton = this.findViewById(R.id.btnFilter);
		this.filterArrow = this.findViewById(R.id.arrowFilter);
		this.filterLabel = this.findViewById(R.id.lblFilter);
		this.filterOptions = this.findViewById(R.id.layFilterOptions);
		this.selectButton = this.findViewById(R.id.btnSelect);
		this.selectArrow = this.findViewById(R.id.arrowSelect);
		this.selectLabel = this.findViewById(R.id.lblSelect);
		this.selectOptions = this.findViewById(R.id.laySelectOptions);
		this.shareButton = this.findViewById(R.id.btnShare);
		this.deleteButton = this.findViewById(R.id.btnDelete);

		this.clearButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				clearFilters();
			}
		});

		this.filterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setFilterExpanded(!filterExpanded, true);
			}
		});

		this.selectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setSelectExpanded(!selectExpanded, true);
			}
		});

		this.shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (ProjectFilterBar.this.actionListener != null)
					ProjectFilterBar.this.actionListener.onShare();
			}
		});

		this.deleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (ProjectFilterBar.this.actionListener != null)
					ProjectFilterBar.this.actionListener.onDelete();
			}
		});

		// Must run before the setters below: setFilterExpanded reads filterStates through
		// updateFilterLabelColor.
		this.initFilterLabels();

		// Both start collapsed without animation; actionListener is still null here, so no
		// callbacks fire.
		this.setFilterExpanded(false, false);
		this.setSelectExpanded(false, false);
	}

	/**
	 * Each setFilterChecked call already runs refreshState, so the listener gets onFilterChanged
	 * once per placement and once more from the final refreshState, the last call with an empty
	 * list.
	 */
	private void clearFilters()
	{
		for (Placement placement : Placement.values())
			this.setFilterChecked(placement, false);

		this.updateFilterLabelColor();
		this.refreshState();
	}

	/**
	 * Built in Placement declaration order, not click order; empty when nothing is checked.
	 */
	private List<Placement> getSelectedFilters()
	{
		List<Placement> selectedFilters = new ArrayList<>();

		for (Placement placement : Placement.values())
		{
			if (this.filterStates.get(placement))
				selectedFilters.add(placement);
		}

		return selectedFilters;
	}

	private void initFilterLabels()
	{
		this.filterLabels = new HashMap<>();

		this.filterStates = new HashMap<>();
		this.filterLabels.put(Placement.Interior, this.findViewById(R.id.lblInterior));
		this.filterLabels.put(Placement.Exterior, this.findViewById(R.id.lblExterior));

		// Every placement needs a label put in filterLabels above; a label click flips only its
		// own placement.
		for (final Placement placement : Placement.values())
		{
			this.filterStates.put(placement, false);
			this.filterLabels.get(placement).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					toggleFilter(placement);
				}
			});
		}
	}

	private void setFilterChecked(Placement placement, boolean checked)
	{
		this.filterStates.put(placement, checked);
		// Checked labels use text_1_dark, unchecked ones text_2_dark.
		int color = ContextCompat.getColor(this.getContext(), checked ? R.color.text_1_dark : R.color.text_2_dark);

		this.filterLabels.get(placement).setTextColor(color);
		this.refreshState();
	}

	private void toggleFilter(Placement placement)
	{
		this.setFilterChecked(placement, !this.filterStates.get(placement));
	}

	private void updateFilterLabelColor()
	{
		// Dimmed only while collapsed with no active filters
		int color = ContextCompat.getColor(this.getContext(), !this.filterExpanded && this.getSelectedFilters().isEmpty() ? R.color.text_2_dark : R.color.text_1_dark);
		this.filterLabel.setTextColor(color);
	}

	/**
	 * With no filter set, the clear control is GONE and the filter button gets 20dp of left
	 * padding; with any filter active, the clear control shows and the padding drops to 10dp. The
	 * other padding sides are kept as they are.
	 */
	private void refreshState()
	{
		if (this.getSelectedFilters().isEmpty())
		{
			this.clearLayout.setVisibility(View.GONE);
			this.filterButton.setPadding((int)DisplayUtil.dpToPx(this.getContext(), 20), this.filterButton.getPaddingTop(), this.filterButton.getPaddingRight(), this.filterButton.getPaddingBottom());
		}
		else
		{
			this.clearLayout.setVisibility(View.VISIBLE);
			this.filterButton.setPadding((int)DisplayUtil.dpToPx(this.getContext(), 10), this.filterButton.getPaddingTop(), this.filterButton.getPaddingRight(), this.filterButton.getPaddingBottom());
		}

		if (this.actionListener != null)
			this.actionListener.onFilterChanged(this.getSelectedFilters());
	}

	public final boolean isSelectExpanded()
	{
		return this.selectExpanded;
	}

	/**
	 * Expanding here collapses select mode; that nested call passes false, so it does not call
	 * back into this method and the two cannot recurse. The label colour is recomputed because it
	 * depends on the expanded flag; e.g. collapsing with no filters set gives text_2_dark.
	 */
	public final void setFilterExpanded(boolean expanded, boolean animated)
	{
		this.filterExpanded = expanded;

		if (this.filterExpanded)
			this.setSelectExpanded(false, animated);

		this.filterArrow.setDirection(this.filterExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animated);
		this.updateFilterLabelColor();

		this.filterOptions.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	/**
	 * Mirrors setFilterExpanded: opening select closes the filter panel, and the label switches
	 * between cancel and select. The listener gets onSelectToggled on every call, including
	 * collapses that change nothing.
	 */
	public final void setSelectExpanded(boolean expanded, boolean animated)
	{
		this.selectExpanded = expanded;

		if (this.selectExpanded)
			this.setFilterExpanded(false, animated);

		this.selectArrow.setDirection(this.selectExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animated);
		this.selectLabel.setText(this.selectExpanded ? R.string.cancel : R.string.select);
		this.selectLabel.setTextColor(ContextCompat.getColor(this.getContext(), this.selectExpanded ? R.color.text_1_dark : R.color.text_2_dark));

		this.selectOptions.setVisibility(expanded ? View.VISIBLE : View.GONE);

		if (this.actionListener != null)
			this.actionListener.onSelectToggled(this.selectExpanded);
	}

	public final void setOnActionListener(FilterActionListener actionListener)
	{
		this.actionListener = actionListener;
	}
}
