/*
 * Supplies item views for a gallery that seems endless. It cycles through seven fixed images and
 * the captions from a string-array resource. The reported count is Integer.MAX_VALUE, and each
 * position maps into both arrays by modulo, so the items repeat. setSelectItem enlarges and
 * highlights one position, and setIsError swaps the image in the first slot of every cycle. Both
 * setters refresh the views through notifyDataSetChanged.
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

public class ImageAdapter extends BaseAdapter {

    private boolean isError = false;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so position 0 is drawn as selected until setSelectItem is called.
     */
    private int selectItem;
    /**
     * Order matters: index 0 is the slot that the error image replaces.
     */
    private Integer[] mImageIds = {
            R.drawable.message_collection_select,
            R.drawable.message_collection_full,
            R.drawable.message_collection_protect_car,
            R.drawable.message_collection_robber,
            R.drawable.message_collection_basic,
            R.drawable.message_collection_new_hands,
            R.drawable.message_collection_self_select,
    };

    private String[] mTexts;
    int screenWidth;
    int screenHeight;
    int cellSize;

    public ImageAdapter(Context c) {
        mContext = c;
        inflater = ((Activity) c).getLayoutInflater();
        mTexts = c.getResources().getStringArray(R.array.duty_collection);
        screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        // Side of the selected image. For example, a screen 1080 pixels wide gives 1080 / 3 - 10 =
        // 350, and unselected images get 350 - 50 = 300.
        cellSize = screenWidth / 3 - 10;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
        notifyDataSetChanged();
    }

    public void setSelectItem(int selectItem) {
        // Setting the same position again skips the refresh.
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
        // Position 14 gives 14 % 7 = 0, so it shows the error image when isError is set. Position
        // 9 gives 2, which is the third drawable.
        if (position % mImageIds.length == 0 && isError) {
            imageview.setImageResource(R.drawable.message_collection_error);
        } else {
            imageview.setImageResource(mImageIds[position % mImageIds.length]);
        }
        // Captions cycle by their own array length, which can differ from seven, so an image and
        // its caption can drift apart.
        textView.setText(mTexts[position % mTexts.length]);
        if (selectItem == position) {
            textView.setTextSize(26);
            textView.getPaint().setFakeBoldText(true);
            imageview.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));
            rl.setBackgroundResource(R.drawable.message_collection_bg);
        } else {
            rl.setBackgroundResource(R.drawable.transparent);
            imageview.setLayoutParams(new RelativeLayout.LayoutParams(cellSize - 50, cellSize - 50));
            textView.setTextSize(20);
            textView.getPaint().setFakeBoldText(false);
        }
        return view;
    }

}
