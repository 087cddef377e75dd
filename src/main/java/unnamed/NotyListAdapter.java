/*
 * Shows notifications as swipeable rows over a blurred backdrop. setData supplies the notes, the
 * NotyCenterView whose blurred bitmap every row draws behind itself, and the action listener, then
 * rebinds. Binding reads both the list and the center view, so setData must come before the list
 * is shown. Each bind sets the blur, sizes and applies the mask after layout, keeps the blur
 * aligned with the window while the row scrolls, and routes the read, delete and tap actions to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.SwipeMenuLayout;
import com.solravex.inotyos11.view.noty.ImageBackgroundItemView;
import com.solravex.inotyos11.view.noty.MaskItemNotyView;
import com.solravex.inotyos11.view.noty.NotyCenterView;

import java.util.ArrayList;

public class NotyListAdapter extends RecyclerView.Adapter {

    private ArrayList<NotyModel> notes;

    private Context context;
    private NotyCenterView centerView;
    private OnNoteActionListener listener;

    public interface OnNoteActionListener {
        public void onNoteClick(NotyModel note);
        public void onNoteDelete(NotyModel note);
    }

    /**
     * Only the context is set here; the notes, center view and listener stay null until setData.
     */
    public NotyListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public class NotyViewHolder extends RecyclerView.ViewHolder {

        SwipeMenuLayout swipeLayout;
        ImageBackgroundItemView backgroundView;
        MaskItemNotyView maskView;
        LinearLayout contentLayout;
        ImageView iconView;
        TextView appNameView;
        TextView timeView;
        TextView titleView;
        TextView contentView;
        TextView readButton;
        TextView deleteButton;
        /**
         * Marks that this holder already has its scroll listener, so a rebind does not stack
         * another one.
         */
        boolean scrollListening;



        public NotyViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.outside_layout);
            backgroundView = (ImageBackgroundItemView) itemView.findViewById(R.id.background_container);
            maskView = (MaskItemNotyView) itemView.findViewById(R.id.mask_container);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            appNameView = (TextView) itemView.findViewById(R.id.app_name);
            timeView = (TextView) itemView.findViewById(R.id.time_view);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            contentView = (TextView) itemView.findViewById(R.id.description);
            readButton = (TextView) itemView.findViewById(R.id.read);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
        }
    }


    public NotyViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.noty_item, parent, false);
        return new NotyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NotyViewHolder) holder, position);
    }


    public void bindHolder(final NotyViewHolder holder, int position) {

        final NotyModel note = notes.get(position);

        // Every row gets the same bitmap from the center view, together with its own item view.
        holder.backgroundView.setBitmap(centerView.getBitmapBlur());
        holder.backgroundView.setItemView(holder.itemView);



        // Posted so it runs after layout, when the swipe layout's right menu has been measured; a
        // freshly inflated row has not been laid out yet during bind.
        holder.maskView.post(new Runnable() {
            @Override
            public void run() {
                holder.maskView.setWidthLayout(holder.swipeLayout.getmRightMenuWidths());
            }
        });

        // Queued on the UI thread behind the width runnable above, so the mask is applied after it
        // has been given its width.
        holder.backgroundView.post(new Runnable() {
            @Override
            public void run() {
                holder.maskView.applyMask();
            }
        });

        // The listener reads only the holder's own views, so it is added once per holder; a
        // rebound row keeps it.
        if (!holder.scrollListening) holder.itemView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // This local reuses the name position for window coordinates; index 0 is the row's
                // x offset in the window.
                int[] position = new int[2];
                holder.itemView.getLocationInWindow(position);

                // The blur is refreshed on every scroll change, before the translations below.
                holder.backgroundView.refresh(false);

                // A row moved right (x > 0) shifts the background left by the same amount and the
                // content right, so the blur stays fixed to the screen; back at x = 0 both return
                // to 0.
                if(position[0] >= 0) {
                    holder.backgroundView.setTranslationX(-position[0]);
                    holder.swipeLayout.setTranslationX(position[0]);
                }

            }
        });
        holder.scrollListening = true;

        // Set on every bind, replacing the listener of the row this holder showed before. The mask
        // moves by the same translation as the swipe, so it stays over the sliding content.
        holder.swipeLayout.setOnSwipeListener(new SwipeMenuLayout.OnSwipeListener() {
            @Override
            public void onSwipe(int translation) {
                holder.maskView.setTranslationX(translation);
            }
        });

        holder.iconView.setImageDrawable(IconUtils.getAppIcon(context, note.getPackageName()));

        String appName = IconUtils.getAppLabel(context, note.getPackageName());
        // Upper-cased with the device's default locale.
        holder.appNameView.setText(appName.toUpperCase());
        holder.titleView.setText(note.getTitle());
        holder.contentView.setText(note.getContent());

        holder.timeView.setText(IconUtils.timeAgo(note.getTime()));


        // The read button and the content area both report onNoteClick; only the delete button
        // reports onNoteDelete. With a null listener, all three do nothing.
        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onNoteClick(note);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onNoteDelete(note);
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onNoteClick(note);
            }
        });
    }

    /**
     * Replaces all three references and rebinds every row. The list is kept rather than copied, so
     * later edits to it need another notify.
     */
    public void setData(ArrayList<NotyModel> notes,
                        NotyCenterView centerView,
                        OnNoteActionListener listener) {
        this.notes = notes;
        this.centerView = centerView;
        this.listener = listener;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
