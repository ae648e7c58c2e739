/*
 * A list row that shows a user's name and avatar, putting in a placeholder avatar at once and
 * swapping in the network image when the injected loader reports back. Child views are looked up
 * in onFinishInflate, so setUser can only work after inflation has finished.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavo.android.R;
import com.norvavo.android.common.User;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.ui.util.LocalAsyncImageLoader;

import javax.inject.Inject;

/**
 * Row View for UserListAdapter
 */
public class UserListAdapterRow extends LinearLayout implements LocalAsyncImageLoader.LoadNotify {
    @Inject LocalAsyncImageLoader imageLoader;

    RoundImageView avatar;
    TextView userName;

    User user;

    public UserListAdapterRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection is skipped in the layout editor, which leaves imageLoader null; setUser checks
        // for that before loading.
        if (!this.isInEditMode()) {
            DaggerInjector.get().inject(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (RoundImageView) findViewById(R.id.applause_user_avatar);
        userName = (TextView) findViewById(R.id.applause_user_name);
    }

    public void setUser(User user) {
        this.user = user;
        userName.setText(user.getName());
        avatar.setImageResource(R.drawable.applause_avatar);
        if (user.getAvatarUrl() != null && this.imageLoader != null) {
            this.imageLoader.loadNetwork(user.getAvatarUrl(), this);
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        // A late result for a different URL is ignored unless it still matches the current user's
        // avatar URL, so an earlier load can't overwrite the avatar of a user set later.
        if(bitmap != null && url.equals(user.getAvatarUrl())) {
            avatar.setImageBitmap(bitmap);
        }
    }
}
