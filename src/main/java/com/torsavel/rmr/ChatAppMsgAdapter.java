/*
 * Binds a list of ChatAppMsgDTO to rows inflated from chat_app_item_view. Each row holds a left
 * and a right bubble; binding fills one and hides the other according to the message type. The
 * list is held by reference, so messages the caller adds appear once the adapter is notified.
 */
package com.torsavel.rmr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows sent messages on the right and received ones on the left, one item layout for both.
 */
public class ChatAppMsgAdapter extends RecyclerView.Adapter<ChatAppMsgAdapter.ChatAppMsgViewHolder> {

    /**
     * This is the caller's list itself, and getItemCount reads its current size on each call.
     */
    private List<ChatAppMsgDTO> msgDtoList;

    public ChatAppMsgAdapter(List<ChatAppMsgDTO> msgDtoList) {
        this.msgDtoList = msgDtoList;
    }

    @Override
    public void onBindViewHolder(ChatAppMsgViewHolder holder, int position) {
        ChatAppMsgDTO msgDto = this.msgDtoList.get(position);
        // Only the exact string "MSG_TYPE_RECEIVED" goes to the left; any other type, including
        // null, goes to the right.
        if ("MSG_TYPE_RECEIVED".equals(msgDto.getMsgType())) {
            holder.leftMsgLayout.setVisibility(LinearLayout.VISIBLE);
            holder.leftMsgTextView.setText(msgDto.getMsgContent());
            // Both branches set both bubbles because holders are recycled. Otherwise a row last
            // bound to a received message would keep its left bubble visible.
            holder.rightMsgLayout.setVisibility(LinearLayout.GONE);
        } else {
            holder.rightMsgLayout.setVisibility(LinearLayout.VISIBLE);
            holder.rightMsgTextView.setText(msgDto.getMsgContent());
            holder.leftMsgLayout.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    public ChatAppMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_app_item_view, parent, false);
        return new ChatAppMsgViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return msgDtoList.size();
    }

    public static class ChatAppMsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout leftMsgLayout, rightMsgLayout;
        TextView leftMsgTextView, rightMsgTextView;

        public ChatAppMsgViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, not on every bind.
            leftMsgLayout = itemView.findViewById(R.id.chat_left_msg_layout);
            rightMsgLayout = itemView.findViewById(R.id.chat_right_msg_layout);
            leftMsgTextView = itemView.findViewById(R.id.chat_left_msg_text_view);
            rightMsgTextView = itemView.findViewById(R.id.chat_right_msg_text_view);
        }
    }
}
