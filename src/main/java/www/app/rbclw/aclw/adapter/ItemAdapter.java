/*
 * Adapter for a list of CarModel items that the caller supplies through setItems. For each row it
 * finds the catalog entry from CarCatalog.getAll() with the same name and decodes that entry's url
 * as a bitmap from the app's assets. Rows are recycled through a ViewHolder stored in the view
 * tag. Any old bitmap is recycled before the new one is set.
 */
package www.app.rbclw.aclw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import www.app.rbclw.aclw.model.CarModel;
import www.app.rbclw.aclw.util.CarCatalog;

public class ItemAdapter extends BaseAdapter {
    /**
     * The catalog is fetched once, when the adapter is constructed, and then searched for every
     * row.
     */
    private List<CarModel> allItems = CarCatalog.getAll();
    private Context context;
    private List<CarModel> items;
 
    public ItemAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so getCount returns 0 until setItems is called.
        this.items = new ArrayList<>();
    }
 
    public void setItems(List<CarModel> items) {
        // The caller's list is kept as given. Later edits to it reach the screen only after
        // another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }
 
    public List<CarModel> getItems() {
        return this.items;
    }
 
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //使用自定义的item_sp作为Layout  
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sp, null);
            holder = new ViewHolder();
            //初始化组件  
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = items.get(position).getName();
        // Linear search by name in which the first match wins. If no catalog entry matches, the
        // row's icon and name keep whatever the view held before.
        for (int i = 0; i < allItems.size(); i++) {
            if (!name.equals(allItems.get(i).getName())) {
                continue;
            }
            String iconAsset = allItems.get(i).getUrl();
            //复用convertView时,先回收iconView中旧的bitmap
            BitmapDrawable drawable = (BitmapDrawable) holder.iconView.getDrawable();
            if (null != drawable) {
                Bitmap bm = drawable.getBitmap();
                // The bitmap being replaced is recycled first, since the reused view's old image
                // is about to be dropped.
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            Bitmap bitmap = loadBitmap(iconAsset);
            holder.iconView.setImageBitmap(bitmap);
            holder.nameView.setText(name);
            break;
        }
        return convertView;
    }
 
    /**
     * Returns null when the asset cannot be opened, and BitmapFactory returns null for data it
     * cannot decode. setImageBitmap(null) then leaves the icon empty.
     */
    private Bitmap loadBitmap(String asset) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getAssets().open(asset);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
 
    class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
