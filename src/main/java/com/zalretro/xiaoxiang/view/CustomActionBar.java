/*
 * Builds a title bar whose centred title is always present and whose left and right sides are
 * filled only on request. The constructor inflates the container layout and caches the title and
 * the two side containers. initByStyle then empties both sides and inflates a left and/or right
 * button layout, which is what creates the leftButton and rightButton fields. setLeftButton and
 * setRightButton only configure those buttons, so they need an earlier initByStyle call whose
 * style inflates that side. The click handlers installed at inflation read the listener fields at
 * click time, so listeners can be swapped without rebuilding the bar.
 */
package com.zalretro.xiaoxiang.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalretro.xiaoxiang.R;

/**
 * 自定义ActionBar
 */
public class CustomActionBar extends LinearLayout {

	/** 只有标题 */
	public static final int TITLE_ONLY = 0x0000;
	/** 只有左边按钮和标题 */
	public static final int TITLE_WITH_LIFT = 0x0001;
	/** 只有右边按钮和标题 */
	public static final int TITLE_WITH_RIGHT = 0x0002;
	/** 左右按钮和标题都有 */
	public static final int TITLE_WITH_BOTH = 0x0003;

	private TextView titleTextView;

	private LinearLayout mLeftContainer;

	private LinearLayout mRightContainer;

	private LinearLayout mLeftButtonLayout;

	private LinearLayout mRightButtonLayout;

	/**
	 * Both buttons stay null until initByStyle inflates their side. Each later initByStyle call
	 * that inflates a side replaces the button with a fresh instance. A side that is not
	 * re-inflated keeps its old reference even though that view has been removed.
	 */
	private Button rightButton;
	private Button leftButton;

	private View mContainer;

	private LayoutInflater mInflater;

	private CustomActionBarRightListener rightListener;
	private CustomActionBarLeftListener leftListener;

	private String leftText;
	private float leftTextSize;
	private int leftColor;
	private Drawable leftImage;

	private float rightTextSize;
	private int rightColor;
	private Drawable rightImage;

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAndInit(context);
		initViews(context, attrs);
	}

	/**
	 * 根据style设置ActionBar
	 * 
	 * @param actionBarStyle
	 */
	public void initByStyle(int actionBarStyle) {

		// Removing the old side views first stops repeated calls from stacking a second button on
		// each side.
		clearSideContainer();

		// Any value other than the four constants leaves both sides empty, the same as TITLE_ONLY.
		switch (actionBarStyle) {
		case TITLE_ONLY:
			// 只显示标题
			break;
		case TITLE_WITH_LIFT:
			initLeft();
			break;
		case TITLE_WITH_RIGHT:
			initRight();
			break;
		case TITLE_WITH_BOTH:
			initLeft();
			initRight();
			break;
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		if (title != null) {
			titleTextView.setText(title);
		} else {
			// A later non-null title sets the text but does not make the view visible again.
			titleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左键按钮
	 * 
	 * @param act
	 * @param imgResId
	 * @param listener
	 */
	public void setLeftButton(CharSequence act, int imgResId, CustomActionBarLeftListener listener) {

		// Needs leftButton to exist, which means initByStyle was called with TITLE_WITH_LIFT or
		// TITLE_WITH_BOTH, because the setText call below dereferences it without a check.
		mLeftContainer.setVisibility(View.VISIBLE);

		if (leftButton != null && imgResId > 0) {

			final Drawable img = getResources().getDrawable(imgResId);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size here. A resource id of 0 or less keeps the previous icon.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			leftButton.setCompoundDrawables(img, null, null, null);

		}

		leftButton.setText(act == null ? "" : act);
		setOnCustomActionBarLeftListener(listener);
	}

	/**
	 * 设置右键按钮
	 * 
	 * @param act
	 * @param imgResId
	 * @param listener
	 */
	public void setRightButton(CharSequence act, int imgResId, CustomActionBarRightListener listener) {

		mRightContainer.setVisibility(View.VISIBLE);
		if (rightButton != null && imgResId>0) {

			// Unlike the left side, the image becomes the whole button's background rather than an
			// icon beside the text.
			rightButton.setBackgroundResource(imgResId);

		}

		rightButton.setText(act == null ? "" : act);
		setOnCustomActionBarRightListener(listener);
	}

	private void loadAndInit(Context context) {
		mInflater = LayoutInflater.from(context);
		// Inflated with no parent, so layout params from the root of actionbar_container are not
		// applied when it is added to this bar.
		mContainer = mInflater.inflate(R.layout.actionbar_container, null);
		addView(mContainer);

		mLeftContainer = (LinearLayout) mContainer.findViewById(R.id.cab_left_container);
		mRightContainer = (LinearLayout) mContainer.findViewById(R.id.cab_right_container);
		titleTextView = (TextView) mContainer.findViewById(R.id.cab_title);

	}

	private void initViews(Context context, AttributeSet attrs) {
	}

	private void clearSideContainer() {

		mLeftContainer.removeAllViews();
		mRightContainer.removeAllViews();

		titleTextView = (TextView) mContainer.findViewById(R.id.cab_title);
	}

	private void initLeft() {
		View mLeftButtonLayoutView = mInflater.inflate(R.layout.actionbar_left, null);
		mLeftContainer.addView(mLeftButtonLayoutView);

		mLeftButtonLayout = (LinearLayout) mLeftButtonLayoutView.findViewById(R.id.cab_left_button_layout);
		leftButton = (Button) mLeftButtonLayoutView.findViewById(R.id.cab_left_button);

		// The listener field is read on each click, so a null listener makes the click do nothing
		// and a new listener takes effect at once.
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (leftListener != null) {

					leftListener.onClick();
				}

			}
		});

	}

	private void initRight() {

		View mRightButtonLayoutView = mInflater.inflate(R.layout.actionbar_right, null);
		mRightContainer.addView(mRightButtonLayoutView);

		mRightButtonLayout = (LinearLayout) mRightButtonLayoutView.findViewById(R.id.cab_right_button_layout);
		rightButton = (Button) mRightButtonLayoutView.findViewById(R.id.cab_right_button);

		// The click target is the surrounding layout, not rightButton, and the view passed to the
		// listener is that layout.
		mRightButtonLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				if (rightListener != null) {
					rightListener.onClick(view);
				}

			}
		});

	}

	// 右键按钮点击事件
	public static interface CustomActionBarRightListener {
		public void onClick(View view);
	}

	// 左键按钮点击事件
	public static interface CustomActionBarLeftListener {
		public void onClick();
	}

	public void setOnCustomActionBarLeftListener(CustomActionBarLeftListener listener) {
		leftListener = listener;
	}

	public void setOnCustomActionBarRightListener(CustomActionBarRightListener listener) {
		rightListener = listener;
	}

	/**
	 * 获取左键按钮
	 * 
	 * @return
	 */
	public Button getLeftButton() {
		return leftButton;
	}

	/**
	 * 获取右键按钮
	 * 
	 * @return
	 */
	public Button getRightButton() {
		return rightButton;
	}
}
