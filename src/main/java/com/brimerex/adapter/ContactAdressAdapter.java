/*
 * Shows saved addresses; each row has a name, phone, address, default badge, and edit and delete
 * buttons inside a horizontal scroll. Tapping the address returns the chosen AddressBean to the
 * calling activity and closes it, so the list works as a picker. Edit opens the address form for a
 * result, and delete asks for confirmation and then calls the server. The context must be an
 * Activity, since every handler casts it to one.
 */
package com.brimerex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.AddressBean;
import com.brimerex.biz.skill.AddAdressActivity;
import com.brimerex.common.Constant;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.ToastUtils;
import com.brimerex.webservice.ApiCallback;
import com.brimerex.webservice.ApiHttpClient;
import com.brimerex.webservice.BaseResponse;
import com.brimerex.webservice.DeleteAddressRequest;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactAdressAdapter extends BaseAdapter {
    /**
     * Starts empty; setData can replace it, even with null, which getCount turns into zero rows.
     */
    private List<AddressBean> data = new ArrayList<>();
    private Context context;

    public ContactAdressAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }

    public List<AddressBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_adress, viewGroup, false);
            holder.ll_adress = (LinearLayout) view.findViewById(R.id.ll_address);
            holder.name = (TextView) view.findViewById(R.id.contact_name);
            holder.tel = (TextView) view.findViewById(R.id.contact_phonenumber);
            holder.status = (TextView) view.findViewById(R.id.status_moren);
            holder.address = (TextView) view.findViewById(R.id.contact_address);
            holder.edit = (Button) view.findViewById(R.id.contact_edit);
            holder.delete = (Button) view.findViewById(R.id.contact_delete);
            holder.scroll = (HorizontalScrollView) view.findViewById(R.id.scoll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row may keep the scroll offset of an earlier item; scrolling back to the
        // start on every bind shows the address first.
        holder.scroll.scrollTo(0, 0);
        holder.name.setText(data.get(i).getName());
        holder.tel.setText(data.get(i).getTel());
        holder.address.setText(data.get(i).getAddress());
        // Only is_default 1 shows the default badge; any other value hides it.
        if (data.get(i).getIs_default() == 1) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        // Sizes the address block to the screen width on every bind. A block with no layout params
        // yet gets new ones with wrap-content height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_adress.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = DensityUtil.getScreenWidth();
        }
        holder.ll_adress.setLayoutParams(params);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddAdressActivity.class);
                // Sends the bean as a Serializable extra under "data"; the cast throws if
                // AddressBean does not implement Serializable. Position i is fixed when the row
                // was bound.
                intent.putExtra("data", (Serializable) data.get(i));
                ((Activity) context).startActivityForResult(intent, Constant.REQUESTCODE_EDIT_ADDRESS);
                // The list refreshes as soon as the form starts, before any edit result exists.
                notifyDataSetChanged();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDataSetChanged();
                // Only the confirm button runs delete; cancel just closes the dialog.
                new AlertDialog.Builder(context).setMessage("是否删除该地址").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i1) {
                        delete(i);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        holder.ll_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data1 = new Intent();
                // Uses the same "data" key as the edit intent, so the receiver reads the bean the
                // same way in both cases.
                data1.putExtra("data", (Serializable) data.get(i));
                ((Activity) context).setResult(Activity.RESULT_OK, data1);
                ((Activity) context).finish();

            }
        });
        return view;
    }

    /**
     * The server is called first. The entry is removed and the list refreshed only on success; an
     * API error shows the server's message and a transport failure shows a fixed toast. i is the
     * position from bind time; the entry it names at the tap is the one removed.
     */
    private void delete(final int i) {
        final AddressBean address = data.get(i);
        DeleteAddressRequest request = new DeleteAddressRequest();
        // The server finds the entry by its id, not by its list position.
        request.setUser_address_id(address.getId());
        ApiHttpClient.callApi(context, request, new ApiCallback() {
            @Override
            public void onApiSuccess(BaseResponse response) {
                data.remove(address);
                notifyDataSetChanged();
            }

            @Override
            public void onApiError(BaseResponse response) {
                ToastUtils.showToast(response.getMessage());
            }

            @Override
            public void onRequestError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast("删除失败");
            }
        });
    }

    /**
     * Holds the row's views, cached in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout ll_adress;
        TextView name;
        TextView tel;
        TextView status;
        TextView address;
        Button edit;
        Button delete;
        HorizontalScrollView scroll;

    }

}
