/*
 * Title bar view that inflates title_layout and reads five XML attributes: title, titleColor,
 * canback, rightText and rightImage. A single color drives the title text, the right text, the
 * tint of the back and right icons, and the default background. Only the constructor respects a
 * background set in XML. setTitleColor later reapplies all of these, background included. The back
 * button calls onBackPressed on the hosting activity unless canback is false.
 */
package com.chen.library.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chen.library.R;

public class TitleLayout extends LinearLayout {

    private TextView titleTxtView;
    private boolean canBack;
    private ImageView backView;
    private TextView rightText;
    private ImageView rightImage;
    private View rightLayout;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflation attaches the children to this layout, so it must run before the findViewById
        // lookups below.
        inflate(getContext(), R.layout.title_layout, this);
        titleTxtView = findViewById(R.id.title);
        TypedArray arrs = getContext().obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        titleTxtView.setText(arrs.getString(R.styleable.TitleLayout_title));
        // An absent attribute gives -1, which is opaque white as an ARGB int, so an unset color
        // means white text.
        int color = arrs.getColor(R.styleable.TitleLayout_titleColor, -1);
        titleTxtView.setTextColor(color);
        // The back button is shown unless canback is set to false.
        canBack = arrs.getBoolean(R.styleable.TitleLayout_canback, true);
        backView = findViewById(R.id.title_back);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = findViewById(R.id.right_image);
        rightText = findViewById(R.id.right_text);
        rightText.setText(arrs.getString(R.styleable.TitleLayout_rightText));
        rightImage.setImageDrawable(arrs.getDrawable(R.styleable.TitleLayout_rightImage));
        // The TypedArray is recycled only after every attribute has been read; it must not be
        // touched afterwards.
        arrs.recycle();
        initBackView(color);
        initRight(color);
        // Keeps a background from XML. The int overload used here is this class's private helper,
        // not View.setBackground(Drawable).
        if (getBackground() == null) {
            setBackground(color);
        }
    }

    private void setBackground(int color) {
        // Color -1 (unset or white) gives #1a569c. Any other color gives white.
        setBackgroundColor(color == -1 ? Color.parseColor("#1a569c") : Color.WHITE);
    }

    private void initRight(int color) {
        rightText.setTextColor(color);
        // The image is null when no rightImage attribute was given, and then only the text color
        // changes. The wrapped drawable is set back so the tint shows.
        Drawable drawableR = rightImage.getDrawable();
        if (drawableR != null) {
            drawableR = DrawableCompat.wrap(drawableR);
            DrawableCompat.setTint(drawableR, color);
            rightImage.setImageDrawable(drawableR);
        }
    }

    private void initBackView(int color) {
        // Each call loads the icon again and tints it with the given color.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_back);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);
            backView.setImageDrawable(drawable);
        }
        if (backView != null) {
            if (canBack) {
                backView.setVisibility(View.VISIBLE);
                // Only activity contexts respond to the default click; with any other context the
                // tap does nothing.
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context activity = getContext();
                        if (activity instanceof Activity) {
                            ((Activity) activity).onBackPressed();
                        }
                    }
                });
            } else {
                backView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener goes on the whole right container, so taps on the text and on the image both
     * reach it.
     */
    public void setOnRighOnclickListener(OnClickListener l) {
        rightLayout.setOnClickListener(l);
    }

    /**
     * Replaces the default back listener, whether or not the back view is visible.
     */
    public void setOnBackOnclickListener(OnClickListener l) {
        View view = findViewById(R.id.title_back);
        if (view != null) view.setOnClickListener(l);
    }

    public void setTitle(String title) {
        titleTxtView.setText(title);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Calls initBackView again, so when canBack is true this replaces a listener set through
     * setOnBackOnclickListener. It also resets the background: setTitleColor(Color.BLACK) gives
     * black text on white, while -1 gives white text on the dark blue.
     */
    public void setTitleColor(int color) {
        titleTxtView.setTextColor(color);
        initBackView(color);
        initRight(color);
        setBackground(color);
    }

}
