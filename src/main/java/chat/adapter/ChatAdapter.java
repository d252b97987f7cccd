/*
 * Feeds the chat list. Each list item is read as a ChatMesRec and its message type is mapped to a
 * view type. onCreateViewHolder builds the matching holder from its layout, and onBindViewHolder
 * passes the message plus a show-time flag to that holder's bind. Text, image and voice holders
 * share the base chat layout; every other type has its own layout.
 */
package chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

import app.chat.holder.ChatCheckResultHolder;
import app.chat.holder.ChatCheckoutHolder;
import app.chat.holder.ChatConsultEndHolder;
import app.chat.holder.ChatEndGuideHolder;
import app.chat.holder.ChatHangupHolder;
import app.chat.holder.ChatPrescHolder;
import app.chat.holder.ChatSystemPromptHolder;
import app.chat.holder.ChatViewHolder;
import app.chat.holder.ConsultApplyHolder;
import app.chat.holder.ImageMessageHolder;
import app.chat.holder.TextMessageHolder;
import app.chat.holder.VoiceMessageHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter<T> extends RecyclerView.Adapter
{

    public Context context;
    /**
     * The caller's list itself, not a copy; every element must be a ChatMesRec or the casts below
     * throw, and changes to it need the usual adapter notifications before they show.
     */
    public List<T> items;
    public ChatAdapter(Context context, ArrayList<T> data)
    {
        this.items = data;
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder from onCreateViewHolder must extend ChatViewHolder for this cast and the
        // bind call to work.
        ChatViewHolder vh = (ChatViewHolder) holder;
        ChatMesRec chatItem = (ChatMesRec) this.items.get(position);
        // The time is shown on the first row and on any row sent more than 60 seconds after the
        // one above it; a row at 1061 after one at 1000 shows it, one at 1060 does not.
        boolean showTime = false;
        if ( position > 0 )
        {
            ChatMesRec prevItem = (ChatMesRec) this.items.get(position - 1);
            if (chatItem.getSendTime() - prevItem.getSendTime() > 60L)
                showTime = true;
        }
        else
        {
            showTime = true;
        }
        vh.bind(chatItem, showTime);
    }
    @Override
    public int getItemViewType(int position)
    {
        ChatMesRec chatItem = (ChatMesRec) this.items.get(position);
        int type;
        // Several message types can share a view type (three map to 4, four to 5, two to 7), and
        // unknown types fall back to defaultType, the text holder.
        if (chatItem.getMsgType() == 401001) {
            type = ChatViewHolder.defaultType;
        } else if (chatItem.getMsgType() == 401002) {
            type = 1;
        } else if (chatItem.getMsgType() == 401003) {
            type = 2;
        } else if (chatItem.getMsgType() == 501001) {
            type = 3;
        } else if (chatItem.getMsgType() == 501002 || chatItem.getMsgType() == 501012 || chatItem.getMsgType() == 501015) {
            type = 4;
        } else if (chatItem.getMsgType() == 501010 || chatItem.getMsgType() == 501008 || chatItem.getMsgType() == 501009 || chatItem.getMsgType() == 501013) {
            type = 5;
        } else if (chatItem.getMsgType() == 501006) {
            type = 6;
        } else if (chatItem.getMsgType() == 501007 || chatItem.getMsgType() == 401005) {
            type = 7;
        }
        // 问诊室消息类型
        else if (chatItem.getMsgType() == 501003) {
            type = 10;
        } else if (chatItem.getMsgType() == 501004) {
            type = 11;
        }
        // 处方消息类型
        else if (chatItem.getMsgType() == 501016) {
            type = 12;
        } else {
            type = ChatViewHolder.defaultType;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Equals ChatViewHolder.defaultType (0), the text message view type.
        final int type = ChatViewHolder.defaultType;
        RecyclerView.ViewHolder ret = null;

        Context ctx = this.context;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // View types 3 to 7 and 10 to 12 each inflate their own layout and return early; only 0, 1
        // and 2 reach the shared base layout below.
        if ( viewType == 3 )
        {
            //chat_consult_apply_layout
            final View view = inflater.inflate(R.layout.chat_consult_apply_layout, parent, false);
            ret = new ConsultApplyHolder(ctx, view);
            return ret;
        }
        else if (viewType == 4) {
            //chat_system_prompt_layout
            final View view = inflater.inflate(R.layout.chat_system_prompt_layout, parent, false);
            ret = new ChatSystemPromptHolder(ctx, view);
            return ret;
        }
        else if (viewType == 5) {
            //chat_consult_end_layout
            final View view = inflater.inflate(R.layout.chat_consult_end_layout, parent, false);
            ret = new ChatConsultEndHolder(ctx, view);
            return ret;
        }
        else if (viewType == 6) {
            //chat_consult_end_guid_layout
            final View view = inflater.inflate(R.layout.chat_consult_end_guid_layout, parent, false);
            ret = new ChatEndGuideHolder(ctx, view);
            return ret;
        }
        else if (viewType == 7) {
            //chat_consult_hang_up_layout
            final View view = inflater.inflate(R.layout.chat_consult_hang_up_layout, parent, false);
            ret = new ChatHangupHolder(ctx, view);
            return ret;
        }
        // 问诊室消息
        else if (viewType == 10) {
            //chat_consult_check_out
            final View view = inflater.inflate(R.layout.chat_consult_check_out_layout, parent, false);
            ret = new ChatCheckoutHolder(ctx, view);
            return ret;
        } else if (viewType == 11) {
            //chat_consult_check_result
            final View view = inflater.inflate(R.layout.chat_consult_check_result_layout, parent, false);
            ret = new ChatCheckResultHolder(ctx, view);
            return ret;
        }
        // 处方消息
        else if (viewType == 12) {
            //chat_consult_prescribing_layout
            final View view = inflater.inflate(R.layout.chat_consult_prescribing_layout, parent, false);
            ret = new ChatPrescHolder(ctx, view);
            return ret;
        }
        //chat_base_layout
        final View view = inflater.inflate(R.layout.chat_base_layout, parent, false);
        if ( viewType == type )
            ret = new TextMessageHolder(ctx, view);
        else if ( viewType == 1 )
            ret = new ImageMessageHolder(ctx, view);
        else if ( viewType == 2 )
            ret = new VoiceMessageHolder(ctx, view);
        // A view type not handled above gives null; every value getItemViewType returns is
        // handled.
        return ret;
    }
}
