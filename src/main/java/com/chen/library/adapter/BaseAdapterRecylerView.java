/*
 * Generic RecyclerView adapter over a list, where subclasses build view holders through
 * onCreateViewHolderM and each holder binds its own item. onCreateViewHolder wraps that hook and
 * attaches click and long-click handlers that report the holder's current position to whichever
 * listeners are set when the click happens, so listeners can be set after holders exist.
 * onBindViewHolder tags the row view with its position before handing the item to the holder. A
 * null list counts as empty.
 */
package com.chen.library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chen.library.activity.BaseActivity;

import java.util.List;

public abstract class BaseAdapterRecylerView<T> extends RecyclerView.Adapter<BaseAdapterRecylerView.BaseViewHolder> {
    protected final LayoutInflater inflate;
    /**
     * Kept as given and may be null, which getItemCount and getItem treat as an empty list.
     */
    protected  final List<T> list;
    private final Context context;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onImteLongClickListener;

    public BaseAdapterRecylerView(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        // Must come after the context assignment, because getContext() reads that field.
        inflate = LayoutInflater.from(getContext());
    }

    public BaseAdapterRecylerView.OnItemLongClickListener getOnImteLongClickListener() {
        return onImteLongClickListener;
    }

    public void setOnImteLongClickListener(BaseAdapterRecylerView.OnItemLongClickListener onImteLongClickListener) {
        this.onImteLongClickListener = onImteLongClickListener;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Subclass hook. If it returns null, no listeners are attached and null is passed back to
     * RecyclerView.
     */
    protected abstract BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = onCreateViewHolderM(parent, viewType);
        if (holder != null && holder.itemView != null) {
            // A click listener the subclass already set wins, and onItemClickListener is then
            // never called for that holder.
            if (!holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current adapter position, which stays right when rows are
                        // inserted or removed above it without a rebind.
                        int position = holder.getAdapterPosition();
                        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                            onItemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
            if (holder != null && holder.itemView != null) {
                // Unlike the click case, this replaces any long-click listener the subclass set.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        // Returns false, leaving the event unconsumed, when no listener is set or
                        // the holder is no longer in the adapter.
                        return onImteLongClickListener != null && position != RecyclerView.NO_POSITION && onImteLongClickListener.onLongClick(holder.itemView, position);
                    }
                });
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder != null && holder.itemView != null) {
            // subclasses' own listeners read the position back from the tag
            holder.itemView.setTag(position);
        }
        // getItem yields null for an out-of-range position, so holders may receive null.
        holder.onBindViewHolder(getItem(position));
    }

    public T getItem(int position) {
        // With 3 items, positions 0 to 2 return items, while 3 or -1 return null.
        return list == null || position >= list.size() || position < 0
                ? null : list.get(position);
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * F is the model type passed to onBindViewHolder. The raw use in the adapter makes that call
     * unchecked.
     */
    public static abstract class BaseViewHolder<F> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(F model);

        /**
         * Inflates with the parent's layout params but without attaching, leaving attachment to
         * RecyclerView.
         */
        public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        protected Context getContext() {
            return itemView.getContext();
        }

    }

    public Context getContext() {
        return context;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public  interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View v, int position);
    }

    /**
     * Does nothing unless the context is a BaseActivity, for example when an application context
     * was passed.
     */
    public void showLoadingView() {
        if (context == null) return;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingView();
        }
    }

    public void disMissLoadingView() {
        if (context == null) return;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).disMissLoadingView();
        }
    }
}
