/*
 * Lays out a forum post's detail page as one list: first the post's images, then one row with the
 * post time and a delete control, then one row per reply. A row's kind depends only on its
 * position compared with the image count. getItemViewType uses the same three ranges as getView,
 * so the list recycles rows of matching layout. Nothing shows until setmBBsDetailBean is called,
 * and the caller refreshes after setting data. Header and reply rows go to the optional
 * AdapterCallBack to attach listeners.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.BBsDetailBean;
import com.brimerex.beans.ReplyBean;
import com.brimerex.beans.UserBean;
import com.brimerex.common.Constant;
import com.brimerex.interfaces.AdapterCallBack;
import com.brimerex.utils.CacheUtils;
import com.brimerex.utils.ImageHelper;
import com.brimerex.views.ResizableImageView;

import java.util.ArrayList;

public class BbsDetailAdater extends BaseAdapter {
    private Context context;
    private ArrayList<ReplyBean> data = new ArrayList<>();
    private BBsDetailBean mBBsDetailBean;
    private AdapterCallBack callBack;

    public BbsDetailAdater(Context context) {
        this.context = context;
    }


    public BBsDetailBean getmBBsDetailBean() {
        return mBBsDetailBean;
    }

    public void setmBBsDetailBean(BBsDetailBean mBBsDetailBean) {
        this.mBBsDetailBean = mBBsDetailBean;
    }

    public void setCallBack(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    public ArrayList<ReplyBean> getData() {
        return data;
    }

    public void setData(ArrayList<ReplyBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Example: 3 images and 5 replies give 5 + 3 + 1 = 9 rows. With no post bean the count is
        // zero, which also keeps getView from reaching the unset bean.
        return mBBsDetailBean == null ? 0 : data.size()+mBBsDetailBean.getBbs_imgs().size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an image row, 1 is the single header row right after the images, and 2 is a
        // reply. The holder casts in getView rely on recycled views coming from the same type.
        if (position >= 0 && position < mBBsDetailBean.getBbs_imgs().size()) {
            return 0;
        } else if (position == mBBsDetailBean.getBbs_imgs().size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types returned by getItemViewType.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= 0 && position < mBBsDetailBean.getBbs_imgs().size()) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_img, parent, false);
                holder = new ImageViewHolder();
                holder.iv = (ResizableImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            ImageHelper.displayImage(mBBsDetailBean.getBbs_imgs().get(position), holder.iv);
        } else if (position == mBBsDetailBean.getBbs_imgs().size()) {
            TextViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_delete, parent, false);
                holder = new TextViewHolder();
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete1);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }
            holder.tv_time.setText(mBBsDetailBean.getCreated_at());
            // Delete is shown only when the cached user wrote the post; with no cached user,
            // visibility stays as the inflated or recycled view had it.
            UserBean userBean = CacheUtils.getUser();
            if (userBean != null) {
                if (userBean.getOpen_id().equals(mBBsDetailBean.getUser().getOpen_id())) {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_delete.setVisibility(View.GONE);
                }
            }
            if (callBack != null) {
                // Passes the adapter position, so the callback sees the header at an index equal
                // to the image count.
                callBack.setListener(position, convertView);
            }
        } else {
            Holder holder;
            // Turns the row position into a reply index: with 3 images, position 4 is reply 0.
            int mPosition = position - mBBsDetailBean.getBbs_imgs().size() - 1;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_detail, parent, false);
                holder = new Holder();
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
                holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageHelper.displayCircleAvatar(data.get(mPosition).getUser().getAvatar_url(), holder.iv_head);
            holder.tv_floor.setText(data.get(mPosition).getFloor() + "楼");
            holder.tv_time.setText(data.get(mPosition).getCreated_at());
            holder.tv_name.setText(data.get(mPosition).getUser().getNick());
            // Checks Constant.USER_ID rather than the cached user. Delete shows only on the
            // viewer's own replies that are not already deleted (status 0).
            if (Constant.USER_ID.equals(data.get(mPosition).getUser().getOpen_id()) && data.get(mPosition).getStatus() != 0) {
                holder.tv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }
            // Status 0 replaces the content with a fixed deleted-floor notice, whether or not the
            // reply has a parent.
            if (data.get(mPosition).getStatus() == 0) {
                holder.tv_reply_content.setText("该楼层已被删除");
            } else {
                if (data.get(mPosition).getParent_id() == 0) {
                    holder.tv_reply_content.setText(data.get(mPosition).getContent());
                } else {
                    // A nested reply reads as the reply prefix, the parent's nickname, a colon,
                    // then the content. The text is set first so its trimmed string can seed the
                    // span builder.
                    holder.tv_reply_content.setText("回复" + data.get(mPosition).getParent_user_nick() + ":" + data.get(mPosition).getContent());
                    SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_reply_content.getText().toString().trim());
                    // The first span colours the two-character reply prefix red, the second covers
                    // the nickname plus colon, and the third covers the content. Example: nickname
                    // "Tom" and content "hi" give an 8-character string with spans [0,2), [2,6)
                    // and [6,8). Ending the last span at the trimmed length keeps it inside the
                    // builder's text.
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_red)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_black)), 2, data.get(mPosition).getParent_user_nick().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_black)), data.get(mPosition).getParent_user_nick().length() + 3, holder.tv_reply_content.getText().toString().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply_content.setText(builder);
                }

            }
            if (callBack != null) {
                // Reply rows get the same callback hook as the header, with the raw row position;
                // image rows get none.
                callBack.setListener(position, convertView);
            }
        }
        return convertView;
    }

    /**
     * Holder for reply rows (type 2).
     */
    class Holder {
        ImageView iv_head;
        TextView tv_floor;
        TextView tv_reply_content;
        TextView tv_time;
        TextView tv_name;
        TextView tv_delete;
    }

    /**
     * Holder for the post header row (type 1).
     */
    class TextViewHolder {
        TextView tv_time;
        TextView tv_delete;
    }

    /**
     * Holder for image rows (type 0).
     */
    class ImageViewHolder {
        ResizableImageView iv;
    }

}
