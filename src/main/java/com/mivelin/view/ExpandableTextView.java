package com.mivelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivelin.R;

/**
 * A TextView that shows only the first trimLength characters and an ellipsis while trimmed.
 * It starts trimmed; setTrim toggles between the trimmed and the full text.
 */
public class ExpandableTextView extends TextView {
	private static final int DEFAULT_TRIM_LENGTH = 100;
	private static final String ELLIPSIS = "…";

	// No initializer: the TextView constructor calls setText before this class's fields are set,
	// and an initializer would then wipe the text it stored.
	private CharSequence fullText;
	private boolean trim = true;
	private int trimLength;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		trimLength = a.getInt(R.styleable.ExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH);
		a.recycle();
		setText(fullText);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		fullText = text;
		super.setText(getDisplayText(), type);
	}

	private CharSequence getDisplayText() {
		if (trim && fullText != null && fullText.length() > trimLength) {
			return TextUtils.concat(fullText.subSequence(0, trimLength), ELLIPSIS);
		}
		return fullText;
	}

	public int getTrimLength() {
		return trimLength;
	}

	/**
	 * Switches between the trimmed and the full text.
	 */
	public void setTrim() {
		trim = !trim;
		setText(fullText);
	}

	/**
	 * @return true while the text is trimmed
	 */
	public boolean getTrim() {
		return trim;
	}
}
