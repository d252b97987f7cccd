/*
 * Base for chat list holders. It stores the context and creates two ImageLoader instances, built
 * with 0 and 1, which are used for own and peer avatars; each subclass fills its views in bind.
 */
package app.chat.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihpatient.chat.bean.ChatMesRec;

import app.ui.common.ImageLoader;

public abstract class ChatViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public  ImageLoader peerImageLoader;
    public  ImageLoader selfImageLoader;
    /**
     * View type of text messages, and the fallback ChatAdapter uses for unknown message types.
     */
    public static final int defaultType = 0;
    public  ChatViewHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        this.selfImageLoader = new ImageLoader(context, 0);
        this.peerImageLoader = new ImageLoader(context, 1);
    }
    public abstract void bind(ChatMesRec message, boolean showTime);
}
