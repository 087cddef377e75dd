/*
 * Binds a list of notification groups to swipeable cards, each showing the group's first
 * notification over a blurred background taken from the centre view, with stacked dividers hinting
 * at further items. A group with more than one item expands in place to show all its items in a
 * nested list. Only one group is tracked as expanded at a time, through expandedPosition (-1 for
 * none) and expandedHolder. Click handlers created in bindHolder change a group's state, run view
 * animations and call notifyItemChanged, and delayed runnables posted on the outer RecyclerView
 * close swipe menus afterwards. setRecyclerView and setCenterView must be called before rows are
 * bound, since binding and the delayed steps use both.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.SwipeMenuLayout;
import com.solravex.inotyos11.view.noty.ImageBackgroundItemView;
import com.solravex.inotyos11.view.noty.MaskItemNotyView;
import com.solravex.inotyos11.view.noty.NotyCenterView;

import java.util.ArrayList;
import java.util.List;

public class NotyAdapter extends RecyclerView.Adapter {
    /**
     * Adapter index of the expanded group, or -1 when none is; click handlers and delayed
     * runnables read it to decide between expanding and collapsing.
     */
    private int expandedPosition;
    private Context context;
    private ArrayList<NotificationGroup> groups;
    private NotyAdapterListener listener;
    private NotyCenterView centerView;
    /**
     * Holder of the card last expanded; after a collapse it can outlive expandedPosition by up to
     * 350 ms, so the code checks both.
     */
    private NotyItemHolder expandedHolder;
    private LayoutAnimationController expandAnim;
    private LayoutAnimationController collapseAnim;
    /**
     * Extra bottom padding given only to the last row, set through setBottomPadding.
     */
    private int bottomPadding = 0;
    /**
     * Outer list used to post delayed steps and to find neighbouring holders; it must be set
     * through setRecyclerView before any expand or collapse.
     */
    private RecyclerView recyclerView;

    /**
     * Schedules a follow-up 350 ms later on the outer list; both branches read expandedPosition at
     * that later time, not at the call.
     */
    private void animateItem(final boolean expand) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On collapse the tracked holder is released here, so getExpandedHolder returns
                // null only after the delay; a card expanded meanwhile keeps its holder.
                if (!expand) {
                    NotyItemHolder hold = getExpandedHolder();
                    if (hold != null && expandedPosition < 0) {
                        hold.swipeLayout.closeMenu(false);
                        expandedHolder = null;
                    }
                }else{
                    // On expand, closes any open swipe menu on the row just below the expanded
                    // group; for the last group there is no such row and nothing happens.
                    if(expandedPosition < groups.size() - 1){
                        NotyItemHolder hold = (NotyItemHolder) recyclerView.findViewHolderForAdapterPosition(expandedPosition + 1);
                        if(hold != null){
                            hold.swipeLayout.closeMenu(false);
                        }
                    }
                }
            }
        }, 350);
    }

    /**
     * Swaps in the expand layout animation, rebinds every child row so the animation applies to
     * them, then schedules it and queues the delayed follow-up; the child list must already have
     * an adapter.
     */
    private void expandAnimation(RecyclerView childList) {
        childList.setLayoutAnimation(expandAnim);
        childList.getAdapter().notifyDataSetChanged();
        childList.scheduleLayoutAnimation();
        animateItem(true);
    }

    /**
     * Mirror of expandAnimation using the collapse animation; its follow-up releases the tracked
     * holder only if no group has expanded in the meantime.
     */
    private void collapseAnimation(RecyclerView childList) {
        childList.setLayoutAnimation(collapseAnim);
        childList.getAdapter().notifyDataSetChanged();
        childList.scheduleLayoutAnimation();
        animateItem(false);
    }

    public NotyAdapter(Context context, ArrayList<NotificationGroup> groups, NotyAdapterListener listener) {
        super();
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        // Starts with no group expanded.
        this.expandedPosition = -1;
        this.expandAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.list_expand);
        this.collapseAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.list_collapse);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Every row uses the same layout, so viewType is not used.
     */
    public NotyItemHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_device_noty, parent, false);
        return new NotyItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NotyItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The payloads are passed on, but bindHolder rebinds the whole row anyway.
        bindHolder((NotyItemHolder) holder, position, payloads);
    }

    /**
     * The view must be a NotyCenterView or the cast throws; every row is rebound so each card
     * picks up its blurred bitmap.
     */
    public void setCenterView(ViewGroup view) {
        centerView = (NotyCenterView) view;
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything on each call, since holders are recycled between groups; the listeners
     * capture position as of this bind, so they act on that index until the row is bound again.
     */
    public void bindHolder(final NotyItemHolder holder, final int position) {
        NotificationGroup group = groups.get(position);
        // Each group needs at least one item, because the first one supplies the card's icon,
        // texts and time.
        final NotyModel firstNote = group.getItems().get(0);
        // centerView must be set before the first bind, since its blurred bitmap backs every card.
        holder.backgroundImage.setBitmap(centerView.getBitmapBlur());
        holder.backgroundImage.setItemView(holder.itemView);
        holder.maskView.setCard(holder.firstDivider, holder.secondDivider);
        holder.maskView.setMoreNoty(group.getItems().size());
        //Set card width for masking algorithm
        holder.maskView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the swipe menu width is read after the pending layout rather than at
                // bind time.
                holder.maskView.setWidthLayout(holder.swipeLayout.getmRightMenuWidths());
            }
        });
        // The mask is applied in a later message, after the background has been given its bitmap
        // and item view.
        holder.backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                holder.maskView.applyMask();
            }
        });
        //Fit background to its position when scrolling; added once per holder, as it reads only
        //the holder's own views
        if (!holder.scrollListening) holder.itemView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Example: a card at x = 40 in the window gets a background translation of -40 and
                // a swipe layout translation of +40; when x is negative, both keep their last
                // values.
                int[] pos = new int[2];
                holder.itemView.getLocationInWindow(pos);
                holder.backgroundImage.refresh(false);
                if (pos[0] >= 0) {
                    holder.backgroundImage.setTranslationX(-pos[0]);
                    holder.swipeLayout.setTranslationX(pos[0]);
                }
            }
        });
        holder.scrollListening = true;
        //Move the mask along with the swipe offset
        holder.swipeLayout.setOnSwipeListener(new SwipeMenuLayout.OnSwipeListener() {
            @Override
            public void onSwipe(int offset) {
                holder.maskView.setTranslationX(offset);
            }
        });

        //Bind data
        holder.appIcon.setImageDrawable(IconUtils.getAppIcon(context, firstNote.getPackageName()));
        String appName = IconUtils.getAppLabel(context, firstNote.getPackageName());
        holder.appNameUpper.setText(appName.toUpperCase());
        holder.appNameText.setText(appName);
        holder.titleText.setText(firstNote.getTitle());
        holder.contentText.setText(firstNote.getContent());
        holder.timeText.setText(IconUtils.timeAgo(firstNote.getTime()));

        //Handle more button action
        int count = groups.get(position).getItems().size();
        // Example: 3 items show both dividers and a 14 dp bottom margin, 2 items show one divider
        // and 7 dp, and 1 item shows no dividers and no count, uses a zero margin and puts the
        // dismiss label on the action text; the margin is set on the live params, which the later
        // requestLayout applies.
        if (count > 1) {
            holder.actionText.setText(R.string.action_show_more);
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(count + " " + context.getString(R.string.noty));
            holder.countContainer.setVisibility(View.VISIBLE);
            if (count == 2) {
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.secondDivider.setVisibility(View.GONE);
                //Change card bottom margin
                holder.cardParams.bottomMargin = IconUtils.dpToPx(context, 7);
            } else {
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.secondDivider.setVisibility(View.VISIBLE);
                //Change card bottom margin
                holder.cardParams.bottomMargin = IconUtils.dpToPx(context, 14);
            }
        } else {
            holder.firstDivider.setVisibility(View.GONE);
            holder.secondDivider.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.countContainer.setVisibility(View.GONE);
            //Change card bottom margin
            holder.cardParams.bottomMargin = 0;
            holder.actionText.setText(R.string.dismiss);
        }
        //Update card layout
        holder.cardContainer.requestLayout();
        //Check group state
        if (groups.get(position).getState() == NotificationGroup.GroupState.NONE) {
            // Collapsed state: the mask gives the stacked-card look and the child list is hidden.
            holder.maskView.setVisibility(View.VISIBLE);
            holder.expandedContainer.setVisibility(View.GONE);
        } else if (groups.get(position).getState() == NotificationGroup.GroupState.EXPANDED) {
            // Already expanded, for example when a scroll rebinds the row: the list is shown
            // without replaying the animation.
            holder.maskView.setVisibility(View.GONE);
            holder.expandedContainer.setVisibility(View.VISIBLE);
        } else if (groups.get(position).getState() == NotificationGroup.GroupState.EXPAND) {
            // EXPAND plays the expand animation during this bind and then asks for the row to be
            // rebound on the next loop turn.
            holder.maskView.clearAnimation();
            holder.maskView.setVisibility(View.GONE);
            holder.expandedContainer.setVisibility(View.VISIBLE);
            expandAnimation(holder.childList);
            holder.childList.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }

        //Handle item click
        holder.expandArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Groups of two or more expand or collapse; a single-item group either collapses
                // whichever card is open or opens its note.
                if (groups.get(position).getItems().size() > 1) {
                    //Check the noty card count
                    //Check group state
                    if (expandedHolder == null || expandedPosition < 0) {//Handle single expand state
                        // Taken when nothing is expanded; the tapped card becomes the tracked one.
                        expandedPosition = position;
                        holder.maskView.clearAnimation();
                        holder.maskView.setVisibility(View.GONE);
                        holder.contentLayout.clearAnimation();
                        // The content starts 100 px above its place and slides down over 300 ms
                        // while the expanded list appears.
                        holder.contentLayout.setTranslationY(-100);
                        holder.contentLayout.animate().translationY(0).setDuration(300).setListener(null).start();
                        holder.expandedContainer.setVisibility(View.VISIBLE);
                        expandedHolder = holder;
                        // notifyItemChanged only schedules a rebind, which runs after the state
                        // below is set to EXPANDED, so the rebound row shows the list without
                        // taking the EXPAND branch.
                        notifyItemChanged(position);
                        expandAnimation(holder.childList);
                        groups.get(position).setState(NotificationGroup.GroupState.EXPANDED);
                    } else {
                        //Reverse previous expand card
                        expandedHolder.maskView.setVisibility(View.VISIBLE);
                        // Any click while a group is expanded collapses that group, even when the
                        // click lands on another card; for example, with group 2 open, tapping
                        // group 5 closes group 2 and leaves group 5 collapsed until it is tapped
                        // again.
                        expandedHolder.expandedContainer.setVisibility(View.GONE);
                        notifyItemChanged(expandedPosition);
                        groups.get(expandedPosition).setState(NotificationGroup.GroupState.NONE);
                        expandedPosition = -1;
                        // The holder is cleared only after 350 ms, and only if no card has expanded
                        // since; a second click within that window still finds the old holder.
                        final NotyItemHolder collapsed = expandedHolder;
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the captured holder, so its menu closes even if
                                // expandedHolder has changed by the time this runs.
                                collapsed.swipeLayout.closeMenu(false);
                                if (expandedPosition < 0) {
                                    expandedHolder = null;
                                }
                                DebugLog.log("update blur roi day");
                            }
                        }, 350);
                    }
                } else {
                    // A single-item card tapped while another group is open animates that group
                    // closed instead of opening this note.
                    if (expandedHolder != null && expandedPosition >= 0) {
                        expandedHolder.maskView.clearAnimation();
                        // The mask starts 30 dp low and rises into place over 300 ms while the
                        // content slides 100 px up.
                        expandedHolder.maskView.setTranslationY(IconUtils.dpToPx(context, 30));
                        expandedHolder.maskView.setVisibility(View.VISIBLE);
                        expandedHolder.expandedContainer.setVisibility(View.VISIBLE);
                        expandedHolder.contentLayout.clearAnimation();
                        expandedHolder.contentLayout.setTranslationY(0);
                        expandedHolder.contentLayout.animate().translationY(-100).setDuration(300).start();
                        expandedHolder.maskView.animate().alpha(1.0f)
                                .translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // These lines run when the animation ends and read expandedHolder
                                // and expandedPosition as they are at that moment, not at the
                                // click.
                                expandedHolder.maskView.setVisibility(View.VISIBLE);
                                expandedHolder.expandedContainer.setVisibility(View.GONE);
                                groups.get(expandedPosition).setState(NotificationGroup.GroupState.NONE);
                                expandedHolder.contentLayout.setTranslationY(0);
                                expandedPosition = -1;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                            @Override
                            public void onAnimationStart(Animator animator) {

                            }
                        }).start();
                        collapseAnimation(expandedHolder.childList);
                        notifyItemChanged(expandedPosition);
                    } else {
                        //When click on card
                        if (listener != null) {
                            // With no group open, a tap on a single-item card opens its first
                            // note.
                            listener.onNoteClick(firstNote);
                        }
                    }
                }
            }
        });

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is cleared and expandedHolder stays set, but the expand branch
                // also accepts a negative position, so the next tap can expand a card.
                expandedPosition = -1;
                holder.maskView.clearAnimation();
                // The mask starts hidden and 30 dp low, then fades in and rises over 300 ms; the
                // content slides 100 px up and snaps back to 0 when done.
                holder.maskView.setTranslationY(IconUtils.dpToPx(context, 30));
                holder.maskView.setAlpha(0.0f);
                holder.maskView.setVisibility(View.VISIBLE);
                holder.expandedContainer.setVisibility(View.VISIBLE);
                holder.contentLayout.clearAnimation();
                holder.contentLayout.setTranslationY(0);
                holder.contentLayout.animate().translationY(-100).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        holder.contentLayout.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
                holder.maskView.animate().alpha(1.0f).translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The expanded list stays visible until the mask has covered it, then it
                        // is hidden.
                        holder.expandedContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
                collapseAnimation(holder.childList);
                // The rebind runs after this handler, so the row is bound with state NONE.
                notifyItemChanged(position);
                groups.get(position).setState(NotificationGroup.GroupState.NONE);
            }
        });

        // Only the last row gets the extra padding; the other rows are reset because a recycled
        // holder may still carry it from the last position.
        if (position == groups.size() - 1) {
            holder.itemView.setPadding(0, 0, 0, bottomPadding);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        //Handle dismiss button click
        holder.dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dismiss button reports the first note through onNoteClick, the same call
                    // a tap on the card makes.
                    listener.onNoteClick(firstNote);
                }
            }
        });

        //Handle action text button click
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both the action text and the more button hand the listener the group's whole
                    // item list.
                    listener.onGroupClick(groups.get(position).getItems());
                }
            }
        });
        //Handle more button click
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(groups.get(position).getItems());
                }
            }
        });
        //Bind data for list
        holder.childList.setNestedScrollingEnabled(false);
        // Nested scrolling is off, so the inner list moves with the outer one; the child adapter
        // gets the items and the centre view, and its note actions go straight to this adapter's
        // listener.
        holder.childAdapter.setData(groups.get(position).getItems(), centerView, new NotyListAdapter.OnNoteActionListener() {
            @Override
            public void onNoteClick(NotyModel item) {
                if (listener != null) {
                    listener.onNoteClick(item);
                }
            }

            @Override
            public void onNoteDelete(NotyModel item) {
                if (listener != null) {
                    listener.onNoteDelete(item);
                }
            }
        });
    }

    public void bindHolder(NotyItemHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored: the whole row is rebound before the base method is called.
        bindHolder(holder, position);
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setGroups(ArrayList<NotificationGroup> groups) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next bind.
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default, giving all rows a single view type.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface NotyAdapterListener {
       void onNoteClick(NotyModel item);
       void onGroupClick(ArrayList<NotyModel> items);
       void onNoteDelete(NotyModel item);
    }

    public NotyItemHolder getExpandedHolder() {
        // May be null; animateItem reads it when its delayed step runs.
        return expandedHolder;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setBottomPadding(int padding) {
        // Every row is rebound, although only the last one uses the value.
        bottomPadding = padding;
        notifyDataSetChanged();
    }

    /**
     * Clears the expanded marker only when position is the expanded group, then refreshes every
     * row either way.
     */
    public void resetExpanded(int position) {
        // Leaves expandedHolder and the group's state as they are.
        if (expandedPosition == position && expandedPosition != -1) {
            expandedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) so that its constructor can use the adapter's context.
     */
    public class NotyItemHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView titleText;
        TextView contentText;
        TextView timeText;
        TextView countText;
        TextView actionText;
        TextView dismissButton;
        TextView appNameUpper;
        TextView appNameText;
        ImageView appIcon;
        ImageView moreButton;
        ImageBackgroundItemView backgroundImage;
        LinearLayout expandArea;
        SwipeMenuLayout swipeLayout;
        MaskItemNotyView maskView;
        View firstDivider;
        View secondDivider;
        LinearLayout closeButton;
        LinearLayout countContainer;
        LinearLayout cardContainer;
        RelativeLayout expandedContainer;
        /**
         * The card's live layout params; bindHolder edits the bottom margin in place.
         */
        LinearLayout.LayoutParams cardParams;
        RecyclerView childList;
        NotyListAdapter childAdapter;
        /**
         * Set once the scroll listener has been added, so rebinding does not stack more listeners
         * on this holder's view tree.
         */
        boolean scrollListening;

        /**
         * Looks up every view once per holder; the child list gets its own layout manager and
         * adapter here, and later binds only hand that adapter new data.
         */
        public NotyItemHolder(View view) {
            super(view);
            backgroundImage = (ImageBackgroundItemView) view.findViewById(R.id.background_image);
            maskView = (MaskItemNotyView) view.findViewById(R.id.mask_view);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.swipe_layout);
            expandArea = (LinearLayout) view.findViewById(R.id.expand_area);
            appIcon = (ImageView) view.findViewById(R.id.app_icon);
            appNameUpper = (TextView) view.findViewById(R.id.app_name_upper);
            timeText = (TextView) view.findViewById(R.id.time_text);
            titleText = (TextView) view.findViewById(R.id.app_name_lower);
            contentText = (TextView) view.findViewById(R.id.content_text);
            countText = (TextView) view.findViewById(R.id.count);
            countContainer = (LinearLayout) view.findViewById(R.id.count_container);
            firstDivider = view.findViewById(R.id.first_divider);
            secondDivider = view.findViewById(R.id.second_divider);
            cardContainer = (LinearLayout) view.findViewById(R.id.card_container);
            cardParams = (LinearLayout.LayoutParams) cardContainer.getLayoutParams();
            dismissButton = (TextView) view.findViewById(R.id.dismiss_button);
            actionText = (TextView) view.findViewById(R.id.action_text);
            expandedContainer = (RelativeLayout) view.findViewById(R.id.expanded_container);
            appNameText = (TextView) view.findViewById(R.id.app_name_text);
            closeButton = (LinearLayout) view.findViewById(R.id.close_button);
            moreButton = (ImageView) view.findViewById(R.id.more_button);
            childList = (RecyclerView) view.findViewById(R.id.child_list);
            childList.setLayoutManager(new LinearLayoutManager(context));
            childAdapter = new NotyListAdapter(context);
            childList.setAdapter(childAdapter);
        }
    }
}
