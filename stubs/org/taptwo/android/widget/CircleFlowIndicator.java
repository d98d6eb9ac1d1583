// Stands in for ViewFlow's CircleFlowIndicator (org.taptwo.android.widget): one dot per real page of a ViewFlow, the
// active dot following the scroll. Styleable CircleFlowIndicator in res/values/stubs.xml; fadeOut (ms, 0 = never)
// hides the dots that long after the last scroll.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.com.example.lawpersonal.R;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_FILL = 1;

	private ViewFlow mViewFlow;
	private final float mRadius;
	private final float mActiveRadius;
	private final float mSeparation;
	private final boolean mCentered;
	private final int mFadeOut;
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mFade = new Runnable() {
		@Override
		public void run() {
			animate().alpha(0f).setDuration(300);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3 * mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		setUp(mInactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0), density);
		setUp(mActivePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL), density);
		a.recycle();
	}

	private static void setUp(Paint paint, int color, int type, float density) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(density);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrollChanged(int newX, int newY) {
		removeCallbacks(mFade);
		animate().cancel();
		setAlpha(1f);
		if (mFadeOut > 0) {
			postDelayed(mFade, mFadeOut);
		}
		invalidate();
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.getmSideBuffer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float big = Math.max(mRadius, mActiveRadius);
		int width = (int) (getPaddingLeft() + getPaddingRight() + count() * mSeparation + 2 * big) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * big) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count <= 0) {
			return;
		}
		float big = Math.max(mRadius, mActiveRadius);
		float left = mCentered ? (getWidth() - (count - 1) * mSeparation) / 2f : getPaddingLeft() + big;
		float y = getPaddingTop() + big;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mSeparation, y, mRadius, mInactivePaint);
		}
		float active = mViewFlow.pagePosition() % count;
		canvas.drawCircle(left + active * mSeparation, y, mActiveRadius, mActivePaint);
	}
}
