/*
 * Binds a list of channels to channel_list_item rows showing name, category, logo and a favorites
 * icon tied to that channel. A recycled convertView is reused and only refilled, so every field
 * must be set on each call or old values would show. The list can be swapped with
 * setArrayChannels; the adapter does not notify its view of the change itself. A null list counts
 * as empty.
 */
package com.solvirel.ebctvdroidtabapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.custom_comps.FavoritesImageView;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;
import com.solvirel.ebctvdroidtabapp.util.ImageLoader;

import java.util.ArrayList;

/**
 * CHANNELS LIST ADAPTER
 * <p>
 * Parse through the list of 'Active Channels' and create each item here
 */

public class ChannelsListAdapter extends BaseAdapter {
    private static String tagAppClass = ChannelsListAdapter.class.getSimpleName();
    private Context context;

    private LayoutInflater vi;
    private ImageLoader imageLoader;

    private ArrayList<ChannelDTO> arrayChannels;

    public ArrayList<ChannelDTO> getArrayChannels() {
        return arrayChannels;
    }

    public void setArrayChannels(ArrayList<ChannelDTO> arrayChannels) {
        this.arrayChannels = arrayChannels;
    }

    public ChannelsListAdapter(Context context, int textViewResourceId,
                               ArrayList<ChannelDTO> objects) {

        this.context = context;
        this.arrayChannels = objects;
        imageLoader = ImageLoader.getInstance(context);

        // The inflater is looked up once here and reused for every row.
        vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * getView()
     * @param position - position in screen
     * @param convertView - cell object
     * @param parent - parent Layout,
     *               to inflate after creating for pass in
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position ranges over 0 to getCount() - 1; with a null list getCount() is 0, so this line
        // is not reached for it.
        ChannelDTO itemData = arrayChannels.get(position);
        View newView = convertView;
        //Check if there's no view there then create a new view
        if (convertView == null) {
            //Create this from Layout for this purpose
            newView = vi.inflate(R.layout.channel_list_item,
                            null);
        }
        TextView nameTxt = (TextView) newView.findViewById(R.id.channel_name);
        TextView categoryTxt = (TextView) newView.findViewById(R.id.channel_category);
        ImageView logoImg =  (ImageView) newView.findViewById(R.id.channel_logo);

        FavoritesImageView favoritesIcon = (FavoritesImageView) newView.findViewById(R.id.imgFavoritesIcon);

        nameTxt.setText(itemData.getChannelName());
        categoryTxt.setText(itemData.getChannelCategory());

        // The logo is handed to ImageLoader with the target view, so a reused row gets the new
        // channel's logo URL.
        imageLoader.DisplayImage(itemData.getChannelHDLogoURL(), logoImg);

        // The icon receives the channel listing activity kept in GlobalSettings, not this
        // adapter's context.
        favoritesIcon.setMyContext(GlobalSettings.getRefActivityChListingScreen());
        favoritesIcon.setAssignedChannel(itemData);
        // Rendering comes after the channel is assigned, since the icon draws its state from that
        // channel.
        favoritesIcon.renderIconBasedOnChannelsState();

        return newView;
    }

    @Override
    public int getCount() {
        // Null-safe count: a null list yields 0 rows instead of an exception.
        return (arrayChannels != null) ? arrayChannels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
