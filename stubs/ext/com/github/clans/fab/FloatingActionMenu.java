/*
 * Stand-in: a thin subclass of the served fab 1.6.4 FloatingActionMenu (com.github.clans:fab), under
 * the relocated package the SDK imports. It adds only setIcon(Drawable), which the served version
 * lacks and OverlayLayout calls; everything else is the served class.
 */
package ext.com.github.clans.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context) {
        super(context);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the drawable of the menu button's icon.
     */
    public void setIcon(Drawable icon) {
        getMenuIconView().setImageDrawable(icon);
    }
}
