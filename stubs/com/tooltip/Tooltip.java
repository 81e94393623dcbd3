/*
 * Builds a TextView from the builder's text resource, typeface, colours and 8dp padding, and shows
 * it in a wrap-content popup dropped below the anchor that closes on an outside touch.
 */
package com.tooltip;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the tooltip library, which is not served here: a small popup window that shows a
 * text just below its anchor view. Only the members that the app calls are here.
 */
public class Tooltip {

    private final PopupWindow mPopup;

    private Tooltip(Builder builder) {
        TextView text = new TextView(builder.mAnchor.getContext());
        text.setText(builder.mTextRes);
        text.setTypeface(builder.mTypeface);
        text.setTextColor(builder.mTextColor);
        text.setBackgroundColor(builder.mBackgroundColor);
        int padding = (int) (8 * builder.mAnchor.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        mPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(true);
    }

    public static class Builder {
        private final View mAnchor;
        private int mTextRes;
        private Typeface mTypeface;
        private int mTextColor = Color.BLACK;
        private int mBackgroundColor = Color.WHITE;

        public Builder(View anchor) {
            mAnchor = anchor;
        }

        public Builder setText(int resId) {
            mTextRes = resId;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        public Builder setTextColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.mPopup.showAsDropDown(mAnchor);
            return tooltip;
        }
    }
}
