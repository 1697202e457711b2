/*
 * Binds a channel's DVR recordings to channel_dvr_item views showing name, description and logo,
 * the logo loaded by ImageLoader. Each getView call inflates a fresh item view and returns it,
 * whatever convertView holds. The list must be non-null from construction on, since the
 * constructor and getCount both read its size. A null entry yields an inflated but empty item plus
 * a log line.
 */
package com.solvirel.ebctvdroidtabapp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirel.ebctvdroidtabapp.dto.DVRDTO;
import com.solvirel.ebctvdroidtabapp.util.ImageLoader;

import java.util.ArrayList;

public class DVRListingAdapter extends BaseAdapter {

	// ----- Fields --------------------------------

	ArrayList<DVRDTO> dvrList;
	private Context context;

	private ImageLoader imageLoader;

	// ---------------------------------------------
	// ----- Constructors ---------------

	public DVRListingAdapter(Context context, ArrayList<DVRDTO> dvrList) {
		super();
		// Cache the parameters passed from calling activity
		this.context = context;
		// Kept by reference, so it is the same list the DVR screen indexes on item clicks.
		this.dvrList = dvrList;
		imageLoader = ImageLoader.getInstance(context);

		Log.i("DVRListingAdapter::DVRListingAdapter()",
				"Initializing with list of size " + dvrList.size());
	}

	// -------------------------------------------
	// ----- Methods --------------

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		Log.i("DVRListingAdapter::DVRListingAdapter()", " Called..");

		final LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = (convertView != null ? convertView : new View(
				context));
		// A new view per call means recycled views are never refilled; every row is built from
		// scratch.
		final View itemView = li.inflate(R.layout.channel_dvr_item, null);

		// Entries may be null; the check below handles that case instead of throwing.
		DVRDTO mItem = dvrList.get(position);

		if (mItem != null) {

			Log.i("DVRListingAdapter::DVRListingAdapter()", " Name "
					+ dvrList.get(position).getDvrName());

			// Set the Name of the DVR Item

			final TextView channelNameText = (TextView) itemView
					.findViewById(R.id.dvr_name);
			channelNameText.setText(dvrList.get(position).getDvrName());

			Log.i("DVRListingAdapter::DVRListingAdapter()", " Description "
					+ dvrList.get(position).getDvrDescription());
			// Set the Description of the DVR Item
			final TextView channelDescriptionText = (TextView) itemView
					.findViewById(R.id.dvr_description);
			channelDescriptionText.setText(dvrList.get(position)
					.getDvrDescription());

			Log.i("DVRListingAdapter::DVRListingAdapter()", " LogoURL "
					+ dvrList.get(position).getDvrHDLogoURL());

			// Load the Logo of the DVR Item
			final ImageView channelLogoImg = (ImageView) itemView
					.findViewById(R.id.dvr_logo);
			// The logo URL and target view go to ImageLoader, which sets the image on the view.
			imageLoader.DisplayImage(dvrList.get(position).getDvrHDLogoURL(),
					channelLogoImg);
		} else {
			Log.i("DVRListingAdapter::getView():: Error null DVR Item",
					"for position" + position);
		}

		// The freshly inflated item is returned, filled or empty.
		return itemView;
	}

	@Override
	public int getCount() {
		Log.i("DVRListingAdapter::getCount()", " count is " + dvrList.size());
		// Count is the raw list size, null entries included, so they still take a grid cell.
		return dvrList.size();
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
