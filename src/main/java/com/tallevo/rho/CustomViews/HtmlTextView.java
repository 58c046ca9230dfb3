package com.tallevo.rho.CustomViews;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text (from the layout) is HTML: it is shown rendered, with clickable links.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(Html.fromHtml(getText().toString()));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
