/*
 * Builds a search field from an inflated layout holding a ClearableEditText and a button, styled
 * from XML attributes. Every constructor ends in the three-argument one, which reads the
 * attributes into fields before initViews uses them, so that order must hold. Each text edit goes
 * through afterTextChanged to onChanged, which shows the button while there is text and passes the
 * text to the registered IOnSearchChangeListener. The button submits or cancels depending on
 * whether text is present, and the keyboard action submits, but the editor-action hook is attached
 * only when a listener is set.
 */
package com.brivezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

/**
 * 自定义的搜索框
 */
public class SearchBar extends FrameLayout implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Optional icon drawn at the start of the hint through an ImageSpan; when null the hint stays
     * plain text.
     */
    private Drawable searchIcon;

    private Drawable searchBackground;

    private Drawable clearButtonDrawable;

    private Drawable buttonBackground;

    private int inputTextColor;

    private int hintTextColor;

    private int buttonTextColor;

    private float inputTextSize;

    /**
     * Read as -1 when unset; initViews uses the explicit icon size only when both this and
     * iconWidth are above 0.
     */
    private int iconHeight;

    private int iconWidth;

    /**
     * Null when the attribute is absent, in which case initViews falls back to the default hint
     * string resource.
     */
    private String hintText;

    /**
     * Stays null until setIOnSearchChangeListener is called, so every callback site checks it
     * first.
     */
    private IOnSearchChangeListener searchChangeListener;

    private Button searchButton;

    private ClearableEditText searchEditText;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initViews, because initViews reads the colors, sizes and
     * drawables it stores.
     */
    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);

        initViews();
    }

    /**
     * Focusability is passed to the inner edit text, for both key and touch focus, instead of this
     * container.
     */
    @Override
    public void setFocusable(boolean focusable) {
        searchEditText.setFocusable(focusable);
        searchEditText.setFocusableInTouchMode(focusable);
    }

    /**
     * 设置hint 文字
     */
    public void setHintText(int textId) {
        // The hint set here is plain text, so it does not carry the icon span that initViews
        // builds into the hint.
        this.hintText = TextUtil.getString(getContext(), textId);

        // Skipped while the edit text does not exist yet; initViews then picks up the stored
        // hintText.
        if (searchEditText != null) {
            searchEditText.setHint(hintText);
        }
    }

    /**
     * 设置hint 文字
     */
    public void setHintText(String text) {
        this.hintText = text;

        if (searchEditText != null) {
            searchEditText.setHint(hintText);
        }
    }

    /**
     * Calling again replaces the previous listener; the editor action hook is attached here rather
     * than in initViews, so the keyboard action key submits nothing until a listener is set.
     */
    public void setIOnSearchChangeListener(IOnSearchChangeListener listener) {
        this.searchChangeListener = listener;
        searchEditText.setOnEditorActionListener(this);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Inflated with a null root and then added to this layout at the end of the method.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.lib_cias_search_bar, null);

        searchEditText = (ClearableEditText) contentView
                .findViewById(R.id.lib_core_edt_search);
        // Registers this class, so afterTextChanged and onChanged run on every edit.
        searchEditText.addTextChangedListener(this);
        searchEditText.setHintTextColor(hintTextColor);
        searchEditText.setTextColor(inputTextColor);

        // inputTextSize is -1 when unset; a positive value is already in pixels from getDimension,
        // hence COMPLEX_UNIT_PX.
        if (inputTextSize > 0) {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        }

        String newHintText = null;
        if (TextUtils.isEmpty(hintText)) {
            newHintText = TextUtil.getString(getContext(),
                    R.string.search_bar_hint);
        } else {
            newHintText = hintText;
        }

        if (searchIcon != null) {
            // Example: iconWidth 40 with iconHeight -1 ignores the explicit size and uses the
            // drawable's intrinsic width and height.
            if (iconWidth > 0 && iconHeight > 0) {
                searchIcon.setBounds(0, 0, iconWidth, iconHeight);
            } else {
                searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(),
                        searchIcon.getIntrinsicHeight());
            }

            // The "$" is only a slot for the icon span and the two spaces keep a gap, so a hint of
            // "Search" becomes "$  Search" and shows as icon, gap, text.
            String placeholder = "$  ";
            String searchHint = String.format("%s%s", placeholder, newHintText);

            SpannableString ss = new SpannableString(searchHint);
            ImageSpan searchIconSpan = new ImageSpan(searchIcon,
                    ImageSpan.ALIGN_BOTTOM);

            // 图标只替换占位符中的 "$"
            ss.setSpan(searchIconSpan, 0, "$".length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            searchEditText.setHint(ss);
        } else {
            searchEditText.setHint(newHintText);
        }

        // Without a custom background the field is made transparent.
        if (searchBackground != null) {
            searchEditText.setBackgroundDrawable(searchBackground);
        } else {
            searchEditText.setBackgroundResource(R.color.transparent);
        }

        if (clearButtonDrawable != null) {
            searchEditText.setClearButton(clearButtonDrawable);
        }

        searchButton = (Button) contentView
                .findViewById(R.id.lib_core_btn_search);
        // Hidden until onChanged sees non-empty text.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(this);

        if (buttonBackground != null) {
            searchButton.setBackgroundDrawable(buttonBackground);
        }

        searchButton.setTextColor(buttonTextColor);

        addView(contentView);
    }

    /**
     * 读取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Sizes default to -1 to mean "not set", and initViews uses them only when they are above 0.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SearchBar);
        inputTextSize = ta
                .getDimension(R.styleable.SearchBar_sbInputTextSize, -1);
        hintText = ta.getString(R.styleable.SearchBar_sbHintText);
        // Colors fall back to the app's gray for the hint and black for input and button text.
        hintTextColor = ta.getColor(R.styleable.SearchBar_sbHintTextColor,
                getResources().getColor(R.color.gray));
        inputTextColor = ta.getColor(R.styleable.SearchBar_sbInputTextColor,
                getResources().getColor(R.color.black));
        searchIcon = ta.getDrawable(R.styleable.SearchBar_sbSearchIcon);
        iconWidth = ta.getDimensionPixelSize(R.styleable.SearchBar_sbIconWidth,
                -1);
        iconHeight = ta.getDimensionPixelSize(R.styleable.SearchBar_sbIconHeight,
                -1);
        clearButtonDrawable = ta
                .getDrawable(R.styleable.SearchBar_sbClearButton);
        buttonBackground = ta
                .getDrawable(R.styleable.SearchBar_sbButtonBackground);
        buttonTextColor = ta.getColor(R.styleable.SearchBar_sbButtonTextColor,
                getResources().getColor(R.color.black));
        searchBackground = ta
                .getDrawable(R.styleable.SearchBar_sbSearchBackground);
        // Released only after the last attribute has been read.
        ta.recycle();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including clearing the field, so the listener sees each
        // intermediate value.
        String searchText = s.toString();

        onChanged(searchText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * Button state follows the edit text's current length, not newText; with text the button is
     * labeled search and shown, when empty it gets the cancel label but is hidden.
     */
    public void onChanged(String newText) {
        if (searchEditText.length() > 0) {
            searchButton.setText(R.string.search_bar_action_search);
            searchButton.setVisibility(View.VISIBLE);
            searchEditText.markLayoutDirty();
        } else {
            searchButton.setText(R.string.search_bar_action_cancel);
            searchButton.setVisibility(View.GONE);
            searchEditText.markLayoutDirty();
        }

        if (searchChangeListener != null) {
            searchChangeListener.onSearchChanged(newText.toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lib_core_btn_search) {
            // With text, a click submits it; with an empty field the click acts as cancel: focus
            // leaves the field, the button hides and onSearchCancel fires.
            if (searchEditText.length() > 0) {
                if (searchChangeListener != null) {
                    searchChangeListener.onSearchSubmit(searchEditText
                            .getText().toString());
                }
            } else {
                searchEditText.clearFocus();
                searchButton.setVisibility(View.GONE);

                if (searchChangeListener != null) {
                    searchChangeListener.onSearchCancel();
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any editor action, whatever its actionId, submits the current text even when it is empty,
     * and returning true marks the action as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (searchChangeListener != null) {
            searchChangeListener.onSearchSubmit(searchEditText.getText()
                    .toString());
        }
        return true;
    }

    /**
     * 搜索框内容变化监听器
     */
    public static interface IOnSearchChangeListener {

        /**
         * Called after every edit with the full current text.
         */
        public void onSearchChanged(String searchText);

        /**
         * Called from a button click while text is present, or from any keyboard editor action.
         */
        public void onSearchSubmit(String searchText);

        /**
         * Called from a button click while the field is empty.
         */
        public void onSearchCancel();

    }
}
