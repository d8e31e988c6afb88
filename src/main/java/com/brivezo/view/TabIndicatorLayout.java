/*
 * Builds a horizontal row of equal-width RadioButton tabs from a list of titles, with optional
 * divider views between them. The buttons share no RadioGroup, so this view keeps one tab checked
 * at a time by unchecking the previous one itself. Titles and styling come from XML attributes or
 * setTabs, and buildTabs rebuilds every child and resets the selection to the first tab. Each tab
 * stores its index as a view tag, which onCheckedChanged reads back to update checkedIndex and
 * notify the IOnTabChangedListener.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.brivezo.util.CollectionUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class TabIndicatorLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	/**
	 * 当前被选中的需要被设置为激活的tab序号值
	 */
	private int checkedIndex = -1;
	/**
	 * tab按钮布局
	 */
	private List<RadioButton> tabButtons;
	/**
	 * 当tab切换时需要通知的监听者
	 */
	private IOnTabChangedListener tabChangedListener;
	
	private CharSequence[] tabs = new CharSequence[0];
	private int tabHeight;
	private int firstBackground;
	private int middleBackground;
	private int lastBackground;
	private ColorStateList textColor;
	private int textSize;
	private int dividerColor;
	private int dividerWidth;

	public TabIndicatorLayout(Context context) {
		super(context);
		init();
	}

	public TabIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TabIndicatorLayout);
		tabs = t.getTextArray(R.styleable.TabIndicatorLayout_tilTabs);
		// The -3 default is not positive, so buildTabs falls back to FILL_PARENT height.
		tabHeight = (int)t.getDimension(R.styleable.TabIndicatorLayout_tilTabHeight, -3f);
		textColor = t.getColorStateList(R.styleable.TabIndicatorLayout_tilTextColor);
		// -1 when absent, which makes buildTabs use 14 px instead.
		textSize = t.getDimensionPixelOffset(R.styleable.TabIndicatorLayout_tilTextSize, -1);
		firstBackground = t.getResourceId(R.styleable.TabIndicatorLayout_tilFirstBackground, 0);
		middleBackground = t.getResourceId(R.styleable.TabIndicatorLayout_tilMiddleBackground, 0);
		lastBackground = t.getResourceId(R.styleable.TabIndicatorLayout_tilLastBackground, 0);
		dividerColor = t.getColor(R.styleable.TabIndicatorLayout_tilDividerColor, 0);
		dividerWidth = t.getDimensionPixelSize(R.styleable.TabIndicatorLayout_tilDividerWidth, 0);
		t.recycle();
		init();
	}
	
	/**
	 * Index 0 is tested first, so a single tab gets firstBackground; with three tabs, indices 0, 1
	 * and 2 get the first, middle and last drawables.
	 */
	private int backgroundFor(int index, int size){
		if(index == 0){
			return firstBackground;
		}else if(index == (size - 1)){
			return lastBackground;
		}else{
			return middleBackground;
		}
	}
	
	private void init(){
		buildTabs();
	}
	
	/**
	 * Indexes outside the built list are ignored, so callers can pass -1 or a stale index without
	 * their own bounds checks.
	 */
	private void setButtonChecked(int index, boolean isChecked){
		int size = CollectionUtil.size(tabButtons);
		if(index < 0 || index >= size){
			return;
		}
		
		RadioButton btn = tabButtons.get(index);
		if(btn == null){
			return;
		}
		btn.setChecked(isChecked);
	}
	
	private void buildTabs() {
		// Old tabs and dividers are removed first so repeated setTabs calls do not stack children.
		removeAllViews();
		
		final int tabCount = tabs != null ? tabs.length : 0;
		tabButtons = new ArrayList<>();
		checkedIndex = tabCount > 0 ? 0 : -1;

		for(int i = 0; i < tabCount; i++){
			RadioButton tab = new RadioButton(getContext());
			tab.setBackgroundResource(backgroundFor(i, tabCount));
			// Hides the radio circle so only the background and text show.
			tab.setButtonDrawable(R.color.transparent);
			tab.setText(tabs[i]);
			tab.setGravity(Gravity.CENTER);
			if(textColor != null){
				tab.setTextColor(textColor);
			}
			if(textSize > 0){
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}else{
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
			}
			// This index tag is how onCheckedChanged maps a button back to its position.
			tab.setTag(R.id.first, i);
			tab.setChecked(i == 0);
			// Zero width with weight 1 shares the width left after the fixed-width dividers
			// equally among the tabs.
			final int height = tabHeight > 0 ? tabHeight : LayoutParams.FILL_PARENT;
			tab.setLayoutParams(new LayoutParams(0, height, 1f));
			// The listener is attached after setChecked(i == 0), so building checks tab 0 without
			// firing onCheckedChanged or the tab listener.
			tab.setOnCheckedChangeListener(this);
			addView(tab);
			tabButtons.add(tab);
			// Dividers go only between tabs: with 3 tabs and dividerWidth above 0, two dividers
			// follow tabs 0 and 1.
			if(tabCount > 1 && dividerWidth > 0 && i < (tabCount - 1)){ //只有1个button时不用输出分隔符
				View divider = new View(getContext());
				divider.setBackgroundColor(dividerColor);
				divider.setLayoutParams(new LayoutParams(dividerWidth, height));
				addView(divider);
			}
		}
	}
	
	/**
	 * 将tabId指定的号的tab设置为选中的状态
	 * 
	 * @param tabId
	 */
	public void check(final int tabId){
		// Unchecks the current tab before checking the new one; checking the new button fires
		// onCheckedChanged, which also updates checkedIndex and calls the tab listener.
		if(tabId <= 0 || tabId != checkedIndex) {
			if(checkedIndex != -1){
				setButtonChecked(checkedIndex, false);
			}
			setButtonChecked(tabId, true);
			checkedIndex = tabId;
		}
	}
	
	public int getCheckedIndex(){
		return checkedIndex;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(checkedIndex != -1){
			setButtonChecked(checkedIndex, false);
		}
		if(isChecked){
			Object obj = buttonView.getTag(R.id.first);
			if(obj != null && obj instanceof Integer){
				checkedIndex = (Integer)obj;
				setButtonChecked(checkedIndex, true);
				if(tabChangedListener != null){
					tabChangedListener.checked(checkedIndex);
				}
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After XML inflation, re-applies the checked state of the current tab, or selects tab 0
		// when none is selected.
		if(checkedIndex != -1){
			setButtonChecked(checkedIndex, true);
		}else{
			check(0);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setIOnTabChangedListener(IOnTabChangedListener listener) {
		tabChangedListener = listener;
	}
	
	/**
	 * Replaces the titles and rebuilds all tabs, which resets the selection to tab 0 without
	 * notifying the listener.
	 */
	public void setTabs(CharSequence[] tabs){
		this.tabs = tabs;
		buildTabs();
	}
	
	public static interface IOnTabChangedListener{
		public void checked(int id);
	}

}
