/*
 * Binds each Sharer to a row holding a phone field and a read/manage radio group. Edits go back
 * into the list item found through the row's tag, then through onEdit, which sets isModify and
 * passes the whole list to the listener. A binding flag in each holder makes the listeners ignore
 * the changes that setText and check cause during a bind.
 */
package com.zenvora.decoratioprocess.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.bean.Sharer;

import java.util.List;

/**
 * Rows of new sharers: the phone is typed and the privilege chosen (1 read, 2 manage) straight
 * into the row's item. Every edit marks the list modified and is reported to the listener;
 * binding a row is not an edit.
 */
public class AddSharerAdapter extends BaseAdapterRecylerView<Sharer> {
    /**
     * Only edits set it to true here; setModify is the way back to false.
     */
    public boolean isModify;
    private OnAddSharerChangeListaner onAddSharerChangeListaner;

    public AddSharerAdapter(Context context, List<Sharer> list) {
        super(context, list);
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public void setOnAddSharerChangeListaner(OnAddSharerChangeListaner onAddSharerChangeListaner) {
        this.onAddSharerChangeListaner = onAddSharerChangeListaner;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new AddSharerHolder(parent);
    }

    private void onEdit() {
        isModify = true;
        if (onAddSharerChangeListaner != null) {
            // The listener receives the adapter's own list, so it sees every row's current phone
            // and privilege.
            onAddSharerChangeListaner.onUpdate(list);
        }
    }

    class AddSharerHolder extends BaseViewHolder<Sharer> {
        private final EditText phone;
        private final RadioGroup radioGroup;
        private boolean binding;

        AddSharerHolder(ViewGroup parent) {
            super(parent, R.layout.item_add_sharer);
            phone = itemView.findViewById(R.id.phone);
            radioGroup = itemView.findViewById(R.id.radio_group);
            phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // current() is null during a bind or before a tag is set, so that text change
                    // is not written back.
                    Sharer item = current();
                    if (item != null) {
                        item.setPhone(s.toString());
                        onEdit();
                    }
                }
            });
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Sharer item = current();
                    if (item != null) {
                        // Any checked id other than radio_manage, including -1 when the group is
                        // cleared, is stored as 1 (read).
                        item.setPrivilege(checkedId == R.id.radio_manage ? 2 : 1);
                        onEdit();
                    }
                }
            });
        }

        /**
         * The item this row shows now (the tag is its position, set on each bind); null while
         * binding.
         */
        private Sharer current() {
            Object tag = itemView.getTag();
            return binding || tag == null ? null : getItem((Integer) tag);
        }

        @Override
        public void onBindViewHolder(Sharer item) {
            binding = true;
            // Setting phone and privilege here fires the listeners above. Keeping binding true
            // around them stops a recycled row from writing the previous item's values into this
            // one or counting as an edit.
            phone.setText(item == null ? "" : item.getPhone());
            // A null item, or any privilege other than 2, checks read.
            radioGroup.check(item != null && item.getPrivilege() == 2 ? R.id.radio_manage : R.id.radio_read);
            binding = false;
        }
    }

    public interface OnAddSharerChangeListaner {
        void onUpdate(List<Sharer> list);
    }
}
