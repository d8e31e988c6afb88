package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.beldaza.movie.R;

//自适应字体大小的TextView
//要求：
//1. single line and singleLine="true"
//2. no multi paragraphs and more lines
//3. set text with set width and ellipsize="none"
public class AutoScaleTextView extends TextView {
	
    // Minimum text size for this text view
    private float minTextSize;

    // Maximum text size for this text view
    private float maxTextSize;

    // Off screen paint object
    // Used for text size mearuring
    private Paint textPaint = new Paint();

	public AutoScaleTextView(Context context) {
		this(context, null);
	}
	
	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context
				.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);

		// The floor defaults to 10 px.
		minTextSize = a
				.getDimension(R.styleable.AutoScaleTextView_astvMinTextSize, 10);
		a.recycle();
		
		// The size set at construction becomes the upper bound of the search.
		maxTextSize = super.getTextSize(); 
	}
	
    /*
     * Resize text after measuring
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change triggers a refit. Height changes are ignored.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    /**
     * Resize the text size with default width and height
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        // Before layout getWidth() is 0, and fitTextToWidth then does nothing.
        fitTextToWidth(text.toString(), getWidth());
    }
    
    /**
     * 根据给定的width和预设的字体大小范围计算最合适的字体大小，使之填满整个width
     * 最差情况下size为minTextSize
     */
    private void fitTextToWidth(String str, int width) {
    	if(width > 0 && str != null && str.length() != 0) {
    		final int availableWidth = width - getPaddingLeft() - getPaddingRight();

            // Get the text view's paint object
            textPaint.set(this.getPaint());
            
            // do binary search
            float lo = minTextSize;
            float hi = maxTextSize;
            while(true){
            	final float epsilon = 0.5f;
            	// The search narrows local copies of the bounds, so the minTextSize and
            	// maxTextSize fields keep the full range for later calls.
            	if(!(hi - lo > epsilon)) {
            		break;
            	}
            	
            	// 二分计算字体合适值
            	final float middle = (hi + lo) / 2;
            	
            	// 计算在该字体大小下是否能够放得下
                textPaint.setTextSize(middle);

            	// The text is measured with a copy of the paint, so the view's own paint is
            	// unchanged until setTextSize.
            	if(textPaint.measureText(str) >= availableWidth) {
            		hi = middle; // 放不下，变更字体范围
            	}else{
            		lo = middle; // 放得下，但可能还有更合适的字体
            	}
            }
            
            // lo is the largest size found to fit. If nothing fits, it stays at the
            // floor.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    	}
    }
    
    public void setMinTextSize(float minTextSize) {
        // The new floor takes effect only at the next text or width change.
        this.minTextSize = minTextSize;
    }
}
