/*
 * A toolbar that shows a title field and, on request, swaps it for a search field that reports its
 * text to a SearchListener. The search button opens the search layout with an empty field and the
 * keyboard; cancel empties the field, restores the title and hides the keyboard. Every text change
 * goes through onTextChanged, which swaps the button icon and schedules searchRunnable on a
 * Handler. The runnable reads the field when it runs, so only the latest text reaches the
 * listener.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalbevia.pico.agriculturalcooperativeassociation.R;
import com.zalbevia.pico.util.KeyboardUtil;

public final class SearchToolbar extends FrameLayout implements TextWatcher
{
	private EditText searchEdit;
	private EditText titleEdit;
	private ImageView searchButton;
	private View searchLayout;
	private View titleLayout;
	private View cancelButton;
	/**
	 * Bound to the looper of the thread that builds the view, so searchRunnable runs on that
	 * thread.
	 */
	private final Handler 	handler = new Handler();
	private SearchListener 	listener;
	public interface SearchListener
	{
		void onSearch(String term);
	}

	public SearchToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The listener and runnable fields are initialised before this constructor body runs, so
		// initViews can attach them.
		this.initViews();

		TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.SearchToolbar);

		// The search button and an editable title are off unless their attributes turn them on.
		if (a.hasValue(R.styleable.SearchToolbar_st_title))
			this.setTitle(a.getString(R.styleable.SearchToolbar_st_title));

		if (a.hasValue(R.styleable.SearchToolbar_st_titleHint))
			this.titleEdit.setHint(a.getString(R.styleable.SearchToolbar_st_titleHint));

		// Disabled unless st_titleEditable is true.
		this.setTitleEditable(a.getBoolean(R.styleable.SearchToolbar_st_titleEditable, false));

		if (a.getBoolean(R.styleable.SearchToolbar_st_searchVisible, false))
		{
			this.searchButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.searchButton.setVisibility(View.GONE);
			// With the search button gone, the right padding is set to the start padding and the
			// top and bottom padding are removed.
			this.titleLayout.setPadding(this.titleLayout.getPaddingStart(), 0, this.titleLayout.getPaddingStart(), 0);
		}

		a.recycle();
	}

	/**
	 * Clearing the text triggers onTextChanged, so the listener is sent an empty term at once when
	 * search opens.
	 */
	private final View.OnClickListener searchClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			showSearch();
			searchEdit.setText(null);
			searchEdit.requestFocus();
			KeyboardUtil.show(SearchToolbar.this.searchEdit);
		}
	};
	/**
	 * Clearing the text first makes onTextChanged post an immediate empty-term callback before the
	 * title layout returns.
	 */
	private final View.OnClickListener cancelClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			SearchToolbar.this.searchEdit.setText(null);
			hideSearch();
			KeyboardUtil.hide(SearchToolbar.this.searchEdit);
		}
	};

	private void hideSearch()
	{
		this.titleLayout.setVisibility(View.VISIBLE);
		this.searchLayout.setVisibility(View.GONE);
	}

	private void showSearch()
	{
		// Keep the current height while the layouts are swapped
		this.getLayoutParams().height = this.getHeight();
		this.titleLayout.setVisibility(View.GONE);
		this.searchLayout.setVisibility(View.VISIBLE);
	}

	private void initViews()
	{
		LayoutInflater.from(this.getContext()).inflate(R.layout.view_search_toolbar, this, true);

		this.titleLayout = this.findViewById(R.id.layText);
		this.titleEdit = this.findViewById(R.id.txtTitle);
		this.searchButton = this.findViewById(R.id.btnSearch);
		this.searchLayout = this.findViewById(R.id.laySearch);
		this.searchEdit = this.findViewById(R.id.txtSearch);
		this.cancelButton = this.findViewById(R.id.btnCancel);

		this.searchButton.setOnClickListener(this.searchClickListener);
		this.searchEdit.addTextChangedListener(this);
		this.cancelButton.setOnClickListener(this.cancelClickListener);
	}

	/**
	 * Returns the title field's current text, which can differ from the last setTitle value when
	 * the title is editable.
	 */
	public final String getTitleText()
	{
		return this.titleEdit.getText().toString();
	}

	public final void setOnActionListener(SearchListener listener)
	{
		this.listener = listener;
	}
	public final void setTitle(String title)
	{
		this.titleEdit.setText(title);
	}
	public final void setTitleEditable(boolean editable)
	{
		this.titleEdit.setEnabled(editable);
	}

	private final Runnable searchRunnable = new Runnable()
	{
		public void run()
		{
			if (SearchToolbar.this.listener != null)
				SearchToolbar.this.listener.onSearch(SearchToolbar.this.searchEdit.getText().toString());
		}
	};
	public void afterTextChanged(Editable s) { }
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	/**
	 * The button shows ic_clear while there is text and ic_search when the field is empty.
	 * Example: typing "ab" quickly posts after "a", then "b" removes that post and queues another,
	 * so the listener gets "ab" once, 500 ms after the last key.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		this.searchButton.setImageResource(this.searchEdit.getText().length() > 0 ? R.drawable.ic_clear : R.drawable.ic_search);
		this.handler.removeCallbacks(this.searchRunnable);

		// Debounce typing; an emptied field is reported at once
		if (this.searchEdit.getText().length() > 0)
			this.handler.postDelayed(this.searchRunnable, 500);
		else
			this.handler.post(this.searchRunnable);
	}
}
