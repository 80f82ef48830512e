package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A user's round picture; until it loads, or when the user has none, the initials of the name
 * show on a coloured disc (the colour follows the name, so a user keeps it everywhere).
 */
public class AvatarView extends FrameLayout {

    private final TextView initialsView;
    private final ImageView imageView;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialsView = new TextView(context);
        initialsView.setGravity(Gravity.CENTER);
        initialsView.setTextColor(Color.WHITE);
        addView(initialsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        // The navigation bar's profile entry finds the picture by this id.
        imageView.setId(com.evsanor.arkansas.android.R.id.avatar_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAvatar(String name, String url) {
        clear();
        initialsView.setText(initials(name));
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        float hue = name != null ? Math.abs(name.hashCode() % 360) : 0;
        disc.setColor(Color.HSVToColor(new float[]{hue, 0.45f, 0.75f}));
        initialsView.setBackground(disc);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    /** The picture at url; without one, the placeholder drawable (no initials). */
    public void setAvatar(String url, int placeholderRes) {
        clear();
        initialsView.setBackground(null);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
        } else {
            Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholderRes)).into(imageView);
        }
    }

    // The article view names the same call after the post's author.
    public void setUser(String name, String url) {
        setAvatar(name, url);
    }

    /** Drops the picture and its pending load, so a recycled view shows no one's picture. */
    public void clear() {
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
        initialsView.setText(null);
    }

    private static String initials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && sb.length() < 2) {
                sb.appendCodePoint(Character.toUpperCase(part.codePointAt(0)));
            }
        }
        return sb.toString();
    }
}
