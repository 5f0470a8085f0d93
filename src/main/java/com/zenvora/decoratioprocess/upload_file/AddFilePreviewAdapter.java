/*
 * Adds one add cell after the files in the grid and sizes every cell square. The item count is the
 * base count plus one, any position at or past the base count gets the add type, and a tap on the
 * add cell goes to the listener. Square sizing happens only once setGridLayoutManager has been
 * called before binding.
 */
package com.zenvora.decoratioprocess.upload_file;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

import com.zenvora.decoratioprocess.R;

import java.util.List;

/**
 * The file grid with an add cell after the files. Cells are square, a column wide.
 */
public class AddFilePreviewAdapter extends FilePreviewAdapter {
    private static final int TYPE_ADD = 1;
    private GridLayoutManager gridLayoutManager;
    private onAddFileListener onAddFileListener;

    public AddFilePreviewAdapter(Context context, List<FilePath> list) {
        super(context, list);
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setOnAddFileListener(onAddFileListener onAddFileListener) {
        this.onAddFileListener = onAddFileListener;
    }

    @Override
    public int getItemCount() {
        // With no files the grid still shows the add cell alone: 0 files give a count of 1.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 files, positions 0 to 2 are files and position 3 is the add cell.
        return position >= super.getItemCount() ? TYPE_ADD : 0;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return viewType == TYPE_ADD ? new AddHolder(parent) : super.onCreateViewHolderM(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (gridLayoutManager != null) {
            // Width inside the padding, split by the span count: a 1000-pixel grid with 20 padding
            // on each side and 4 spans gives 240-pixel cells.
            int side = (gridLayoutManager.getWidth() - gridLayoutManager.getPaddingLeft()
                    - gridLayoutManager.getPaddingRight()) / gridLayoutManager.getSpanCount();
            // Before the grid is laid out its width is 0, so the height is left to the layout
            // until a later bind.
            if (side > 0) {
                holder.itemView.getLayoutParams().height = side;
            }
        }
    }

    class AddHolder extends BaseViewHolder<FilePath> {
        AddHolder(ViewGroup parent) {
            super(parent, R.layout.item_file_preview_add);
            itemView.setOnClickListener(v -> {
                if (onAddFileListener != null) {
                    onAddFileListener.onClick();
                }
            });
        }

        @Override
        public void onBindViewHolder(FilePath model) {
        }
    }

    public interface onAddFileListener {
        void onClick();
    }
}
