/*
 * Builds a song search bar: it inflates a fixed layout with an edit field, a cancel label and a
 * keyword label, then wires key and text listeners to the edit field. Enter with non-blank text
 * sends the raw text to SearchTitleListener.onSearch, then calls onSearchDone and hides the
 * keyboard. The cancel label sends onClear. Every edit goes to the optional SearchInputListener,
 * and an edit that leaves the field empty also sends onEmptyInput. Either listener may be null,
 * and then its callbacks are skipped.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.vchat.bb.common.widget.NolimtLastCursorEditText;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;

public class KtvSearchSongView extends LinearLayout {

	NolimtLastCursorEditText searchEdit;
	TextView cancelView;
	TextView keywordView;

	private SearchTitleListener searchTitleListener;
	private SearchInputListener inputStateListener;

	void notifyClear() {
		if (searchTitleListener != null) {
			searchTitleListener.onClear();
		}
	}

	public KtvSearchSongView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KtvSearchSongView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView must run first, because bindListeners uses searchEdit, which initView assigns.
		initView(context);
		bindListeners();
	}

	private void bindListeners() {
		EnterKeyListener onKeyListener = new EnterKeyListener();
		searchEdit.setOnKeyListener(onKeyListener);
		searchEdit.addTextChangedListener(new SearchTextWatcher());
	}

	private void initView(Context context) {
		// Inflated with no parent, so the layout's own root params are dropped and the dp-based
		// params below set its size and margins.
		View mSearchView = LayoutInflater.from(context).inflate(R.layout.include_ktv_search_container, null, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.height = DensityUtil.dpToPx(context, 42f);
		lp.topMargin = DensityUtil.dpToPx(context, 15f);
		lp.leftMargin = DensityUtil.dpToPx(context, 15f);
		lp.rightMargin = DensityUtil.dpToPx(context, 21f);
		lp.bottomMargin = DensityUtil.dpToPx(context, 18f);
		mSearchView.setLayoutParams(lp);
		this.addView(mSearchView);

		// These lookups search this view's children, so they only succeed after the addView above.
		searchEdit = (NolimtLastCursorEditText)findViewById(R.id.et_search_keyword);
		cancelView = (TextView)findViewById(R.id.tv_cancel);
		keywordView = (TextView)findViewById(R.id.tv_search_keyword);

		findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
	}

	private void onCancelClick(View v) {
		// Only clicks that DoubleClickInterceptor reports as not a double click reach notifyClear.
		if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
			return;
		}
		notifyClear();
	}

	private void setCancelVisible(boolean visible) {
		if (cancelView != null) {
			cancelView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setSearchKeyword(String keyword) {
		if (searchEdit != null) {
			// setText runs SearchTextWatcher, so setting an empty keyword also sends onEmptyInput.
			searchEdit.setText(keyword);
		}
	}

	public class EnterKeyListener implements OnKeyListener {
		EnterKeyListener() {
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Matching only ACTION_DOWN stops one Enter press, which sends both a down and an up
			// event, from searching twice.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				// The blank check removes every space, so "  a b " searches and "   " shows the
				// empty-keyword toast, while onSearch still gets the untrimmed text.
				if (TextUtils.isEmpty(searchEdit.getText().toString().trim().replace(" ", ""))) {
					ToastUtil.INSTANCE.show("搜索关键字不能为空!");
				} else {
					if (searchTitleListener != null) {
						searchTitleListener.onSearch(searchEdit.getText().toString());
						searchTitleListener.onSearchDone();
					}
					KeyboardUtil2.hideSoftInput(searchEdit);
				}
			}

			// Returning false leaves the key event unconsumed, so it still passes on to the edit
			// field.
			return false;
		}
	}

	public void setSearchTitleListener(SearchTitleListener listener) {
		this.searchTitleListener = listener;
	}

	/**
	 * 切换到搜索词条的显示，隐藏输入框
	 */
	public void showKeywordMode() {
		keywordView.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.GONE);
		setCancelVisible(false);
	}

	public interface SearchTitleListener {
		void onClear();

		void onSearch(String keyword);

		void onSearchDone();

		void onEmptyInput();
	}

	public class SearchTextWatcher implements TextWatcher {
		SearchTextWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (inputStateListener != null && s != null) {
				inputStateListener.onInputChanged(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This tests untrimmed text, so a field holding only spaces is not empty here, unlike
			// in the Enter check.
			if (TextUtils.isEmpty(s.toString())) {
				if (searchTitleListener != null) {
					searchTitleListener.onEmptyInput();
				}
			}
			if (inputStateListener != null) {
				// Runs after the empty check, so when the field is cleared, onEmptyInput comes
				// before onTextEdited.
				inputStateListener.onTextEdited(s.toString());
			}
		}
	}

	public interface SearchInputListener {
		void onInputChanged(String content);

		void onTextEdited(String content);
	}

	public void setInputStateListener(SearchInputListener inputStateListener) {
		this.inputStateListener = inputStateListener;
	}

	/**
	 * 搜索输入框获得焦点、清空内容并弹出软键盘
	 */
	public void focusSearchInput() {
		if (searchEdit != null) {
			// The focus flags are set first because requestFocus fails on a view that is not
			// focusable.
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
			// Clearing here goes through SearchTextWatcher like any other edit.
			searchEdit.setText("");
			KeyboardUtil2.showSoftInput(searchEdit);
		}
	}
}
