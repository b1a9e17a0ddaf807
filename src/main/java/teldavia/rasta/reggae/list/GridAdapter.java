/*
 * Adapts a list of PhotoHelper items to grid cells and loads each image with Picasso into a
 * recycled cell. An item with a promo thumbnail is loaded from that URL, and any other item from
 * the drawable its preview names, with the cell cleared when no drawable matches. The list is kept
 * by reference as given.
 */
package teldavia.rasta.reggae.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import teldavia.rasta.reggae.R;
import teldavia.rasta.reggae.helpers.PhotoHelper;

public class GridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<PhotoHelper> mPhotoList;
    private LayoutInflater mInflater;

    public GridAdapter(Context context, List<PhotoHelper> photoList) {
        mContext = context;
        mPhotoList = photoList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public PhotoHelper getItem(int position) {
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so the id passed to item-click listeners carries no information
        // and GridActivity goes by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PhotoHolder photoHolder;
        // A new cell is inflated only when no recycled view is offered; the holder kept in its tag
        // spares the findViewById on reuse.
        if (view == null) {
            view = mInflater.inflate(R.layout.grid_item, viewGroup, false);
            photoHolder = new PhotoHolder();
            photoHolder.photoPreview = (ImageView) view.findViewById(R.id.list_item_preview);
            view.setTag(photoHolder);
        } else {
            photoHolder = (PhotoHolder) view.getTag();
        }

        PhotoHelper photoHelper = mPhotoList.get(i);
        // A non-null promo thumbnail marks the promoted entry that GridActivity inserts at
        // position 0.
        if (photoHelper.getPromoThumbnail() != null) {
            String url = photoHelper.getPromoThumbnail();
            Picasso.get().load(url).into(photoHolder.photoPreview);
        } else {
            // The preview string must match a drawable resource name in this package.
            // getIdentifier returns 0 when none matches, and the cell is then left empty, as it is
            // for an item without a preview.
            int resID = photoHelper.getPreview() == null ? 0
                    : mContext.getResources().getIdentifier(photoHelper.getPreview(), "drawable", mContext.getPackageName());
            if (resID != 0) {
                Picasso.get().load(resID).into(photoHolder.photoPreview);
            } else {
                // A recycled cell may still have a load pending for its previous item; cancelling
                // it stops that image from arriving after the cell was cleared.
                Picasso.get().cancelRequest(photoHolder.photoPreview);
                photoHolder.photoPreview.setImageDrawable(null);
            }
        }
        return view;
    }

    private static class PhotoHolder {
        ImageView photoPreview;
    }
}
