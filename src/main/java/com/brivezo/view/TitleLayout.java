/*
 * Title bar that inflates its own child layout and offers methods for the back button, a
 * right-side action button, the title text and a small progress indicator. Optional styling
 * drawables are looked up by name in the app package at runtime, and a hint is logged when one is
 * absent. progressEnabled decides whether the progress bar keeps its space (INVISIBLE or VISIBLE)
 * or is removed (GONE), and invalidateTitle sets the title's side padding to match.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;
import com.beldaza.movie.R;

public class TitleLayout extends RelativeLayout {

	private LinearLayout titleLayout;
	private ProgressBar  progressBar;
	private ImageView	backImage;
	private LinearLayout    backLayout;
	private Button 		actionButton;
	private TextView      titleText;

	private boolean     progressEnabled;
	
	public TitleLayout(Context context) {
        super(context);
        initViews();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The styled attributes are obtained and recycled without reading any value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        ta.recycle();
        
        initViews();
    }
    
    private int dpToPx(int dp) {
    	return ResourceUtil.dp2px(getContext(), dp);
    }
    
    private void initViews(){
    	// Inflates with this view as parent, so the bar's views become children of this layout;
    	// every field below must be found before any setter runs, since they all use these
    	// references.
    	View.inflate(getContext(), R.layout.lib_cias_layout_title_bar, this);

    	titleLayout = (LinearLayout) findViewById(R.id.lay_title_text);
    	progressBar = (ProgressBar) findViewById(R.id.title_progress_bar);

    	titleText = (TextView) findViewById(R.id.tv_title);
    	backLayout = (LinearLayout) findViewById(R.id.lay_back);
    	backImage = (ImageView) findViewById(R.id.iv_back);
    	actionButton = (Button) findViewById(R.id.btn_action);


		applyResourceStyles();
		invalidateTitle();
    }
    
    private void applyResourceStyles(){
    	// background
    	final int bgRes = getResources().getIdentifier("common_title_bar_background", "drawable", getContext().getPackageName());
    	if(bgRes > 0) {
        	setBackgroundResource(bgRes);
    	}else{
    		Log.w("ui.TitleLayout", "You can add drawable resource which name is \"common_title_bar_background\" for the common title bar background.");
    	}
    		
    	// back image drawable
    	final int backRes = getResources().getIdentifier("common_title_bar_back_drawable", "drawable", getContext().getPackageName());
		if(backRes > 0){
			setBackImageResource(backRes);
		}else{
			Log.w("ui.TitleLayout", "You can add drawable resource which name is \"common_title_bar_back_drawable\" for the common title bar back button image drawable.");
		}
		
		final int buttonResId = getResources().getIdentifier("common_title_bar_button_background", "drawable", getContext().getPackageName());
		if(buttonResId > 0){
			setButtonBackground(buttonResId);
		}else{
			Log.w("ui.TitleLayout", "You can add drawable resource which name is \"common_title_bar_button_background\" for the common title bar button background drawable.");
		}
    }
	
	/**
	 * 在标题上加载结束
	 */
	public void dismissLoadingProgress(){
		// With progress enabled the bar becomes INVISIBLE so the title keeps the space reserved
		// for it; otherwise it is GONE.
		if(progressEnabled){
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Show the right side action button
	 * @param text
	 * 				The text that the button will use
	 * @param listener
	 * 				Button click listener
	 * @see #hideActionButton
	 */
	public void displayActionButton(String text, OnClickListener listener) {
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(text);
		actionButton.setOnClickListener(listener);
		invalidateTitle();
	}
	
	/**
	 * 标题栏的加载进度提示
	 */
	public void enableTitleProgressBar(){
		// Only sets the flag and padding; the bar stays hidden until showLoadingProgress.
		progressEnabled = true;
		invalidateTitle();
	}
	
	/**
	 * Return the action button instance.
	 * @return
	 */
	public Button getActionButton(){
		return actionButton;
	}

	/**
	 * 隐藏按钮
	 * @see #displayActionButton
	 */
	public void hideActionButton(){
		actionButton.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏返回按钮
	 * @see #showBackButton
	 */
	public void hideBackButton(){
		backLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 调整标题的布局设置
	 */
	public void invalidateTitle(){
		// Side padding of 72 dp keeps the title clear of the back and action buttons; with
		// progress enabled the right side gets 18 + 8 dp more for the progress bar.
		int buttonWidthPx = dpToPx(72);
		int padding = dpToPx(18) + dpToPx(8);
		if(!progressEnabled){
			padding = 0;
		}
		
		if(progressEnabled){
			titleLayout.setPadding(buttonWidthPx, 0, buttonWidthPx + padding, 0);
		}else{
			titleLayout.setPadding(buttonWidthPx, 0, buttonWidthPx + padding, 0);
		}
		
		if(progressEnabled){
			// A progress bar that is already showing stays visible.
			if(progressBar.getVisibility() != View.VISIBLE){
				progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void setBackClickListener(OnClickListener listener) {
		backLayout.setOnClickListener(listener);
	}
	
	public void setBackImageResource(int resId){
		backImage.setImageResource(resId);
	}
	
	/**
	 * 设置标题栏按钮的背景
	 * @param resId
	 */
	public void setButtonBackground(int resId){
		// Padding is set after the background because setBackgroundResource can take padding from
		// the new drawable.
		int padding = dpToPx(12);
		backLayout.setBackgroundResource(resId);
		actionButton.setBackgroundResource(resId);
		backLayout.setPadding(padding, 0, padding, 0);
		actionButton.setPadding(padding, 0, padding, 0);
	}
	
	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setTitle(CharSequence title){
		titleText.setText(title);
	}

	public void setTitleColor(int color) {
	    titleText.setTextColor(color);
    }

	public void showActionButton(){
		actionButton.setVisibility(View.VISIBLE);
	}

	public void showBackButton(){
		backLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载进度
	 */
	public void showLoadingProgress(){
		// Does nothing unless enableTitleProgressBar was called first.
		if (progressEnabled) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
}
