/*
 * Measures how much of an Android view is actually on screen and whether views drawn after it
 * cover it. Visibility is the view's global visible rect divided by its full size. The obscured
 * check walks up the parent chain and tests the later siblings at each level, which are drawn on
 * top in default order, against the view's visible rect. getVisibleRatio can also subtract the
 * first overlap found within five ancestor levels, skipping siblings whose tag marks them as
 * ignored.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import mimo_1011.text.codec.StringDecoder;

public class ViewVisibilityUtils {
    public static boolean isViewVisible(View view, @FloatRange(from = 0.0, to = 1.0) float minVisibleRatio) {
        return isViewVisibleInRect(view, null, minVisibleRatio);
    }

    /**
     * With no stop class and a ratio of 0, the view must be fully visible, and no later sibling at
     * any level up to the root may overlap it at all.
     */
    public static boolean isViewVisibleOnScreen(View view) {
        return !isViewObscuredBy(view, null);
    }

    /**
     * Fills visibleViewRect with the view's on-screen rect when the caller supplies one. The ratio
     * multiplies the visible height and width fractions; for a 100x200 view with a 100x100 visible
     * part, the ratio is 1.0 * 0.5 = 0.5.
     */
    public static boolean isViewVisibleInRect(View view, Rect visibleViewRect, @FloatRange(from = 0.0, to = 1.0)
            float minVisibleRatio) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        if (visibleViewRect == null) {
            visibleViewRect = new Rect();
        }
        boolean globalVisible = view.getGlobalVisibleRect(visibleViewRect);
        if (!globalVisible) {
            return false;
        }
        float ratio = (visibleViewRect.height() / (float) view.getHeight()) *
                (visibleViewRect.width() / (float) view.getWidth());
        return ratio >= minVisibleRatio;
    }

    public static boolean isViewObscuredBy(View view, Class<?> obscuredByViewClass) {
        return isViewObscured(view, obscuredByViewClass, 0.0f);
    }

    public static boolean isViewObscured(View view, Class<?> obscuredByViewClass, @FloatRange(from = 0.0, to = 1.0)
            float obscuredVisibleRatio) {
        Rect targetViewVisibleRect = new Rect();
        // A tolerance of 0.3 requires at least 70% of the view to be visible first; that visible
        // rect is then the target for the overlap tests below.
        if (!isViewVisibleInRect(view, targetViewVisibleRect, 1 - obscuredVisibleRatio)) {
            return true;
        }
        Rect siblingRect = new Rect();
        while (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            final int index = parent.indexOfChild(view);
            // A view that its parent does not list as a child is counted as obscured.
            if (index < 0) {
                return true;
            }
            // Only siblings with a higher index are tested, since they are drawn over the view;
            // earlier siblings lie beneath it.
            for (int i = index + 1; i < parent.getChildCount(); i++) {
                View sibilingView = parent.getChildAt(i);
                if (sibilingView.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (sibilingView.getGlobalVisibleRect(siblingRect) &&
                        isOverlapRatioAbove(targetViewVisibleRect, siblingRect, obscuredVisibleRatio)) {
                    return true;
                }
            }
            // Reaching an ancestor of the given class ends the search and counts the view as not
            // obscured; with a null class, the walk continues to the root.
            if (obscuredByViewClass != null && obscuredByViewClass.isInstance(parent)) {
                return false;
            }
            view = parent;
        }
        return false;
    }

    private static boolean isOverlapRatioAbove(Rect rect1, Rect rect2, @FloatRange(from = 0.0, to = 1.0)
            float minOverlapRatio) {
        if (rect1 == null || rect2 == null) {
            return false;
        }
        if (!Rect.intersects(rect1, rect2)) {
            return false;
        }
        // The overlap is measured as a fraction of rect1's area; for rect1 (0,0,100,100) and rect2
        // (50,0,150,100), that is 5000 / 10000 = 0.5. The comparison is strict, so an overlap
        // equal to the threshold does not count.
        final float rect1Area = rect1.width() * rect1.height();
        final float overlapWidth = Math.min(rect1.right, rect2.right) - Math.max(rect1.left, rect2.left);
        final float overlapHeight = Math.min(rect1.bottom, rect2.bottom) - Math.max(rect1.top, rect2.top);
        final float overlapArea = overlapWidth * overlapHeight;
        final float ratio = overlapArea / rect1Area;
        return ratio > minOverlapRatio;
    }

    public static float getVisibleRatio(View view, boolean considerOverlap) {
        if (view == null) {
            return 0.0f;
        }
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        if (visible) {
            float ratio = ((rect.height() * rect.width() * 1.0f) /
                    (view.getHeight() * view.getWidth()));
            // With overlap counted, a view 90% visible that is 40% covered by a sibling gives
            // min(0.9, 0.6) = 0.6.
            return considerOverlap ? Math.min(ratio, 1 - getOverlapRatio(view, rect)) : ratio;
        }
        return 0.0f;
    }

    public static float getOverlapRatio(@NonNull View view, @NonNull Rect rect) {
        Rect siblingRect = new Rect();
        final int maxRecursionGeneration = 5;
        int generation = 0;
        // The walk stops after five ancestor levels, so covering views higher up are not seen. The
        // first positive overlap found is returned; overlaps are neither summed nor compared for
        // the largest.
        while (view.getParent() instanceof ViewGroup && generation < maxRecursionGeneration) {
            ViewGroup vg = (ViewGroup) view.getParent();
            int index = vg.indexOfChild(view);
            if (index < 0) {
                return 0.0f;
            }
            for (int i = index + 1; i < vg.getChildCount(); i++) {
                View sibilingView = vg.getChildAt(i);
                if (sibilingView.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (isIgnoredView(sibilingView)) {
                    continue;
                }
                boolean visible = sibilingView.getGlobalVisibleRect(siblingRect);
                float overlapRatio = getIntersectionRatio(rect, siblingRect);
                if (visible && overlapRatio > 0) {
                    return overlapRatio;
                }
            }
            view = vg;
            generation++;
        }
        return 0.0f;
    }

    private static float getIntersectionRatio(Rect rect1, Rect rect2) {
        if (rect1 == null || rect2 == null || !Rect.intersects(rect1, rect2)) {
            return 0.0f;
        }
        final float rect1Area = rect1.width() * rect1.height();
        final float width = Math.min(rect1.right, rect2.right) - Math.max(rect1.left, rect2.left);
        final float height = Math.min(rect1.bottom, rect2.bottom) - Math.max(rect1.top, rect2.top);
        final float intersectionArea = width * height;
        final float ratio = intersectionArea / rect1Area;
        // Clamped to the range 0 to 1 so a caller's 1 - ratio stays within 0 to 1.
        return Math.min(Math.max(ratio, 0.0f), 1.0f);
    }


    private static boolean isIgnoredView(View v) {
        try {
            // A tag that is not a String throws ClassCastException, which is logged, and the view
            // is treated as not ignored. A null tag does not match the constant.
            String tag = (String) v.getTag();
            if (StringDecoder.decode(new byte[]{}, "").equals(tag)) {
                return true;
            }
        } catch (Exception e) {
            String string = e.getMessage();
            Logger.debug(StringDecoder.decode(new byte[]{}, ""), string);
        }
        return false;
    }

}
