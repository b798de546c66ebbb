/*
 * CursorAdapter over DbHelper's message rows. newView inflates chat_item_message, and bindView
 * fills it from the cursor's current row, choosing the side, bubble colour, text or image, and
 * time. The cursor must include an _id column, which CursorAdapter needs and DbHelper's SELECT *
 * supplies.
 */
package com.quadazo.stickersnombres.chat.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadazo.stickersnombres.R;
import com.quadazo.stickersnombres.chat.models.MessageType;
import com.quadazo.stickersnombres.chat.models.User;

/**
 * The chat's messages from DbHelper's cursor: texts and images. Messages sent by
 * User.getGetCurrentUser() (the prompts and helper picks) sit on the right, the replies on the left.
 */
public class MessageCursorAdapter extends CursorAdapter {
    public MessageCursorAdapter(Context context, Cursor cursor) {
        // With flags 0 the adapter neither requeries nor observes the cursor, so new rows appear
        // only when the adapter is given a new cursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.chat_item_message, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        boolean sent = User.getGetCurrentUser().contactId.equals(cursor.getString(cursor.getColumnIndexOrThrow("from_user")));
        ((LinearLayout) view).setGravity(sent ? Gravity.END : Gravity.START);
        View bubble = view.findViewById(R.id.rlMessage);
        bubble.setBackgroundResource(sent ? R.color.chat_menssage_user : R.color.chat_menssage_bot);
        TextView body = view.findViewById(R.id.tvBody);
        ImageView image = view.findViewById(R.id.ivMessage);
        // The type column holds MessageType ordinals, so 1 means Image. Each branch sets the
        // visibility of both views, because a recycled row may have shown the other kind.
        if (cursor.getInt(cursor.getColumnIndexOrThrow("type")) == MessageType.Image.ordinal()) {
            byte[] bytes = cursor.getBlob(cursor.getColumnIndexOrThrow("image"));
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            image.setVisibility(View.VISIBLE);
            body.setVisibility(View.GONE);
        } else {
            body.setText(cursor.getString(cursor.getColumnIndexOrThrow("text")));
            body.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        }
        TextView time = view.findViewById(R.id.tvTime);
        // The date column holds epoch milliseconds; a message sent at 9:05 p.m. shows as 21:05.
        time.setText(DateFormat.format("HH:mm", cursor.getLong(cursor.getColumnIndexOrThrow("date"))));
    }
}
