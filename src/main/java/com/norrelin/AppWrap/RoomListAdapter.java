/*
 * Backs a room list view with a Vector of RoomDataExtra. Each row shows a room's name, its players
 * against the maximum, its owner and its type. Row views are recycled through a view holder stored
 * in the view's tag.
 */
package com.norrelin.AppWrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ralvinia.Lite.R;

import java.util.Vector;

public class RoomListAdapter extends BaseAdapter{

	public static class RoomViewHolder {
		public TextView titleView, numPlayersView, ownerView, typeView;
	}
	/**
	 * setRooms stores the caller's vector itself, so clearRooms empties that same vector.
	 */
	private Vector<RoomDataExtra> rooms = new Vector<RoomDataExtra>();

	private Context context;
	RoomListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}
	
	public void setRooms(Vector<RoomDataExtra> list){
		rooms = list;
		notifyDataSetChanged();
	}
	
	// we use this to clear all rooms from the adapter
	public void clearRooms() {
		rooms.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int index) {
		return rooms.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports ID 0, so row identity is not available through IDs.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		// A new row is inflated and its four text views looked up only when no recycled view is
		// passed in. Otherwise the holder kept in the tag is reused.
		RoomViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_room, null);
			// create view holder showing room
			holder = new RoomViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.roomTitle);
			holder.numPlayersView = (TextView) convertView
					.findViewById(R.id.roomNumPlayers);
			holder.ownerView = (TextView) convertView
					.findViewById(R.id.roomOwner);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.roomTypeOfRoom);

			convertView.setTag(holder);
		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}
		if (rooms != null) {
			RoomDataExtra roomData = rooms.get(index);
			holder.titleView.setText(roomData.getName()); 
			// Shown as the current count over the maximum, for example "2/4".
			holder.numPlayersView.setText(roomData.numOfPlayers + "/"
					+ roomData.getMaxUsers());
			holder.ownerView.setText(roomData.getRoomOwner());
			holder.typeView.setText(roomData.type);	
		}
		return convertView;
	}
}
