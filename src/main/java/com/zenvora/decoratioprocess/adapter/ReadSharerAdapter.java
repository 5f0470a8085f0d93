/*
 * Shows a list of Sharer records as rows of four text fields: phone, permission label, creation
 * time and a status. Each holder binds its views in its constructor and fills them from one Sharer
 * in onBindViewHolder. A null Sharer leaves every field blank except the status.
 */
package com.zenvora.decoratioprocess.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.decoratioprocess.R;
import com.zenvora.decoratioprocess.bean.Sharer;

import java.util.List;

//分享读
public class ReadSharerAdapter extends BaseAdapterRecylerView<Sharer> {

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new ReadShareHolder(parent);
    }

    public ReadSharerAdapter(Context context, List<Sharer> dataList) {
        super(context, dataList);
    }

    class ReadShareHolder extends BaseViewHolder<Sharer> {
        @BindView(R.id.permission)
        TextView permission;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.time)
        TextView time;

        public ReadShareHolder(ViewGroup parent) {
            super(parent, R.layout.item_read_sharer);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(Sharer sharer) {
            phone.setText(sharer == null ? "" : sharer.getPhone());
            // A privilege of 2 shows 管理 (manage), and any other value shows 查看 (view). For
            // example, 1 and 3 both show 查看.
            permission.setText(sharer == null ? "" : sharer.getPrivilege() == 2 ? "管理" : "查看");
            time.setText(sharer == null ? "" : sharer.getCreate_time());
            // The status is always 待接收 (awaiting acceptance), whatever the sharer holds and even
            // when it is null.
            status.setText("待接收");
        }
    }
}
