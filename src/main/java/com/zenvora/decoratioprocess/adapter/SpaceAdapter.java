/*
 * Lists spaces as rows with a check box and lets the user choose one at a time. The adapter keeps
 * the choice in its space field, which all holders share. Tapping a row or pressing its check box
 * changes the choice, redraws every row so that only the row with a matching id stays checked, and
 * tells the optional listener. The edit icon opens AddSpaceActivity with that row's space. Ids are
 * compared ignoring case.
 */
package com.zenvora.decoratioprocess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.activity.AddSpaceActivity;
import com.zenvora.decoratioprocess.bean.Space;

import java.util.List;

public class SpaceAdapter extends BaseAdapterRecylerView<Space> {
    /**
     * Holds the current choice: it starts as the caller's value and is replaced when the user
     * picks a row. When it is null, no row is checked.
     */
    private Space space;
    OnSelectSpaceListener onSelectSpaceListener;

    public SpaceAdapter(Context context, List<Space> dataList, Space space) {
        super(context, dataList);
        this.space = space;
    }

    public void setOnSelectSpaceListener(OnSelectSpaceListener onSelectSpaceListener) {
        this.onSelectSpaceListener = onSelectSpaceListener;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new SpaceHolder(parent);
    }

    class SpaceHolder extends BaseViewHolder<Space> {
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.edit)
        ImageView edit;

        public SpaceHolder(ViewGroup parent) {
            super(parent, R.layout.item_space);
            ButterKnife.bind(this, itemView);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only presses by the user get past this check. The setChecked calls in
                    // onBindViewHolder also fire this listener, and without the check they would
                    // reset the choice and call notifyDataSetChanged again during binding.
                    if (!buttonView.isPressed()) return;
                    // The position is read from the item view's tag, which must hold an Integer
                    // for the cast to work.
                    space = getItem((Integer) itemView.getTag());
                    notifyDataSetChanged();
                    if (onSelectSpaceListener != null) onSelectSpaceListener.onSpaceSelect(space);
                }
            });

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Space data = getItem(position);
                    // The listener fires only when the choice really changes. For example, tapping
                    // the row whose id already equals the chosen id, ignoring case, just redraws
                    // the rows. A null item also counts as a change.
                    if (space == null || data == null || !space.getId().equalsIgnoreCase(data.getId())) {
                        space = data;
                        if (onSelectSpaceListener != null) onSelectSpaceListener.onSpaceSelect(space);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindViewHolder(Space space) {
            name.setText(space == null ? "" : space.getCapation());
            // The outer field is named in full because the parameter called space hides it.
            if (SpaceAdapter.this.space != null && space != null && SpaceAdapter.this.space.getId().equalsIgnoreCase(space.getId())) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

        @OnClick(R.id.edit)
        public void onViewClicked() {
            try {
                Intent intent = new Intent(getContext(), AddSpaceActivity.class);
                intent.putExtra("data", getItem((Integer) itemView.getTag()));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnSelectSpaceListener {
        void onSpaceSelect(Space selectSpace);
    }
}
