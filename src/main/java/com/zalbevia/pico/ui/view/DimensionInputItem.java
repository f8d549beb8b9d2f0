package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Input row for a number: a whole number or a decimal. Only the user's edits are reported, never
 * setValue.
 */
public final class DimensionInputItem extends PrefixInputItem implements TextWatcher, TextView.OnEditorActionListener
{
	private ValidationType			validation;
	private InputChangeListener		changeListener;
	private DimensionDoneListener	doneListener;
	private boolean					settingValue = false;

	public enum ValidationType
	{
		Integer,
		Decimal
	}

	public interface InputChangeListener
	{
		void onInputChange();
	}

	public interface DimensionDoneListener
	{
		void onDimensionDone();
	}

	public DimensionInputItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setValidation(ValidationType.Decimal);
		this.inputField.addTextChangedListener(this);
		this.inputField.setOnEditorActionListener(this);
	}

	public final void setValidation(ValidationType validation)
	{
		this.validation = validation;

		int flags = validation == ValidationType.Decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0;
		this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER | flags);
	}

	/**
	 * The typed number; 0 when the field is empty or holds no number.
	 */
	public final float getValue()
	{
		try
		{
			return Float.parseFloat(this.inputField.getText().toString());
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}

	/**
	 * Shows the value without reporting it as an edit. A whole number shows no decimals.
	 */
	public final void setValue(float value)
	{
		String text = this.validation == ValidationType.Integer ? String.valueOf((int)value) : String.valueOf(value);

		if (text.endsWith(".0"))
			text = text.substring(0, text.length() - 2);

		this.settingValue = true;
		this.inputField.setText(text);
		this.settingValue = false;
	}

	public final void setOnInputChangeListener(InputChangeListener listener)
	{
		this.changeListener = listener;
	}

	public final void setOnDoneListener(DimensionDoneListener listener)
	{
		this.doneListener = listener;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public final void afterTextChanged(Editable s)
	{
		if (!this.settingValue && this.changeListener != null)
			this.changeListener.onInputChange();
	}

	/**
	 * Returns false, so the field still does its own done handling.
	 */
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE && this.doneListener != null)
			this.doneListener.onDimensionDone();

		return false;
	}
}
