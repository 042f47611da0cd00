/*
 * Base end-page ad template layout built on EventRecordRelativeLayout. After inflation it lets the
 * subclass bind its views through setupViews, then rounds the app icon by clipping it to an
 * outline. During measuring it narrows the brand label to the width of the text kept in its tag.
 * When the screen orientation is set it stores the value and swaps the size rules of the video
 * background image. Every implemented method except the constructors, getRootView_2,
 * getOrientation and getRecyclerMatchView first calls PatchProxy and returns the patched result
 * when it reports isSupported.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MiMoTemplateImageView;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public abstract class AdTemplateLayout extends EventRecordRelativeLayout implements EndPageTemplateView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last value passed to setScreenOrientation and read back by getOrientation; it stays 0 until
     * that call.
     */
    public int orientation;

    /**
     * Subclasses bind their child views here. onFinishInflate calls it before
     * applyAppIconRounding, so the icon lookup runs after the views are bound.
     */
    public abstract void setupViews();

    public AdTemplateLayout(Context context) {
        super(context);
    }

    public AdTemplateLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdTemplateLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public EventRecordRelativeLayout getRootView_2() {
        // Returns this layout itself. getRootView delegates here, so the view reports itself as
        // its root instead of walking up the hierarchy as View.getRootView does.
        return this;
    }

    /**
     * Returns the pixel width the text would take in the TextView's current paint (font and size),
     * or 0 when the view or its paint is null.
     */
    private float measureTextWidth(TextView textView, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, text}, this, changeQuickRedirect, false, 1252, new Class[]{TextView.class, String.class}, Float.TYPE);
        if (result.isSupported) {
            return (Float) result.result;
        }
        if (textView == null) {
            return 0.0f;
        }
        Paint paint = textView.getPaint();
        if (paint == null) {
            return 0.0f;
        }
        return paint.measureText(text);
    }

    /**
     * Requires API 21 because outline providers and setClipToOutline are only available from that
     * level. Does nothing when getAppIconView returns null.
     */
    @RequiresApi(api = 21)
    public void applyAppIconRounding() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View temp = getAppIconView();
        if (temp != null) {
            temp.setOutlineProvider(new RoundRectOutlineProvider(getAppIconRoundingRadius()));
            // Without clipping, the outline would only shape shadows; clipping makes the icon's
            // corners actually drawn rounded.
            temp.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1249, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Converts 15.3 dp to pixels. For example, at density 2.0 this is 30.6 before dpToPx turns
        // it into an int.
        return AndroidUtils.dpToPx(getContext(), 15.3f);
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public View getRecyclerMatchView() {
        // No view is offered for recycler matching by default.
        return null;
    }

    @Override
    public View getRootView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1253, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return getRootView_2();
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1247, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Order matters: the subclass sets up its views before the icon is rounded, since rounding
        // reads the icon view.
        super.onFinishInflate();
        setupViews();
        applyAppIconRounding();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 1250, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Measures normally first, because the brand width check below needs the brand view's
        // measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View brandContainer = getBrandContainerView();
        if (brandContainer == null) {
            return;
        }
        TextView brandView = getBrandView();
        if (brandView == null) {
            return;
        }
        // The full brand text is expected as a String tag; any other tag leaves the layout
        // untouched.
        Object tag = brandView.getTag();
        if (!(tag instanceof String)) {
            return;
        }
        // Shrinks the brand view to its text width when the text is narrower than the measured view
        float measureTextWidth = measureTextWidth(brandView, (String) tag);
        // The cast assumes the brand view sits in a LinearLayout; any other parent type would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brandView.getLayoutParams();
        // Example: text 120 px wide in a view measured at 200 px gives width 120 and weight 0, so
        // the LinearLayout stops stretching it by weight. Text 250 px wide leaves the params as
        // they were.
        if (measureTextWidth < brandView.getMeasuredWidth()) {
            layoutParams.width = (int) measureTextWidth;
            layoutParams.weight = 0.0f;
        }
        brandView.setLayoutParams(layoutParams);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        if (PatchProxy.proxy(new Object[]{new Integer(screenOrientation)}, this, changeQuickRedirect, false, 1251, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stored even when the background view is absent or of another type.
        this.orientation = screenOrientation;
        View videoBgView = getVideoBackgroundView();
        if (videoBgView instanceof MiMoTemplateImageView) {
            ViewGroup.LayoutParams layoutParams = videoBgView.getLayoutParams();
            // Value 2 gives wrap-content width and match-parent height (-2, -1). Any other value
            // gives match-parent width and wrap-content height.
            if (screenOrientation == 2) {
                layoutParams.width = -2;
                layoutParams.height = -1;
            } else {
                layoutParams.width = -1;
                layoutParams.height = -2;
            }
            videoBgView.setLayoutParams(layoutParams);
        }
    }
}
