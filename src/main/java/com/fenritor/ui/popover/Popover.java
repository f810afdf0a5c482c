/*
 * Shows a content view in a popup window anchored to another view, with an up or down arrow
 * pointing at the anchor and an optional dim layer behind it. Every constructor runs init, which
 * inflates the root layout, finds the two arrows and the inner layout, and installs the root as
 * the window content; content views are then added inside that inner layout. show measures the
 * root and picks a horizontal offset. It also decides from the free space whether to open above or
 * below the anchor, places the matching arrow, picks an animation and shows the window. onDismiss,
 * registered in init, notifies the listener and removes the dim layer, while clean detaches views
 * and listeners so the instance cannot host content again.
 */
package com.fenritor.ui.popover;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenritor.R;

import java.util.ArrayList;

public class Popover extends PopupWindows implements PopupWindow.OnDismissListener {

    /**
     * Values accepted by setAnimStyle; setAnimationStyle maps each to an up or down window
     * animation, and any other value leaves the window animation untouched by this class.
     */
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;

    // <editor-fold desc="Argument variable">
    private Context mContext;
    /**
     * mContentView is the view currently placed inside mMainLayout; mAnchor is the view passed to
     * the last show call.
     */
    private View mContentView, mAnchor;
    private int mAnimStyle = ANIM_GROW_FROM_LEFT;
    /**
     * Reset to false on each show; onDismiss calls the dismiss listener only while it is false.
     */
    private boolean mDidAction;
    private ImageView mArrowDown, mArrowUp;
    private OnDismissListener mDismissListener;
    private LayoutInflater mInflater;
    private PopoverGridLayout mPopoverGridLayout;
    private View mRootView;
    /**
     * When true, show adds mDimView over the Activity's decor view; onDismiss removes it.
     */
    private boolean mEnableDim;

    /**
     * Offsets added to the arrow's base margins in showArrow; set through setArrowMargin.
     */
    private int mTopMargin, mBottomMargin;
    private View mDimView;

    private LinearLayout mMainLayout;

    /**
     * ARGB colour of the dim layer; the default is black at alpha 0x33.
     */
    private int mDimBgColor = 0x33000000;
    // </editor-fold>

    /**
     * Constructor
     */
    public Popover(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Constructor
     */
    public Popover(Context context, View content) {
        super(context);
        mContext = context;
        init();
        // init must run first because it creates mMainLayout, which setContentView adds to.
        this.setContentView(content);
    }

    /**
     * Constructor
     */
    public Popover(Context context, String header, String[] items, int colNumber) {
        super(context);
        mContext = context;
        init();
        // normal custom grid
        mPopoverGridLayout = new PopoverGridLayout(context, header, items, colNumber);
        mPopoverGridLayout.setPopover(this);
        // The grid becomes the content before setWidth, so setWidth can size both the grid's inner
        // layout and the content view.
        setContentView(mPopoverGridLayout);
        int widthScreen = Popover.getScreenWidth(mContext);
        // Width is 75% of the screen in portrait and 45% otherwise; on a 1080-pixel-wide screen in
        // portrait that gives 810 pixels.
        double per;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            per = 0.75;
        else
            per = 0.45;
        int width = (int) (widthScreen * per);
        this.setWidth(width);
    }

    public Popover(Context context, String header, ArrayList<String> items, int colNumber) {
        super(context);
        mContext = context;
        init();
        // normal custom grid
        mPopoverGridLayout = new PopoverGridLayout(context, header, items, colNumber);
        mPopoverGridLayout.setPopover(this);
        setContentView(mPopoverGridLayout);
        // Same sizing rule as the array constructor.
        int widthScreen = Popover.getScreenWidth(mContext);
        double per;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            per = 0.75;
        } else {
            per = 0.45;
        }
        int width = (int) (widthScreen * per);
        this.setWidth(width);
    }

