/*
 * Feeds a gallery that repeats without end. It holds six fixed images and the captions from a
 * string-array resource, and each position is taken modulo each array's length under a reported
 * count of Integer.MAX_VALUE. The one selected position is drawn larger and bold, with a highlight
 * background. setIsError swaps the image in the first slot of each cycle. Image sizes are fixed
 * pixel values rather than derived from the screen.
 */
package com.soltadex.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;

public class SelectImageAdapter extends BaseAdapter {

    private boolean isError = false;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first position starts out selected.
     */
    private int selectItem;
    private Integer[] mImageIds = {
            R.drawable.message_collection_full,
            R.drawable.message_collection_protect_car,
            R.drawable.message_collection_robber,
            R.drawable.message_collection_basic,
            R.drawable.message_collection_new_hands,
            R.drawable.message_collection_self_select,
    };
    private String[] mTexts;

    public SelectImageAdapter(Context c) {
        mContext = c;
        inflater = ((Activity) c).getLayoutInflater();
        mTexts = c.getResources().getStringArray(R.array.duty_select);
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
        notifyDataSetChanged();
    }

    public void setSelectItem(int selectItem) {
        // Only a changed selection triggers notifyDataSetChanged.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_gallery, null);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        ImageView imageview = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // With six images, positions 0, 6, 12 and so on take the error image while isError is
        // true.
        if (position % mImageIds.length == 0 && isError) {
            imageview.setImageResource(R.drawable.message_collection_error);
        } else {
            imageview.setImageResource(mImageIds[position % mImageIds.length]);
        }
        textView.setText(mTexts[position % mTexts.length]);
        // This is an exact position match, so only one copy of a repeating item is highlighted,
        // not every position with the same index modulo six.
        if (selectItem == position) {
            textView.setTextSize(26);
            textView.getPaint().setFakeBoldText(true);
            // The selected image is 250 by 250 pixels; the others get 180 by 180 below.
            imageview.setLayoutParams(new RelativeLayout.LayoutParams(250, 250));
            rl.setBackgroundResource(R.drawable.message_collection_bg);
        } else {
            rl.setBackgroundResource(R.drawable.transparent);
            imageview.setLayoutParams(new RelativeLayout.LayoutParams(180, 180));
            textView.setTextSize(20);
            textView.getPaint().setFakeBoldText(false);
        }
        return view;
    }

}
