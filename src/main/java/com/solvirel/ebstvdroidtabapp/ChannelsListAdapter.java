/*
 * Turns each ChannelDTO into a list row showing the channel's name and HD logo, reusing the row
 * views the ListView hands back. Logos are drawn into each row's ImageView by the ImageLoader that
 * getInstance returns when the adapter is built.
 */
package com.solvirel.ebstvdroidtabapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.R;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.util.ImageLoader;

import java.util.List;

//Custom list adapter to load the channels listing into list
public class ChannelsListAdapter extends ArrayAdapter<ChannelDTO> {

	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;

	public ChannelsListAdapter(Context context, int textViewResourceId,
			List<ChannelDTO> objects) {
		super(context, textViewResourceId, objects);
		
		imageLoader = ImageLoader.getInstance(context);
		layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelDTO channelDTOTemp = getItem(position);
		View view;
		
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters of channel_list_item
			// are not applied; rows always come from this layout, whatever id the constructor
			// received.
			view = layoutInflater.inflate(R.layout.channel_list_item, null);
		} else {
			// A recycled row still holds its old name and logo until both setters below overwrite
			// them, so both must run for every row.
			view = convertView;
		}
		
		TextView channelNameField = (TextView) view
				.findViewById(R.id.channel_name);
		ImageView channeLogoField = (ImageView) view
				.findViewById(R.id.channel_logo);

		channelNameField.setText(channelDTOTemp.getChannelName());
		imageLoader.DisplayImage(channelDTOTemp.getChannelHDLogoURL(), channeLogoField);
		
		return view;
	}

}
