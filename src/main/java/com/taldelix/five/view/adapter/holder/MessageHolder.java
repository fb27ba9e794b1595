package com.taldelix.five.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelix.five.R;

/**
 * One chat row: the sender's avatar and the text (for a date row, the date).
 */
public class MessageHolder extends RecyclerView.ViewHolder {

    public ImageView avatar;
    public TextView text;

    public MessageHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.avatar);
        text = itemView.findViewById(R.id.message);
    }
}
