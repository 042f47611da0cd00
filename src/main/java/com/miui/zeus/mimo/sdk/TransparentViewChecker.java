/*
 * Decides whether a view, or a whole view tree, draws nothing visible, by checking its visibility,
 * its text colour and the colour of its background or image drawable. isViewTreeTransparent walks
 * the tree depth-first, applies isViewTransparent to every node, and stops at the first node that
 * is not transparent. Both methods first let PatchProxy supply a result and skip their own body
 * when it reports isSupported.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

/**
 * 视图透明性检查工具类：检测指定的View和它下面所有的Child
 * <p>
 * 检查的方式为：
 * 遍历所有的View，判断View的background和text背景色、文字颜色RGBA分量的值，如果都是0，说明这个View是透明的
 */
public final class TransparentViewChecker {
    /**
     * Shared by every PatchProxy.proxy call in this class; when the proxy reports isSupported, its
     * result is returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 递归遍历检查rootView树中是否都是透明的
     */
    public static boolean isViewTreeTransparent(@NonNull ViewGroup rootView) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{rootView}, null, changeQuickRedirect, true, 2679,
                new Class[]{ViewGroup.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // The root itself is checked first, so an opaque root ends the walk without any child
        // being visited.
        boolean isTransparent = isViewTransparent(rootView);
        if (!isTransparent) {
            return false;
        }

        int count = rootView.getChildCount();
        if (count <= 0) {
            return true;
        }
        for (int i = 0; i < count; i++) {
            View v = rootView.getChildAt(i);
            // A null child adds nothing to the result and is skipped.
            if (v == null) {
                continue;
            }
            // Nested groups recurse, so a grandchild with any nonzero text colour makes the whole
            // call return false.
            if (v instanceof ViewGroup) {
                isTransparent = isViewTreeTransparent((ViewGroup) v);
            } else {
                isTransparent = isViewTransparent(v);
            }
            if (!isTransparent) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据View的背景色、前景（文字的颜色）来判断View是否透明
     *
     * @param view thr view
     * @return boolean
     */
    public static boolean isViewTransparent(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 2680,
                new Class[]{View.class}, boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // INVISIBLE and GONE both count as transparent here. In a tree walk, the children of a
        // hidden group are still visited and checked one by one.
        int visible = view.getVisibility();
        if (visible != View.VISIBLE) {
            /////////////
            /// 不可见
            /////////////
            return true;
        }

        Drawable drawable;
        int r, g, b, alpha;
        // 如果是纯文字，计算前景色
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            Paint tp = tv.getPaint();
            if (tp != null) {
                int color = tp.getColor();
                alpha = Color.alpha(color);
                r = Color.red(color);
                g = Color.green(color);
                b = Color.blue(color);
                // Text counts as invisible only when its colour is exactly 0x00000000. A colour of
                // 0x00FFFFFF, with zero alpha but nonzero RGB, returns false here.
                if ((alpha > 0) || (r > 0) || (g > 0) || (b > 0)) {
                    ////////////////////////////////
                    //// 前景色的Alpha或RGB值不为零
                    ////////////////////////////////
                    return false;
                }
            }
            // 判断背景色
            drawable = view.getBackground();
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            // The ImageView content drawable takes precedence, and the background is used only
            // when no image is set.
            drawable = iv.getDrawable();
            if (drawable == null) {
                drawable = view.getBackground();
            }
        } else {
            // 判断背景色
            drawable = view.getBackground();
        }
        // A view with nothing to draw, meaning no background or image, counts as transparent.
        if (drawable == null) {
            return true;
        }

        if (drawable instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) drawable;
            int color = cd.getColor();
            // Alpha comes from the drawable rather than from the colour, so any alpha set on the
            // ColorDrawable itself is taken into account.
            alpha = cd.getAlpha();
            r = Color.red(color);
            g = Color.green(color);
            b = Color.blue(color);
            if (alpha != 0 || r != 0 || g != 0 || b != 0) {
/////////////
//// 任一RGBA分量不为0，View就不是透明的
/////////////
                return false;
            }
        } else {
/////////////
//// 其他类型的图像不计算了
// 假定返回值为：false
/////////////
            return false;
        }

        return true;
    }
}
