/*
 * Builds a single-row input field as a RelativeLayout holding an optional left icon, an optional
 * left label, an AppCompatEditText, an optional right icon that doubles as a clear button, an
 * optional password-visibility checkbox and an optional bottom line. The constructor first reads
 * the XML attributes into fields through initAttr, then initView creates the child views from
 * those fields, so which children exist is fixed at construction. Text edits, focus changes and
 * right-icon clicks feed back into the right icon's visibility and into the single listener stored
 * for each callback. Callers read and write the text through getTextValue and setTextValue, since
 * the inner field is private.
 */
package com.dalbenix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalbenix.base.R;

/**
 * 输入框
 */
public class CSuperEditText extends RelativeLayout {
    /**
     * Created only when a right icon drawable exists, so it stays null otherwise; every use of it
     * sits behind a rightIcon check or a null check.
     */
    private AppCompatImageView rightImageView;
    /**
     * When true, a right-icon click empties the field and the icon is shown only while the field
     * holds text; it defaults to true when the attribute is absent.
     */
    private boolean isClearEnable;
    private AppCompatEditText editText;
    private Context context;
    private boolean singleLine;

    private int defaultMargin;//默认边距

    private Drawable leftIcon;//左图标
    private int leftIconSize;//左图标大小
    private int leftIconMarginLeft;//左图标左边距

    private Drawable rightIcon;//右图标
    private int rightIconSize;//右图标大小
    private int rightIconMarginRight;//右图标右边距

    private String leftText;//左边文字
    private int leftTextSize;//左边文字大小
    private int leftTextColor;//左边文字颜色
    private int leftTextWidth;//左边文字宽度
    private int leftTextMarginLeft;//左边文字文字左边距

    private String hintText;//Hint文字
    private int textMarginLeft;//左边距
    private int textMarginRight;//右边距
    private int textSize;//文字大小
    private int textColor;//文字颜色
    private int hintColor;//Hint文字颜色

    private OnRightIconClickListener onRightIconClickListener;
    private OnEditorActionListener onEditorActionListener;

    private Drawable togglePasswordIcon;//密码是否可见图标
    /**
     * Private code that setInputType maps to a visible text password; togglePassword swaps between
     * it and INPUT_TYPE_PASSWORD, and it does not clash with the public codes 1 to 6.
     */
    private static final int INPUT_TYPE_VISIBLE_PASSWORD = 0x00000016;//可见密码

    private int dividerLineColor;//下划线颜色
    private int dividerLineHeight;//下划线高度
    private int dividerMarginLeft;//下划线左边距

    /**
     * Codes read from the cse_inputType attribute or passed to setInputType, which maps each to an
     * Android InputType combination; any other value leaves the field's input type untouched.
     */
    public static final int INPUT_TYPE_PHONE = 1; //手机号
    public static final int INPUT_TYPE_PASSWORD = 2; //密码
    public static final int INPUT_TYPE_NUMBER = 3; //数字
    public static final int INPUT_TYPE_NUMBER_DECIMAL = 4; //小数点
    public static final int INPUT_TYPE_NUMBER_PASSWORD = 5; //数字密码
    public static final int INPUT_TYPE_TEXT = 6; //文本

    /**
     * Codes read from the cse_action attribute; setEditorAction turns each into the matching
     * EditorInfo IME action, and any other value, including the default 0, sets no IME option.
     */
    public static final int EDITOR_TYPE_ACTIONNONE = 1; //没有actionkey
    public static final int EDITOR_TYPE_ACTIONGO = 2; //前往
    public static final int EDITOR_TYPE_ACTIONSERCH = 3; //搜索
    public static final int EDITOR_TYPE_ACTIONSEND = 4; //发送
    public static final int EDITOR_TYPE_ACTIONNEXT = 5; //下一个
    public static final int EDITOR_TYPE_ACTIONDONE = 6; //完成

    private OnTextChangeListener onTextChangeListener;

    private int actionEditor;

    private boolean isValid;//有效性

    private int minLength;

    private int maxLength;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CSuperEditText(Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CSuperEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CSuperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Set before initAttr, which uses it as the fallback for the icon and text margins.
        this.defaultMargin = 0;
        // initAttr must run before initView, because every init method builds its view from the
        // fields filled there.
        initAttr(context, attrs);
        initView();
    }

    private int getPx(int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 获取布局属性
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CSuperEditText);

