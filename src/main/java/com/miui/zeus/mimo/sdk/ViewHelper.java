/*
 * Static view helpers for ad layouts: finding views by id, inflating layouts, tagging views with a
 * click area type or a boolean flag, and checking how much of a view is on screen. Both tags are
 * stored as Strings under resource ids looked up through ResourceHelper, so setClickAreaType pairs
 * with getClickAreaType and setBooleanTag pairs with readBooleanTag. The find and inflate variants
 * funnel into a few base methods, which apply the click area tag only when both the view and the
 * type are non-null. Every method first calls PatchProxy with no instance and returns the patched
 * value when it reports isSupported.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo_1011.text.codec.StringDecoder;

public class ViewHelper {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Returns null when no view has that id. The cast to T is unchecked, so a wrong type fails at
	 * the caller.
	 */
	public static <T extends View> T findViewInActivity(@NonNull Activity activity, @IdRes int idRes) {
		// A supported hot patch supplies the result instead of the code below
		PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, new Integer(idRes)}, null, changeQuickRedirect,
				true, 2697, new Class[]{Activity.class, int.class}, View.class);
		if (result.isSupported) {
			return (T) result.result;
		}
		return activity.findViewById(idRes);
	}

	public static <T extends View> boolean readBooleanTag(@Nullable T view) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 2704,
				new Class[]{View.class}, boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if (view == null) {
			return false;
		}
		// Reads the tag written by setBooleanTag; a missing or non-String tag counts as false.
		final Object objTag = view.getTag(ResourceHelper.getId(StringDecoder.decode(new byte[]{}, "")));
		if (!(objTag instanceof String)) {
			return false;
		}
		boolean flag = false;
		try {
			// parseBoolean returns true only for "true" in any letter case, so "TRUE" reads as
			// true and "yes" reads as false.
			flag = Boolean.parseBoolean((String) objTag);
		} catch (Exception ignored) {
		}
		return flag;
	}

	public static <T extends View> T findViewInActivityWithClickArea(@NonNull Activity activity, @IdRes int idRes,
																	 ClickAreaType clickAreaType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, new Integer(idRes), clickAreaType}, null,
				changeQuickRedirect, true, 2698, new Class[]{Activity.class, int.class, ClickAreaType.class},
				View.class);
		if (result.isSupported) {
			return (T) result.result;
		}
		// Goes through findViewInActivity, so a patch on that method also applies here. The tag is
		// added only when the view exists and a type is given.
		final T t = findViewInActivity(activity, idRes);
		if (t != null && clickAreaType != null) {
			setClickAreaType(t, clickAreaType);
		}
		return t;
	}

	public static <T extends View> T findViewInView(@NonNull View parent, @IdRes int idRes) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(idRes)}, null, changeQuickRedirect,
				true, 2699, new Class[]{View.class, int.class}, View.class);
		if (result.isSupported) {
			return (T) result.result;
		}
		return parent.findViewById(idRes);
	}

	public static <T extends View> T findViewInViewWithClickArea(@NonNull View parent, @IdRes int idRes,
																 ClickAreaType clickAreaType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(idRes), clickAreaType}, null,
				changeQuickRedirect, true, 2700, new Class[]{View.class, int.class, ClickAreaType.class}, View.class);
		if (result.isSupported) {
			return (T) result.result;
		}
		// Same flow as the activity variant, but the search runs under the given parent, which can
		// also match the parent itself.
		final T t = findViewInView(parent, idRes);
		if (t != null && clickAreaType != null) {
			setClickAreaType(t, clickAreaType);
		}
		return t;
	}

	public static <T extends View> void setClickAreaType(@Nullable T view, @Nullable ClickAreaType type) {
		if (PatchProxy.proxy(new Object[]{view, type}, null, changeQuickRedirect, true, 2701,
				new Class[]{View.class, ClickAreaType.class}, void.class).isSupported) {
			return;
		}
		if (view != null && type != null) {
			// Stores the type's string form from getTag, which typeOf later maps back. A null view
			// or type does nothing.
			view.setTag(ResourceHelper.getId(StringDecoder.decode(new byte[]{}, "")), type.getTag());
		}
	}

	public static <T extends View> ClickAreaType getClickAreaType(@Nullable T view) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 2702,
				new Class[]{View.class}, ClickAreaType.class);
		if (result.isSupported) {
			return (ClickAreaType) result.result;
		}
		if (view == null) {
			return null;
		}
		// A null view or a tag that is not a String gives null.
		final Object objTag = view.getTag(ResourceHelper.getId(StringDecoder.decode(new byte[]{}, "")));
		if (!(objTag instanceof String)) {
			return null;
		}
		return ClickAreaType.typeOf((String) objTag);
	}

	public static <T extends View> void setBooleanTag(@NonNull T view, boolean flag) {
		// The boolean is boxed as a Byte of 1 or 0 for the patch call, as in the other
		// boolean-taking methods here.
		if (PatchProxy.proxy(new Object[]{view, new Byte(flag ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
				2703, new Class[]{View.class, boolean.class}, void.class).isSupported) {
			return;
		}
		// Saved as "true" or "false" so readBooleanTag can parse it back.
		view.setTag(ResourceHelper.getId(StringDecoder.decode(new byte[]{}, "")), String.valueOf(flag));
	}

	public static boolean isViewSufficientlyVisible(View view, double minVisiblePercentage) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Double(minVisiblePercentage)}, null,
				changeQuickRedirect, true, 2705, new Class[]{View.class, double.class}, boolean.class);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if (view == null) {
			return false;
		}
		// A view that is not shown, has no on-screen rectangle, or has zero measured size never
		// counts as visible.
		if (!view.isShown()) {
			return false;
		}

		Rect r = new Rect();
		if (!view.getGlobalVisibleRect(r)) {
			return false;
		}

		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();

		if (h <= 0 || w <= 0) {
			return false;
		}

		// Only the visible height is compared and the width is ignored. minVisiblePercentage is a
		// fraction: with a measured height of 400 and 0.5, at least 200 pixels must be visible, so
		// 150 returns false.
		int viewHeight = r.bottom - r.top;
		return viewHeight >= h * minVisiblePercentage;
	}

	public static View inflateView(ViewGroup parent, int id) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(id)}, null, changeQuickRedirect, true,
				2706, new Class[]{ViewGroup.class, int.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// The view is not attached to the parent; the parent only supplies the context and the
		// layout params.
		return inflateViewAttachedWithClickArea(parent, id, false, null);
	}

	public static View inflateViewWithClickArea(ViewGroup parent, int id, ClickAreaType clickAreaType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(id), clickAreaType}, null,
				changeQuickRedirect, true, 2707, new Class[]{ViewGroup.class, int.class, ClickAreaType.class},
				View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		return inflateViewAttachedWithClickArea(parent, id, false, clickAreaType);
	}

	public static View inflateViewAttached(ViewGroup parent, int id, boolean attachToRoot) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(id),
				new Byte(attachToRoot ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2708,
				new Class[]{ViewGroup.class, int.class, boolean.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		return inflateViewAttachedWithClickArea(parent, id, attachToRoot, null);
	}

	public static View inflateViewAttachedWithClickArea(ViewGroup parent, int id, boolean attachToRoot, ClickAreaType clickAreaType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(id),
				new Byte(attachToRoot ? (byte) 1 : (byte) 0), clickAreaType}, null, changeQuickRedirect, true, 2709,
				new Class[]{ViewGroup.class, int.class, boolean.class, ClickAreaType.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// When attachToRoot is true, LayoutInflater returns the parent rather than the inflated
		// child, so both the return value and the click area tag go to the parent.
		final View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, attachToRoot);
		if (view != null && clickAreaType != null) {
			setClickAreaType(view, clickAreaType);
		}
		return view;
	}

	public static View inflateContextView(Context context, int id) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(id)}, null, changeQuickRedirect,
				true, 2710, new Class[]{Context.class, int.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// With no root group, the inflated view is not attached and the layout params of its root
		// element are not applied.
		return inflateContextViewInGroupWithClickArea(context, id, null, null);
	}

	public static View inflateContextViewWithClickArea(Context context, int id, ClickAreaType clickAreaType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(id), clickAreaType}, null,
				changeQuickRedirect, true, 2711, new Class[]{Context.class, int.class, ClickAreaType.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		return inflateContextViewInGroupWithClickArea(context, id, null, clickAreaType);
	}

	public static View inflateContextViewInGroup(Context context, int id, ViewGroup rootGroup) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(id), rootGroup}, null,
				changeQuickRedirect, true, 2712, new Class[]{Context.class, int.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		return inflateContextViewInGroupWithClickArea(context, id, rootGroup, null);
	}

	public static View inflateContextViewInGroupWithClickArea(Context context, int id, ViewGroup rootGroup, ClickAreaType clickAreaType) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(id), rootGroup, clickAreaType}, null,
				changeQuickRedirect, true, 2713,
				new Class[]{Context.class, int.class, ViewGroup.class, ClickAreaType.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// The two-argument inflate attaches to rootGroup when it is non-null and then returns
		// rootGroup, so the tag is set on the group. With null, it returns the new view
		// unattached.
		final View view = LayoutInflater.from(context).inflate(id, rootGroup);
		if (view != null && clickAreaType != null) {
			setClickAreaType(view, clickAreaType);
		}
		return view;
	}
}
