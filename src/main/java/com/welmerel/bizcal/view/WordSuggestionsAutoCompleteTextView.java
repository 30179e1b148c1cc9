/*
 * An autocomplete text field that clears the auto-complete input-type flag and tracks whether the
 * soft keyboard is open. A global-layout listener is added on attach and removed on detach. It
 * compares the visible window frame with the root view height and notifies KeyboardChangedListener
 * only when the open state flips. onKeyPreIme uses that state so that Back hides an open keyboard
 * instead of being passed on.
 */
package com.welmerel.bizcal.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class WordSuggestionsAutoCompleteTextView extends AppCompatAutoCompleteTextView {

	private boolean mKeyboardOpen;
	private KeyboardChangedListener mKeyboardChangedListener;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

	private Context mContext;

	public WordSuggestionsAutoCompleteTextView(Context context) {
		super(context);

		mContext = context;

		setAutoCompleteType();
		initBackButtonBehaviour();
	}

	public WordSuggestionsAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		setAutoCompleteType();
		initBackButtonBehaviour();
	}

	public WordSuggestionsAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mContext = context;

		setAutoCompleteType();
		initBackButtonBehaviour();
	}

	public void setKeyboardChangedListener(KeyboardChangedListener keyboardChangedListener) {
		mKeyboardChangedListener = keyboardChangedListener;
	}

	private void setAutoCompleteType() {
		// Clears only the auto-complete flag and keeps every other input-type bit.
		setInputType(getInputType() & ~ InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
	}

	private void initBackButtonBehaviour() {
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				// r will be populated with the coordinates of the window area that is still visible
				getWindowVisibleDisplayFrame(r);

				int height = getRootView().getHeight();
				// The keyboard counts as open when more than 15% of the root height lies below the
				// visible frame. For a 2000 px root, that means more than 300 px is covered.
				boolean visible = height - r.bottom > height * 0.15;

				// The listener hears only real changes, not every layout pass.
				if (mKeyboardOpen != visible) {
					mKeyboardOpen = visible;

					if (mKeyboardChangedListener != null) {
						mKeyboardChangedListener.onKeyboardChanged(mKeyboardOpen);
					}
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing here pairs with the add on attach, so a view that is detached and reattached
		// never holds the listener twice.
		getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key-down of Back is consumed while the keyboard is open. Every other key, and
		// Back with the keyboard closed, goes to the default handling.
		if (mContext != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mKeyboardOpen) {
				hideKeyboard();
				return true;
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void hideKeyboard() {
		// Hides the soft keyboard attached to this view's window, with no extra flags.
		InputMethodManager manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	public interface KeyboardChangedListener {
		void onKeyboardChanged(boolean keyboardOpen);
	}
}
