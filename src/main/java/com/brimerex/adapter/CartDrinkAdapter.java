/*
 * Renders cart lines held in a CartDrink list and turns taps on minus and plus into CartManager
 * calls, after which refreshHost makes the hosting screen reload the cart. The adapter never edits
 * its own list: the host rebuilds it from the saved cart, so the quantities shown change only
 * through that reload. Callers must set the CartManager, and the type if the host is the takeout
 * screen, before the first tap, because the click handlers use both directly.
 */
package com.brimerex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerex.R;
import com.brimerex.beans.CartDrink;
import com.brimerex.biz.cart.CartManager;
import com.brimerex.biz.drink.DrinkActivity;
import com.brimerex.biz.drink.ShopCarFragment;
import com.brimerex.utils.ADIWebUtils;

import java.util.ArrayList;

/**
 * The lines of the cart panel: title, price, and - / quantity / + . A change is saved through the
 * CartManager and the host's cart is shown again: type 1 is the takeout screen (DrinkActivity),
 * any other type a page that holds the cart fragment itself.
 */
public class CartDrinkAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CartDrink> data = new ArrayList<>();
    /**
     * Selects the host in refreshHost: 1 means the context is a DrinkActivity, and any other
     * value, including the default 0, means a FragmentActivity holding ShopCarFragment instances.
     */
    private int type;
    private CartManager cartManager;

    public CartDrinkAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<CartDrink> getData() {
        return data;
    }

    public void setData(ArrayList<CartDrink> data) {
        // Stores the caller's list as is, null included, in which case getCount reports 0 rows.
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCartManager(CartManager cartManager) {
        this.cartManager = cartManager;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_drink, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_minus = (TextView) convertView.findViewById(R.id.tv_minus);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_plus = (TextView) convertView.findViewById(R.id.tv_plus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listeners below capture this row's drink; a recycled row gets fresh
        // listeners on each bind, so a tap always acts on the drink currently shown in it.
        final CartDrink cartDrink = data.get(position);
        holder.tv_title.setText(ADIWebUtils.nvl(cartDrink.getObj_title()));
        holder.tv_price.setText("¥" + ADIWebUtils.nvl(cartDrink.getPrice_show()));
        holder.tv_num.setText(String.valueOf(cartDrink.getNum()));
        holder.tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the line leaves the cart when its quantity reaches 0
                cartManager.decrease(cartDrink.getId());
                refreshHost();
            }
        });
        holder.tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus hands the manager the whole CartDrink, whereas minus passes only its id.
                cartManager.add(cartDrink);
                refreshHost();
            }
        });
        return convertView;
    }

    /**
     * The host's cart fragment reads the saved cart again, which resets this adapter's data and
     * the totals, the badge and the buy button.
     */
    private void refreshHost() {
        // The casts require the constructor's context to match the type field; a context of
        // another class throws ClassCastException on the first tap.
        if (type == 1) {
            ((DrinkActivity) context).refreshShopCart();
        } else {
            // Walks every fragment the activity's support manager holds, so each ShopCarFragment
            // present is refreshed and its buy button updated, while fragments of other classes
            // are skipped.
            for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShopCarFragment) {
                    ((ShopCarFragment) fragment).refreshCart();
                    ((ShopCarFragment) fragment).updateBuyButton();
                }
            }
        }
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_price;
        TextView tv_minus;
        TextView tv_num;
        TextView tv_plus;
    }
}
