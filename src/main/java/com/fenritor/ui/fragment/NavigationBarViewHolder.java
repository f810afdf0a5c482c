/*
 * Builds a top navigation bar with a title, a back button with a label, a progress bar, and left,
 * right and center slots for extra views. Each slot is a horizontal LinearLayout added to the main
 * RelativeLayout on first use and reused after that. Adding to the left hides the back button, and
 * adding a View to the center clears the title. After the first global layout the holder stops
 * listening and pads the title and center slot so they clear the side content. adjustTitlePadding
 * and adjustCenterLayout can also be called directly after content changes.
 */
package com.fenritor.ui.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenritor.R;
import com.fenritor.util.AntiDoubleClickGesture;
import com.fenritor.util.DeviceUtil;
import com.fenritor.util.Log;
import com.fenritor.views.adapter.BaseViewHolder;

public class NavigationBarViewHolder extends BaseViewHolder implements ViewTreeObserver.OnGlobalLayoutListener {
    protected RelativeLayout mMainLayout;
    protected LinearLayout mCenterLayout;
    /**
     * The slot fields stay null until something is first added to that side, so their getters can
     * return null.
     */
    protected LinearLayout mLeftLayout;
    protected LinearLayout mRightLayout;
    protected TextView mTextTitle;
    protected View mBtnBack;
    protected TextView mTextBackLabel;
    private ProgressBar mProgressBar;
    /**
     * When false, adjustTitlePadding leaves the title padding untouched.
     */
    private boolean mAutoAdjustTitlePadding = true;

    public NavigationBarViewHolder(Context context) {
        super(context);
        setContainView(R.layout.navigation_bar_layout);
        setupLayout();
    }

