// Stands in for ViewFlow (org.taptwo.android.widget): a horizontally paging adapter view that builds only the page
// shown and its two neighbours, snaps to a page on release, and can advance one page every time span by itself.
// Styleable ViewFlow (sidebuffer) in res/values/stubs.xml.
package org.taptwo.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.example.com.example.lawpersonal.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	/** The adapter position shown, and that of the first child built. */
	private int mCurrent;
	private int mFirst;
	/** The number of real pages (one dot each on the indicator). */
	private int mSideBuffer;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	private ValueAnimator mSnap;
	private final int mTouchSlop;
	private final int mSnapVelocity;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private boolean mTouching;
	private boolean mDragging;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mTouching) {
				snapTo(mCurrent + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			fill(mCurrent);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// In ViewFlow, sidebuffer also sets how many views are kept on each side of the current
		// one; this stub always builds one neighbour on each side and uses the value only as the
		// indicator's dot count.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 3);
		a.recycle();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// ViewFlow flings at a fixed 1000 px/s; this stub's threshold is 600 dp/s, so the two
		// differ with screen density.
		mSnapVelocity = (int) (600 * getResources().getDisplayMetrics().density);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		fill(0);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrent - mFirst);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	@Override
	public void setSelection(int position) {
		stopSnap();
		fill(position);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator instanceof View) {
			((View) mIndicator).requestLayout();
		}
	}

	int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/** Advances one page every time span while the view is shown and not touched. */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	/** The page position shown, with the fraction scrolled towards the next. */
	float pagePosition() {
		return getWidth() == 0 ? mCurrent : mFirst + getScrollX() / (float) getWidth();
	}

	/** Shows position: keeps the children of pages still in reach, builds the others. */
	private void fill(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		SparseArray<View> kept = new SparseArray<View>();
		List<View> spare = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			kept.put(mFirst + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		mCurrent = Math.max(0, Math.min(position, count - 1));
		mFirst = Math.max(0, mCurrent - 1);
		int last = Math.min(count - 1, mCurrent + 1);
		for (int i = 0; i < kept.size(); i++) {
			if (kept.keyAt(i) < mFirst || kept.keyAt(i) > last) {
				spare.add(kept.valueAt(i));
			}
		}
		for (int p = mFirst; p <= last; p++) {
			View child = kept.get(p);
			if (child == null) {
				child = mAdapter.getView(p, spare.isEmpty() ? null : spare.remove(0), this);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		scrollTo((mCurrent - mFirst) * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ViewFlow throws IllegalStateException unless both its width and height are measured
		// EXACTLY; this stub takes the size of any width spec and wraps to the tallest child when
		// the height is not exact.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, exactHeight ? heightMeasureSpec
					: getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, exactHeight ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		if (!snapping() && !mDragging) {
			scrollTo((mCurrent - mFirst) * width, 0);
		}
	}

	/** Scrolls to a built page; the view moves on to it when the scroll ends. */
	private void snapTo(int page) {
		if (getChildCount() == 0 || getWidth() == 0) {
			return;
		}
		stopSnap();
		final int target = Math.max(mFirst, Math.min(page, mFirst + getChildCount() - 1));
		int x = (target - mFirst) * getWidth();
		mSnap = ValueAnimator.ofInt(getScrollX(), x).setDuration(Math.max(1, Math.min(500, Math.abs(x - getScrollX()))));
		mSnap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		mSnap.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					fill(target);
				}
			}
		});
		mSnap.start();
	}

	private boolean snapping() {
		return mSnap != null && mSnap.isRunning();
	}

	private void stopSnap() {
		if (mSnap != null) {
			mSnap.cancel();
			mSnap = null;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIndicator != null) {
			mIndicator.onScrollChanged(l, t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mLastX = ev.getX();
			mDragging = snapping();
			stopSnap();
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mLastX = ev.getX();
			stopSnap();
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (mDragging) {
				int max = (getChildCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX()))), 0);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			break;
		}
		return true;
	}

	private void track(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void startDrag(MotionEvent ev) {
		if (!mDragging && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
			mDragging = true;
			mLastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/** On release: the nearest page, or the next one in the direction of a fling. */
	private void release() {
		if (mDragging && getWidth() > 0) {
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int page = mFirst + (getScrollX() + getWidth() / 2) / getWidth();
			if (velocity > mSnapVelocity && page >= mCurrent) {
				page = mCurrent - 1;
			} else if (velocity < -mSnapVelocity && page <= mCurrent) {
				page = mCurrent + 1;
			}
			snapTo(page);
		}
		mDragging = false;
		mTouching = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mAutoFlowRunnable);
		super.onDetachedFromWindow();
	}
}
