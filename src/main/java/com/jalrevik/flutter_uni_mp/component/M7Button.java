/*
 * Inflates layout_m7_button as the host view and fires "click" with no data when l_click is
 * tapped. The text prop writes into v_text. The disabled prop shows or hides v_unclick and
 * disables or enables l_click. Both props look their views up through getHostView(), so they
 * depend on the host view already being built.
 */
package com.jalrevik.flutter_uni_mp.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevik.flutter_uni_mp.R;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

/**
 * The component "m7-button": a button that shows its text, fires "click" when tapped, and, while
 * disabled, shows its unclickable mask and takes no taps.
 */
public class M7Button extends UniComponent<View> {

    public M7Button(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        // Inflating with a null root means no parent layout params are applied to the layout's
        // root at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_m7_button, null);
        view.findViewById(R.id.l_click).setOnClickListener(v -> fireEvent("click", null));
        return view;
    }

    /**
     * Text is written straight into v_text, and nothing on this component keeps a copy of it.
     */
    @UniComponentProp(name = "text")
    public void setText(String text) {
        ((TextView) getHostView().findViewById(R.id.v_text)).setText(text);
    }

    /**
     * True shows the mask and disables l_click, so taps no longer reach its click listener and no
     * "click" event fires. False hides the mask completely (GONE) and turns l_click back on.
     */
    @UniComponentProp(name = "disabled")
    public void setDisabled(boolean disabled) {
        getHostView().findViewById(R.id.v_unclick).setVisibility(disabled ? View.VISIBLE : View.GONE);
        getHostView().findViewById(R.id.l_click).setEnabled(!disabled);
    }
}