        leftIcon = typedArray.getDrawable(R.styleable.CSuperEditText_cse_leftIcon);
        rightIcon = typedArray.getDrawable(R.styleable.CSuperEditText_cse_rightIcon);
        // When no size is given the WRAP_CONTENT constant itself comes back, so the icon's
        // LayoutParams wrap the drawable instead of using a pixel size; the same holds for the
        // right icon and the left label width.
        leftIconSize = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_leftIconSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightIconSize = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_rightIconSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftText = typedArray.getString(R.styleable.CSuperEditText_cse_leftText);
        // The fallback 24 is raw pixels, because setTextSize later applies it with
        // COMPLEX_UNIT_PX; textSize uses the same fallback.
        leftTextSize = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_leftTextSize, 24);
        leftTextWidth = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_leftTextWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Field initializers run as soon as super returns, so leftTextWidthFixed already holds
        // false before this read replaces it.
        leftTextWidthFixed = typedArray.getBoolean(R.styleable.CSuperEditText_cse_leftTextWidthFixed, false);
        leftTextColor = typedArray.getColor(R.styleable.CSuperEditText_cse_leftTextColor, getResources().getColor(R.color.content));
        hintText = typedArray.getString(R.styleable.CSuperEditText_cse_hintText);
        textSize = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_textSize, 24);
        textColor = typedArray.getColor(R.styleable.CSuperEditText_cse_textColor, getResources().getColor(R.color.content));
        hintColor = typedArray.getColor(R.styleable.CSuperEditText_cse_hintTextColor, getResources().getColor(R.color.hint));
        leftIconMarginLeft = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_leftIconMarginLeft, defaultMargin);
        rightIconMarginRight = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_rightIconMarginRight, defaultMargin);
        rightIconMarginRight = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_rightIconMarginRight, defaultMargin);
        singleLine = typedArray.getBoolean(R.styleable.CSuperEditText_cse_singleLine, false);
        textMarginLeft = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_textMarginLeft, defaultMargin);
        textMarginRight = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_textMarginRight, defaultMargin);
        dividerLineHeight = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_dividerLineHeight, 0);
        dividerLineColor = typedArray.getColor(R.styleable.CSuperEditText_cse_dividerLineColor, getResources().getColor(R.color.divider));
        dividerMarginLeft = typedArray.getDimensionPixelSize(R.styleable.CSuperEditText_cse_dividerMarginLeft, 0);
        isClearEnable = typedArray.getBoolean(R.styleable.CSuperEditText_cse_isClearEnable, true);
        // The default 0 matches no case in setInputType, so without the attribute the inner field
        // keeps its own default input type.
        inputType = typedArray.getInt(R.styleable.CSuperEditText_cse_inputType, 0);
        actionEditor = typedArray.getInt(R.styleable.CSuperEditText_cse_action, 0);
        minLength = typedArray.getInt(R.styleable.CSuperEditText_cse_minLength, 1);
        // -1 means no limit: initEditText installs a LengthFilter only for values above zero.
        maxLength = typedArray.getInt(R.styleable.CSuperEditText_cse_maxLength, -1);

        // The toggle icon is read only for the plain password type, so initIsShowPassword adds the
        // checkbox only in that case.
        if (inputType == INPUT_TYPE_PASSWORD) {
            togglePasswordIcon = typedArray.getDrawable(R.styleable.CSuperEditText_cse_togglePasswordIcon);
        }

        typedArray.recycle();

        // A clear-enabled field with no custom right icon gets the built-in clear drawable; a
        // custom icon with clearing enabled still empties the field on click.
        if (isClearEnable && rightIcon == null) {
            rightIcon = getResources().getDrawable(R.drawable.icon_m_clear);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an AT_MOST height spec, such as wrap_content inside a bounded parent, the height
        // becomes exactly 80 pixels whatever the children need; EXACTLY and UNSPECIFIED specs pass
        // through unchanged.
        int height = heightMeasureSpec;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (mode == View.MeasureSpec.AT_MOST) {
            height = View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // Children are added in this order, which is also their drawing order; setInputType and
        // setEditorAction only work once initEditText has created the inner field.
        initLeftIcon();
        initLeftText();
        initRightIcon();
        initEditText();
        initIsShowPassword();
        initDividerLine();
    }

    private void initLeftIcon() {
        // Without a drawable no view is added, and the later rules that point at imageLeftView are
        // skipped by their own leftIcon checks.
        if (leftIcon == null) return;
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.imageLeftView);
        LayoutParams layoutParams = new LayoutParams(leftIconSize, leftIconSize);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(leftIconMarginLeft, 0, 0, 0);
        imageView.setImageDrawable(leftIcon);
        addView(imageView, layoutParams);
    }

    private boolean leftTextWidthFixed = false;

    private void initLeftText() {
        if (leftText == null) return;
        TextView textView = null;
        // leftTextWidthFixed selects AppCompatTextView over a plain TextView; both get the same
        // width, size and colour below.
        if (leftTextWidthFixed) {
            textView = new AppCompatTextView(context);
        } else {
            textView = new TextView(context);
        }
        textView.setId(R.id.textLeftView);
        LayoutParams layoutParams = new LayoutParams(leftTextWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // With no left icon the label stays at the parent's left edge.
        if (leftIcon != null) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageLeftView);
        }
        textView.setText(leftText);
        layoutParams.setMargins(leftTextMarginLeft, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        textView.setTextColor(leftTextColor);
        addView(textView, layoutParams);
    }

    /**
     * 右侧图标
     */
    private void initRightIcon() {
        if (rightIcon == null) return;
        rightImageView = new AppCompatImageView(context);
        rightImageView.setId(R.id.imageRightView);
        LayoutParams layoutParams = new LayoutParams(rightIconSize, rightIconSize);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, rightIconMarginRight, 0);
        rightImageView.setImageDrawable(rightIcon);
        // Worked case with clearing enabled and text "abc": the field is emptied first, so the
        // listener receives "" rather than "abc"; with clearing disabled it receives the trimmed
        // current text.
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClearEnable) {
                    setTextValue("");
                }
                if (onRightIconClickListener != null) {
                    onRightIconClickListener.onRightIconClick(CSuperEditText.this, getTextValue());
                }
            }
        });
        addView(rightImageView, layoutParams);
        // A clear button starts hidden because the field starts empty; the text watcher and focus
        // listener in initEditText show it later.
        if (isClearEnable) {
            rightImageView.setVisibility(GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initEditText() {
        editText = new AppCompatEditText(context);
        editText.setId(R.id.editTextView);
        editText.setSingleLine(singleLine);
        // The attribute value goes through the public setter, so XML and runtime calls share one
        // mapping.
        setInputType(this.inputType);
        setEditorAction(this.actionEditor);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setShowSoftInputOnFocus(true);
        LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The left label already sits right of the left icon, so the field anchors to the label
        // when there is one and to the icon only otherwise; MATCH_PARENT then fills the space
        // between the anchors.
        if (leftText != null) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.textLeftView);
        } else if (leftIcon != null) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageLeftView);
        }
        if (rightIcon != null) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imageRightView);
        }
        // Dropping the default background removes the platform underline, and zero padding makes
        // the text start exactly at textMarginLeft, leaving the optional divider as the only line.
        editText.setBackgroundDrawable(null);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextColor(textColor);
        if (maxLength > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setHintTextColor(hintColor);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        if (hintText != null) {
            editText.setHint(hintText);
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        layoutParams.setMargins(textMarginLeft, 0, textMarginRight, 0);
        addView(editText, layoutParams);
        // The focus listener is needed only when rightImageView exists, which is exactly when
        // rightIcon is non-null.
        if (rightIcon != null) {
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (isClearEnable) {
                        // Gaining focus shows the clear icon only if text is present; losing focus
                        // always hides it, and the text watcher below can show it again on the
                        // next change.
                        if (hasFocus && !editText.getText().toString().isEmpty()) {
                            rightImageView.setVisibility(View.VISIBLE);
                        } else if (!hasFocus) {
                            rightImageView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for typed and programmatic changes alike, so setTextValue also shows or
                // hides the clear icon even while the field lacks focus.
                if (rightIcon != null) {
                    if (isClearEnable) {
                        if (editable.toString().isEmpty()) {
                            rightImageView.setVisibility(View.GONE);
                        } else {
                            rightImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (onTextChangeListener != null) {
                    // The listener gets the untrimmed text, unlike getTextValue, which trims it.
                    onTextChangeListener.afterTextChanged(CSuperEditText.this, editable.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (onEditorActionListener != null) {
                    onEditorActionListener.onEditorAction(v, actionId, event);
                }
                // The stored listener's boolean result is not used; returning false lets the field
                // apply its default handling for the action.
                return false;
            }
        });
    }

    private void setEditorAction(int actionEditor) {
        // The code is stored even when it matches no case, in which case the field's existing IME
        // options stay as they were.
        this.actionEditor = actionEditor;
        switch (actionEditor) {
            case EDITOR_TYPE_ACTIONNONE:
                this.editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case EDITOR_TYPE_ACTIONGO:
                this.editText.setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case EDITOR_TYPE_ACTIONSERCH:
                this.editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case EDITOR_TYPE_ACTIONSEND:
                this.editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case EDITOR_TYPE_ACTIONNEXT:
                this.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case EDITOR_TYPE_ACTIONDONE:
                this.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * 切换密码明文暗文
     */
    private void initIsShowPassword() {
        // togglePasswordIcon is set only when the XML input type was the plain password code, so
        // the checkbox exists only for such fields and later setInputType calls never add or
        // remove it.
        if (togglePasswordIcon == null) return;
        CheckBox checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(togglePasswordIcon);
        LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Sits left of the right icon view, or at the right edge while that view is gone or absent.
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imageRightView);
        layoutParams.alignWithParent = true;
        addView(checkBox, layoutParams);
        // Each checked change flips the type through togglePassword whatever the new checked
        // state; starting from password, checking shows the text and unchecking hides it again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CSuperEditText.this.togglePassword();
            }
        });
    }

    private int inputType;//输入类型

    public void setInputType(int inputType) {
        // Stored first so togglePassword can read the current type back; the inner field must
        // already exist, which holds for any call after construction.
        this.inputType = inputType;
        switch (inputType) {
            case INPUT_TYPE_PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case INPUT_TYPE_PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case INPUT_TYPE_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case INPUT_TYPE_NUMBER_DECIMAL:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case INPUT_TYPE_NUMBER_PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case INPUT_TYPE_TEXT:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case INPUT_TYPE_VISIBLE_PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }
    }

    /**
     * 底部下划线
     */
    private void initDividerLine() {
        // A height of zero or less, the default, adds no line.
        if (dividerLineHeight <= 0) return;
        //初始化底部分割线
        View view = new View(context);
        view.setBackgroundColor(dividerLineColor);
        // A plain View measured under wrap_content takes the full width it is offered, so the line
        // runs from dividerMarginLeft to the right edge.
        LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dividerLineHeight);
        layoutParams.leftMargin = dividerMarginLeft;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(view, layoutParams);
    }

    /**
     * 获取文本
     * @return 去除首尾空白的文本
     */
    public String getTextValue() {
        // Leading and trailing whitespace is dropped, so "  ab " gives "ab" and a field of only
        // spaces gives "".
        return editText.getText().toString().trim();
    }

    /**
     * 设置文本
     * @param text 文本
     */
    public void setTextValue(String text) {
        // text must be non-null. The cursor is moved to the end of the text the field kept.
        editText.setText(text);
        editText.setSelection(editText.getText().toString().length());
    }

    public void setHintText(String text) {
        editText.setHint(text);
    }

    /**
     * 设置是否可以填写
     * @param isEdit 是否可编辑
     */
    public void setEditable(boolean isEdit) {
        // Disabling hides the right icon; enabling again does not restore it, which waits for the
        // next text change or focus gain.
        if (!isEdit && rightImageView != null) {
            rightImageView.setVisibility(GONE);
        }
        editText.setEnabled(isEdit);
    }

    /**
     * 右侧图标点击监听
     */
    public interface OnRightIconClickListener {
        /**
         * text comes from getTextValue after any clearing, so it is trimmed and is "" when the
         * click cleared the field.
         */
        void onRightIconClick(CSuperEditText superEditText, String text);
    }

    public void setOnRightIconClickListener(OnRightIconClickListener listener) {
        this.onRightIconClickListener = listener;
    }

    /**
     * 键盘操作监听
     */
    public interface OnEditorActionListener {
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }

    public void setOnEidtorActionListener(OnEditorActionListener listener) {
        // Only one listener is kept; each call replaces the previous one.
        this.onEditorActionListener = listener;
    }

    /**
     * 文本改变监听
     */
    public interface OnTextChangeListener {
        void afterTextChanged(CSuperEditText editText, String text);
    }

    public void addOnTextChangeListener(OnTextChangeListener listener) {
        // A single slot is held, so a second call replaces the first listener rather than adding
        // to it.
        this.onTextChangeListener = listener;
    }

    /**
     * 切换密码可见性
     */
    public void togglePassword() {
        // Any type other than plain password, including visible password and the numeric types,
        // switches to plain password; only plain password switches to visible.
        if (inputType == INPUT_TYPE_PASSWORD) {
            setInputType(INPUT_TYPE_VISIBLE_PASSWORD);
        } else {
            setInputType(INPUT_TYPE_PASSWORD);
        }
        // Puts the cursor back at the end after the input type change.
        editText.setSelection(editText.getText().toString().length());
    }
}
