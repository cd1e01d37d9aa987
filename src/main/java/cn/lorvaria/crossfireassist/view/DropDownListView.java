/*
 * Pull-to-refresh works through touch handling: a down at the top of the list records downY, moves
 * shift the header's top padding with the finger, and the up either starts loading and calls the
 * drop-down listener or hides the header again. The header is hidden by a negative top padding
 * equal to its measured height. Callers end a refresh with onDropDownComplete and a footer load
 * with onBottomComplete, which restore the header and the footer button.
 */
package cn.lorvaria.crossfireassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with an optional pull-down-to-refresh header and an optional load-more footer button.
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	/**
	 * IDLE is hidden or resting, PULL dragged less than the header height, RELEASE dragged at
	 * least that far, so letting go refreshes, and LOADING waits for onDropDownComplete.
	 */
	private static final int IDLE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int LOADING = 3;

	private LinearLayout header;
	private ProgressBar headerProgress;
	private TextView headerTitle;
	private TextView headerSub;
	/**
	 * Set by hideHeader; the header is fully shown once its top padding reaches 0.
	 */
	private int headerHeight;
	private int headerState = IDLE;
	/**
	 * -1 means no pull is being tracked; startPull sets a real y only when a pull may begin.
	 */
	private float downY = -1;
	private boolean dropDownOn;
	private OnDropDownListener onDropDownListener;

	private Button footer;
	private boolean bottomOn;
	/**
	 * Decides the footer's text and enabled state in onBottomComplete; a finished refresh resets
	 * it to true.
	 */
	private boolean hasMore = true;
	private View.OnClickListener onBottomListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setDropDownStyle(boolean on) {
		// A repeated call with the same value does nothing, so the header or footer is never added
		// twice.
		if (on == dropDownOn) {
			return;
		}
		dropDownOn = on;
		if (on) {
			if (header == null) {
				buildHeader();
			}
			// Added as not selectable, so taps on the header are not item clicks.
			addHeaderView(header, null, false);
			hideHeader();
		} else {
			removeHeaderView(header);
			// Drops any pull in progress so later moves do not touch the removed header.
			downY = -1;
		}
	}

	public void setOnBottomStyle(boolean on) {
		if (on == bottomOn) {
			return;
		}
		bottomOn = on;
		if (on) {
			if (footer == null) {
				footer = new Button(getContext());
				footer.setText("加载更多");
				// The button disables itself before calling the listener, so repeated taps ask for
				// more only once until onBottomComplete.
				footer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						footer.setText("加载中...");
						footer.setEnabled(false);
						if (onBottomListener != null) {
							onBottomListener.onClick(v);
						}
					}
				});
			}
			addFooterView(footer);
		} else {
			removeFooterView(footer);
		}
	}

	public void onDropDownComplete(CharSequence text) {
		if (header == null) {
			return;
		}
		headerSub.setText(text);
		headerSub.setVisibility(View.VISIBLE);
		hideHeader();
		// A refresh brings back a first page, so more pages are assumed and the footer is
		// re-enabled.
		hasMore = true;
		onBottomComplete();
	}

	public void onBottomComplete() {
		if (footer == null) {
			return;
		}
		footer.setText(hasMore ? "加载更多" : "没有更多了");
		footer.setEnabled(hasMore);
	}

	private void buildHeader() {
		Context context = getContext();
		// 10 dp in pixels; at density 2 this is 20 px.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.INVISIBLE);
		header.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(pad, 0, pad, 0);
		headerTitle = new TextView(context);
		headerSub = new TextView(context);
		headerSub.setVisibility(View.GONE);
		texts.addView(headerTitle);
		texts.addView(headerSub);
		header.addView(texts);
	}

	private void hideHeader() {
		setHeaderState(IDLE);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(0, pad, 0, pad);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// Example: content 40 px at density 2 measures 40 + 20 + 20 = 80 px, so the top padding
		// becomes -80 and the header sits out of sight.
		header.setPadding(0, -headerHeight, 0, 0);
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		headerTitle.setText(state == RELEASE ? "松开刷新" : state == LOADING ? "加载中..." : "下拉刷新");
	}

	/**
	 * Counts as the top when no item past the header is first on screen and the first child starts
	 * at or below the list's top padding; an empty list counts as the top.
	 */
	private boolean isAtTop() {
		// The hidden header is 0 px high, so the list may lay it out of sight and start at the first item.
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void startPull(MotionEvent ev) {
		// Tracking begins only with drop-down on, no refresh running and the list at its top.
		downY = dropDownOn && headerState != LOADING && isAtTop() ? ev.getY() : -1;
	}

	/** Moves the header with the finger; returns whether the list is being pulled down. */
	private boolean pull(MotionEvent ev) {
		if (downY < 0) {
			return false;
		}
		// Example: down at y 100, finger at 250, header 80 px: dy 150, padding 70, state RELEASE;
		// at y 150 dy is 50, padding -30, state PULL.
		int dy = (int) (ev.getY() - downY);
		// A move upward, or a short move from IDLE within the touch slop, keeps the header hidden
		// and lets the list scroll; once pulling, the slop no longer applies.
		if (dy <= 0 || headerState == IDLE && dy <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			header.setPadding(0, -headerHeight, 0, 0);
			setHeaderState(IDLE);
			return false;
		}
		header.setPadding(0, dy - headerHeight, 0, 0);
		setHeaderState(dy >= headerHeight ? RELEASE : PULL);
		return true;
	}

	/**
	 * Sends ListView a cancel copy of the event so it drops the press or scroll it began; the copy
	 * is recycled afterwards.
	 */
	private void cancelSuper(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Also recorded here because a down that a child consumes may never reach onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startPull(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startPull(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pull(ev)) {
				cancelSuper(ev);
				// Consumed so the list does not scroll while the header follows the finger.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// The up's own y decides the final state; a cancel never starts a refresh.
			if (up && pull(ev)) {
				downY = -1;
				cancelSuper(ev);
				if (headerState == RELEASE) {
					setHeaderState(LOADING);
					// Padding 0 keeps the whole header on screen while loading.
					header.setPadding(0, 0, 0, 0);
					if (onDropDownListener != null) {
						onDropDownListener.onDropDown();
					}
				} else {
					hideHeader();
				}
				return true;
			}
			// A tracked gesture that ended without a real pull still resets the header.
			if (downY >= 0) {
				downY = -1;
				hideHeader();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
