// Stand-in for io.github.vejei.bottomnavigationbar.BottomNavigationBar (not served on Maven Central):
// a row with one clickable item (icon over title) per item of the menu named by the layout's
// app:menu attribute, and in the middle an action view: a FrameLayout holding a MaterialButton
// with id R.id.button_add. A tap on an item tells the listener the item's index in the menu.
package io.github.vejei.bottomnavigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.quadazo.stickersnombres.R;

public class BottomNavigationBar extends LinearLayout {
    private final FrameLayout actionView;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        PopupMenu popup = new PopupMenu(context, this);
        Menu menu = popup.getMenu();
        if (menuRes != 0) {
            popup.getMenuInflater().inflate(menuRes, menu);
        }

        actionView = new FrameLayout(context);
        MaterialButton addButton = new MaterialButton(context);
        addButton.setId(R.id.button_add);
        addButton.setText("+");
        actionView.addView(addButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int count = menu.size();
        for (int i = 0; i < count; i++) {
            if (i == count / 2) {
                addView(actionView, itemParams());
            }
            MenuItem item = menu.getItem(i);
            TextView itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getTitle());
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            final int position = i;
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onNavigationItemSelected(position);
            });
            addView(itemView, itemParams());
        }
        if (actionView.getParent() == null) {
            addView(actionView, itemParams());
        }
    }

    private static LayoutParams itemParams() {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getActionView() {
        return actionView;
    }

    public interface OnNavigationItemSelectedListener {
        /** position: the tapped item's index in the menu (the action view is not counted). */
        void onNavigationItemSelected(int position);
    }
}