    private void setupLayout() {
        mMainLayout = (RelativeLayout) findViewById(R.id.navibar_main_layout);
        mTextTitle = (TextView) findViewById(R.id.title);
        mBtnBack = findViewById(R.id.btn_back);
        // Copies the back button's pressed state onto the label so both highlight together.
        // Returning false lets the button still handle the touch and click.
        AntiDoubleClickGesture.antiDoubleClick(mBtnBack);
        mBtnBack.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch listener runs before the button's own touch handling, so on ACTION_DOWN
                // the button is not pressed yet and the label is forced to pressed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTextBackLabel.setPressed(true);
                }
                else {
                    // On move, up and cancel the label follows the button, so it un-highlights
                    // when the touch ends or slides off.
                    mTextBackLabel.setPressed(mBtnBack.isPressed());
                }
                return false;
            }
        });
        // Assigned after the listener is installed; the listener only reads it when a touch event
        // arrives, which comes later.
        mTextBackLabel = (TextView) findViewById(R.id.txt_back_label);
        mProgressBar = (ProgressBar) findViewById(R.id.navibar_progressbar);

        // The first call runs before measurement, using estimates. The one-shot layout listener
        // repeats the adjustment once real widths exist.
        adjustTitlePadding();
        getContainView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    
    public void setAutoAdjustTitlePadding(boolean autoAdjust) {
        mAutoAdjustTitlePadding = autoAdjust;
    }
    
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
    
    public void setDisplayProgressBar(boolean display) {
        if (display) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    
    public void setProgressIndeterminate(boolean indeterminate) {
        mProgressBar.setIndeterminate(indeterminate);
    }
    
    public View getBackView() {
        return mBtnBack;
    }
    
    public LinearLayout getLeftLayout() {
        return mLeftLayout;
    }
    
    public LinearLayout getRightLayout() {
        return mRightLayout;
    }
    
    public LinearLayout getCenterLayout() {
        return mCenterLayout;
    }

    public void setTitle(int titleRes) {
        // Resource IDs of zero or below hide the title instead of setting text.
        if (titleRes <= 0) {
            mTextTitle.setText("");
            mTextTitle.setVisibility(View.GONE);
        }
        else {
            mTextTitle.setText(titleRes);
            mTextTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickBackBtn(View.OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setBackBtnVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    public void setBackBtnImageRes(int imageRes) {
        ((ImageView) findViewById(R.id.img_back)).setImageResource(imageRes);
    }

    public void setTitle(String title) {
        // Null or empty hides the title; addViewToCenter(View, LayoutParams) relies on this by
        // passing null.
        if (TextUtils.isEmpty(title)) {
            mTextTitle.setText("");
            mTextTitle.setVisibility(View.GONE);
        }
        else {
            mTextTitle.setText(title);
            mTextTitle.setVisibility(View.VISIBLE);
        }
    }

    public String getTitle() {
        return mTextTitle.getText().toString();
    }

    public TextView getTitleView() {
        return mTextTitle;
    }

    public void setBackLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            mTextBackLabel.setText("");
            mTextBackLabel.setVisibility(View.GONE);
        }
        else {
            mTextBackLabel.setText(label);
            mTextBackLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setBackLabelColor(int color) {
        mTextBackLabel.setTextColor(color);
    }

    public void setBackLabelColor(ColorStateList colorStateList) {
        mTextBackLabel.setTextColor(colorStateList);
    }

    /**
     * Inflates with the slot as parent so the layout's own params apply, then attaches the view by
     * hand. Unlike the View overloads, this one leaves the title alone.
     */
    public View addViewToCenter(int layoutResId) {
        if (mCenterLayout == null) {
            mCenterLayout = addParentLayout(RelativeLayout.CENTER_IN_PARENT);
            // The center slot spans the full width so its children center across the bar;
            // adjustCenterLayout then pads it clear of the sides.
            mCenterLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        View view = LayoutInflater.from(mContext).inflate(layoutResId, mCenterLayout, false);
        mCenterLayout.addView(view);
        return view;
    }

    /**
     * Adds the view with width = {@link RelativeLayout.LayoutParams#WRAP_CONTENT} height = {@link RelativeLayout.LayoutParams#WRAP_CONTENT}
     */
    public void addViewToCenter(View view) {
        addViewToCenter(view, null);
    }

    /**
     * Clears the title text before adding the view.
     */
    public void addViewToCenter(View view, ViewGroup.LayoutParams layoutParams) {
        setTitle(null);
        if (mCenterLayout == null) {
            mCenterLayout = addParentLayout(RelativeLayout.CENTER_IN_PARENT);
            mCenterLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        if (layoutParams == null) {
            // LinearLayout params are used because the slot is a LinearLayout.
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        mCenterLayout.addView(view, layoutParams);
    }

    public View addViewToRight(int layoutResId) {
        // The null check keeps a single right slot; calling addParentLayout again would stack a
        // second one on the same edge.
        if (mRightLayout == null) {
            mRightLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        View view = LayoutInflater.from(mContext).inflate(layoutResId, mRightLayout, false);
        mRightLayout.addView(view);
        return view;
    }

    /**
     * Adds the view with width = {@link RelativeLayout.LayoutParams#WRAP_CONTENT} height = {@link RelativeLayout.LayoutParams#MATCH_PARENT}
     */
    public void addViewToRight(View view) {
        addViewToRight(view, null);
    }
    
    public void addViewToRight(View view, ViewGroup.LayoutParams layoutParams) {
        if (mRightLayout == null) {
            mRightLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        mRightLayout.addView(view, layoutParams);
    }

    public void setTitleSize(int unit, int size) {
        mTextTitle.setTextSize(unit, size);
    }
    
    /**
     * Creates a slot with wrapped width and full height, aligned to the given parent edge and
     * vertically centered, with its children centered. Callers store the result in a field so
     * later adds reuse it.
     */
    private LinearLayout addParentLayout(int alignParentSide) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(alignParentSide);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout sideLayout = new LinearLayout(mContext);
        sideLayout.setGravity(Gravity.CENTER);
        sideLayout.setOrientation(LinearLayout.HORIZONTAL);
        mMainLayout.addView(sideLayout, layoutParams);
        return sideLayout;
    }

    public View addViewToLeft(int layoutResId) {
        // Left content takes the back button's place, so the button is hidden first. After that,
        // the padding methods skip the back-button width.
        setBackBtnVisibility(View.GONE);

        if (mLeftLayout == null) {
            mLeftLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        View view = LayoutInflater.from(mContext).inflate(layoutResId, mLeftLayout, false);
        mLeftLayout.addView(view);
        return view;
    }

    /**
     * Adds the view with width = {@link RelativeLayout.LayoutParams#WRAP_CONTENT} height = {@link RelativeLayout.LayoutParams#MATCH_PARENT}
     */
    public void addViewToLeft(View view) {
        addViewToLeft(view, null);
    }
    
    public void addViewToLeft(View view, ViewGroup.LayoutParams layoutParams) {
        setBackBtnVisibility(View.GONE);

        if (mLeftLayout == null) {
            mLeftLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        mLeftLayout.addView(view, layoutParams);
    }

    public static int getHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.menu_header_height);
    }

    /**
     * When leftOrRight is true the button goes on the left and the back button is hidden; when
     * false it goes on the right. The matching slot is used only as the inflation parent.
     * addViewToLeft/Right(View) then replaces the inflated params with the default: wrapped width
     * and full height.
     */
    public Button addButtonToNavigationBar(String text, int id, boolean leftOrRight) {
        LinearLayout layoutContainBtn = initLeftRightLayout(leftOrRight);
        Button btn = (Button) LayoutInflater.from(mContext).inflate(R.layout.comm_navigation_button, layoutContainBtn, false);
        btn.setText(text);
        btn.setId(id);
        if (leftOrRight) {
            this.addViewToLeft(btn);
        }
        else {
            this.addViewToRight(btn);
        }
        return btn;
    }
    
    /**
     * Returns the slot for the chosen side, creating it on first use, so the inflation above
     * always has a parent.
     */
    private LinearLayout initLeftRightLayout(boolean left) {
        LinearLayout layoutContainBtn;
        if (left) {
            if (mLeftLayout == null) {
                mLeftLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutContainBtn = mLeftLayout;
        }
        else {
            if (mRightLayout == null) {
                mRightLayout = addParentLayout(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutContainBtn = mRightLayout;
        }
        return layoutContainBtn;
    }
    
    public ImageView addIconToNavigationBar(int drawableRes, int id, boolean leftOrRight) {
        LinearLayout leftRightParent = initLeftRightLayout(leftOrRight);
        
        ImageView btn = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.comm_navigation_button_icon, leftRightParent, false);
        btn.setId(id);
        btn.setImageResource(drawableRes);
        
        if (leftOrRight) {
            addViewToLeft(btn);
        }
        else {
            addViewToRight(btn);
        }
        return btn;
    }
    
    @Override
    public void onGlobalLayout() {
        Log.d(getClass().getSimpleName(), "onGlobalLayout->update title bar");
        // removeGlobalOnLayoutListener is the pre-API-16 name of the same call. Removing the
        // listener first makes this a single adjustment after the first layout pass.
        if (Build.VERSION.SDK_INT < 16) {
            getContainView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            getContainView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        
        adjustTitlePadding();
        adjustCenterLayout();
    }
    
    /**
     * Pads both sides of the title equally so it stays centered. The base is 5dp plus the back
     * button width, then the widest side slot wins. For example, with 5dp = 10px, a 60px back
     * button and a 90px right slot, the padding is max(70, 90) = 90 on each side.
     */
    public void adjustTitlePadding() {
        if (!mAutoAdjustTitlePadding) {
            return;
        }
        int dp5 = DeviceUtil.convertDp2Px(getContext(), 5);
        int padding = dp5;
        if (mBtnBack.getVisibility() == View.VISIBLE) {
            int backWidth = mBtnBack.getWidth();
            // The width is 0 until the first measure. Before that, the back image's intrinsic
            // width plus another 5dp stands in for the button.
            if (backWidth > 0) {
                padding += backWidth;
            }
            else {
                ImageView imgBack = (ImageView) findViewById(R.id.img_back);
                // A hidden image or one with no drawable adds nothing beyond the base 5dp.
                if (imgBack.getVisibility() != View.VISIBLE || imgBack.getDrawable() == null) {
                    
                }
                else {
                    padding += (dp5 + imgBack.getDrawable().getIntrinsicWidth());
                }
            }
        }
        
        // Slot widths are 0 until measured, so before layout these max calls change nothing.
        if (mRightLayout != null) {
            padding = Math.max(padding, mRightLayout.getWidth());
        }
        if (mLeftLayout != null) {
            padding = Math.max(padding, mLeftLayout.getWidth());
        }
        
        int origPaddingTop = mTextTitle.getPaddingTop();
        int origPaddingBottom = mTextTitle.getPaddingBottom();
        mTextTitle.setPadding(padding, origPaddingTop, padding, origPaddingBottom);
    }

    /**
     * Pads the center slot so its content clears both sides. The value named rightPadding is
     * applied to the left edge: the back-button estimate or the left slot width, whichever is
     * larger. The value named leftPadding is applied to the right edge.
     */
    public void adjustCenterLayout() {
        LinearLayout centerLayout = getCenterLayout();
        if (centerLayout == null) {
            return;
        }
        
        int dp5 = DeviceUtil.convertDp2Px(getContext(), 5);
        int rightPadding = dp5;
        if (mBtnBack.getVisibility() == View.VISIBLE) {
            int backWidth = mBtnBack.getWidth();
            if (backWidth > 0) {
                rightPadding += backWidth;
            }
            else {
                ImageView imgBack = (ImageView) findViewById(R.id.img_back);
                if (imgBack.getVisibility() != View.VISIBLE || imgBack.getDrawable() == null) {
                    
                }
                else {
                    rightPadding += (dp5 + imgBack.getDrawable().getIntrinsicWidth());
                }
            }
        }
        
        if (mLeftLayout != null) {
            rightPadding = Math.max(rightPadding, mLeftLayout.getWidth());
        }

        // Without a right slot the right edge gets 10dp. With a right slot, that slot's width
        // replaces the default outright, so it is 0 before measurement. For example, a 60px back
        // button at 10px per 5dp and a 120px right slot give 70 on the left and 120 on the right.
        int leftPadding = dp5 + dp5;
        if (mRightLayout != null) {
            leftPadding = mRightLayout.getWidth();
        }

        int origPaddingTop = centerLayout.getPaddingTop();
        int origPaddingBottom = centerLayout.getPaddingBottom();
        centerLayout.setPadding(rightPadding, origPaddingTop, leftPadding, origPaddingBottom);
    }

    /**
     * Also removes the layout listener here, for a holder destroyed before its first layout pass
     * ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT < 16) {
            getContainView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            getContainView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        
    }
}