    /**
     * Constructor
     */
    public Popover(Context context, ArrayList<String> items, int colNumber) {
        // Delegates with a null header, so the grid hides its title.
        this(context, null, items, colNumber);
        mContext = context;
    }

    protected void init() {
        // Registers this object's onDismiss through the superclass, leaving the public
        // setOnDismissListener overload below free for the Popover-specific listener.
        super.setOnDismissListener(this);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = (ViewGroup) mInflater.inflate(R.layout.popover_custom_layout, null);

        mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);

        mMainLayout = (LinearLayout) mRootView.findViewById(R.id.scroller);

        // The root wraps its content, so the measurement in show reflects the arrows and the inner
        // layout.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // super is called because this class's setContentView adds into mMainLayout instead of
        // replacing the window content.
        super.setContentView(mRootView);

        // Default look: dark grey body and arrows, built as shapes by PopoverUtils.
        setBackground(Color.DKGRAY, Color.DKGRAY, Color.DKGRAY);
    }

    /**
     * Reads the default display's pixel width; getScreenHeight below does the same for height.
     */
    public static int getScreenWidth(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        return widthPixels;
    }

    public static int getScreenHeight(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        return heightPixels;
    }

    /**
     * Null unless one of the grid constructors was used.
     */
    public GridView getGridView() {
        if (mPopoverGridLayout != null)
            return mPopoverGridLayout.getGridView();
        return null;
    }

    /**
     * Stores the height in the inherited mHeightLayout, forwards it to the grid if present and
     * resizes the content view to it minus the header height.
     */
    public void setHeight(int heightP) {
        mHeightLayout = heightP;
        if (mPopoverGridLayout != null) {
            mPopoverGridLayout.setHeight(heightP);
        }
        setLayoutParamOutside();
    }

    public void setWidth(int widthP) {
        mWidthLayout = widthP;
        if (mPopoverGridLayout != null) {
            mPopoverGridLayout.setWidth(widthP);
        }
        setLayoutParamOutside();
    }

    /**
     * The content view gets mHeightLayout minus the menu header dimension; with 600 and a 48-pixel
     * header it gets 552. Nothing happens until a content view exists.
     */
    private void setLayoutParamOutside() {
        int heightTitle = mContext.getResources().getDimensionPixelSize(R.dimen.menu_header_height);
        if (mContentView != null) {
            mContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeightLayout
                    - heightTitle));
        }
    }

    /**
     * Set content view.
     *
     * @param root Root view
     */
    @Override
    public void setContentView(View root) {
        mContentView = root;
        // Appends without removing earlier children, so a second call stacks two views;
        // changeContentView replaces instead.
        mMainLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParamOutside();
    }

    public void changeContentView(View root) {
        mContentView = root;
        // Old children go first; the new root is also detached from any previous parent, because
        // ViewGroup.addView rejects a child that already has one.
        mMainLayout.removeAllViews();
        ViewParent parent = root.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(root);
        }
        mMainLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParamOutside();
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Set animation style.
     *
     * @param animStyle animation style, default is set to ANIM_GROW_FROM_LEFT
     */
    public void setAnimStyle(int animStyle) {
        this.mAnimStyle = animStyle;
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
     */
    public static Popover show(Context context, View viewDetail, View anchor) {
        // Wraps the view in a new Popover and shows it at once.
        Popover popover = new Popover(context, viewDetail);
        popover.show(anchor);
        return popover;
    }

    /**
     * Both values are added to the arrow's original layout margins in showArrow. A zero top margin
     * is replaced by half the anchor height when the popup opens below.
     */
    public void setArrowMargin(int topMargin, int bottomMargin) {
        mTopMargin = topMargin;
        mBottomMargin = bottomMargin;
    }

    /**
     * Show popup mWindow
     */
    public void show(View anchor) {
        mAnchor = anchor;
        preShow();
        mDidAction = false;
        int xPos, yPos, arrowPos;
        int[] location = new int[2];

        // The anchor rectangle spans the anchor's full width but only its upper half vertically:
        // with top 400 and height 80 the bottom is 440 and centerY is 420.
        mAnchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1]
                + mAnchor.getHeight() / 2);

        // Measuring supplies rootHeight; the width instead comes from the content's measured width
        // unless an explicit width was set.
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = mRootView.getMeasuredHeight();
        int rootWidth = mContentView.getMeasuredWidth();
        if (mWidthLayout > 0)
            rootWidth = mWidthLayout;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // A popup that would run past the right edge is right-aligned with the anchor and clamped
        // at 0. Example: screen 1080, anchor left 900 and width 100, popup 810 gives xPos 190 and
        // arrowPos 950 - 190 = 760.
        if (anchorRect.left + rootWidth > screenWidth) {
            xPos = anchorRect.left - (rootWidth - mAnchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
            arrowPos = anchorRect.centerX() - xPos;
        } else {
            // A popup narrower than the anchor is centred on it; otherwise it starts at the
            // anchor's left edge.
            if (mAnchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
            arrowPos = anchorRect.centerX() - xPos;
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // Opens above when there is more room above the anchor than below it.
        boolean onTop = (dyTop > dyBottom);
        int topMargin = mTopMargin;

        if (onTop) {
            // Too tall to fit above: the inner layout's height is set to the space above less 15,
            // and the window is placed 15 pixels from the top.
            if (rootHeight > dyTop) {
                ViewGroup.LayoutParams params = mMainLayout.getLayoutParams();
                params.height = dyTop - 15;
                yPos = 15;
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor, a popup at least as tall as the screen is limited to the space
            // under the anchor rectangle, both on the window and through setHeight.
            if (rootHeight >= screenHeight) {
                mWindow.setHeight(screenHeight - anchorRect.bottom);
                this.setHeight(screenHeight - anchorRect.bottom);
            }
            // yPos is the rectangle's centre, and when no top margin was set the arrow's top
            // margin becomes half the anchor height.
            yPos = anchorRect.centerY();
            if (topMargin == 0)
                topMargin = mAnchor.getHeight() / 2;
        }

        // The down arrow points at an anchor below the popup, the up arrow at one above it.
        showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos, topMargin, mBottomMargin);

        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, xPos, yPos);
        if (mEnableDim) {
            mDimView = new View(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP;
            mDimView.setLayoutParams(lp);
            mDimView.setBackgroundColor(mDimBgColor);
            // Requires an Activity context whose decor view is a FrameLayout; the layer covers the
            // whole window until onDismiss removes it.
            FrameLayout rootLayout = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
            rootLayout.addView(mDimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setDimBackgroundColor(int bgColor) {
        mDimBgColor = bgColor;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setEnableDimOutside(boolean enabled) {
        mEnableDim = enabled;
    }

    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // The animation choice uses the arrow's left edge: the anchor centre less half the up
        // arrow's measured width.
        int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

        switch (mAnimStyle) {
            case ANIM_GROW_FROM_LEFT:
                mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case ANIM_GROW_FROM_RIGHT:
                mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;

            case ANIM_GROW_FROM_CENTER:
                mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;

            case ANIM_REFLECT:
                mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;

            case ANIM_AUTO:
                // ANIM_AUTO splits the screen into quarters: with width 1080, an arrowPos of 930
                // (beyond 810) picks the right-growing style, 270 or less picks left, and anything
                // between picks centre.
                if (arrowPos <= screenWidth / 4) {
                    mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
                    mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
                            : R.style.Animations_PopDownMenu_Center);
                } else {
                    mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                }

                break;
        }
    }

    /**
     * Show arrow
     *
     * @param whichArrow   arrow type resource id
     * @param requestedX   distance from left screen
     * @param topMargin    topMargin if this arrow on the top
     * @param bottomMargin bottomMargin if this arrow on the bottom
     */
    private void showArrow(int whichArrow, int requestedX, int topMargin, int bottomMargin) {
        // Centres the chosen arrow on requestedX, relative to the root's padding. With requestedX
        // 350, arrow width 40 and no padding, leftMargin is 330. Top and bottom margins are added
        // to the arrow's original layout margins, not assigned.
        final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

        final int arrowWidth = showArrow.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

        param.leftMargin = requestedX - arrowWidth / 2 - mRootView.getPaddingLeft();
        // The first margins seen are kept in the view's tag under R.id.arrow_up, so repeated shows
        // add the offsets to the original values instead of compounding them.
        int[] baseMargins = (int[]) showArrow.getTag(R.id.arrow_up);
        if (baseMargins == null) {
            baseMargins = new int[]{param.topMargin, param.bottomMargin};
            showArrow.setTag(R.id.arrow_up, baseMargins);
        }
        param.topMargin = baseMargins[0] + topMargin;
        param.bottomMargin = baseMargins[1] + bottomMargin;
        // INVISIBLE, not GONE, keeps the hidden arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    // <editor-fold desc="Listener">

    public interface OnDismissListener {
        public void onDismiss(Popover source);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // The listener fires only while mDidAction is false; the dim layer is removed and cleared
        // only if it still has a parent.
        if (!mDidAction && mDismissListener != null)
            mDismissListener.onDismiss(this);
        if (mDimView != null) {
            ViewGroup rootLayout = (ViewGroup) mDimView.getParent();
            if (rootLayout != null) {
                rootLayout.removeView(mDimView);
                mDimView = null;
            }
        }

    }

    /**
     * This and the other grid-only methods below do nothing when the popover was built around a
     * custom view.
     */
    public void setOnGridItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mPopoverGridLayout != null)
            mPopoverGridLayout.setOnGridItemClickListener(listener);
    }

    @SuppressWarnings("deprecation")
    public void setThemeForItem(StateListDrawable[] bg, int textColor) {
        if (mPopoverGridLayout != null)
            mPopoverGridLayout.setThemeForItem(bg, textColor);
    }

    public void setBackground(Drawable bg, Drawable arrowUp, Drawable arrowDown) {
        // View.setBackground exists from API 16 (Jelly Bean); older versions use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mMainLayout.setBackground(bg);
            mArrowUp.setBackground(arrowUp);
            mArrowDown.setBackground(arrowDown);
        } else {
            mMainLayout.setBackgroundDrawable(bg);
            mArrowUp.setBackgroundDrawable(arrowUp);
            mArrowDown.setBackgroundDrawable(arrowDown);
        }
    }

    /**
     * you can set color for background popover.
     *
     * @param bgColor        -> for background popover.
     * @param arrowUpColor   -> for arrow top.
     * @param arrowDownColor -> for arrow bottom.
     */
    public void setBackground(int bgColor, int arrowUpColor, int arrowDownColor) {
        setBackground(PopoverUtils.formatPopoverBackground(mContext, bgColor),
                PopoverUtils.formatArrowUpDownPopoverBackground(arrowUpColor, true),
                PopoverUtils.formatArrowUpDownPopoverBackground(arrowDownColor, false));
    }

    // </editor-fold>
    public void setTitleColor(int color) {
        if (mPopoverGridLayout != null)
            mPopoverGridLayout.setTitleColor(color);
    }

    /**
     * Releases the grid's drawables and listener and empties the view tree; mRootView and
     * mMainLayout are null afterwards, so setContentView, setBackground and show cannot be used on
     * this instance again.
     */
    public void clean() {
        if (mPopoverGridLayout != null) {
            mPopoverGridLayout.clean();
        }
        mDismissListener = null;
        if (mRootView != null) {
            if (mRootView instanceof ViewGroup)
                ((ViewGroup) mRootView).removeAllViews();
            mRootView = null;
        }
        if (mMainLayout != null) {
            mMainLayout.removeAllViews();
            mMainLayout = null;
        }
        if (mContentView != null) {
            mContentView = null;
        }
    }

    public View getAnchorView() {
        return mAnchor;
    }
}
