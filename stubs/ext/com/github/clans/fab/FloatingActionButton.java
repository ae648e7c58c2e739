/*
 * Stand-in: the served fab 1.6.4 FloatingActionButton (com.github.clans:fab) under the relocated
 * package the SDK imports, so that it sits in the relocated FloatingActionMenu. Adds nothing.
 */
package ext.com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
