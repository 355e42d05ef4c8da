/*
 * Backs a two-level expandable list where each group is a MonitorEntity and each child is a
 * ChannelInfo, with the TreeNode list as the one store that every count, getter and row builder
 * reads by position. Group rows show the entity name, an open or closed arrow and a play button
 * that resolves each child dto's channel by id through ChannelFactory and opens live view for all
 * of them. Child rows show one channel's icon, online colour and buttons for live view and
 * playback. Callers fill the nodes with updateTreeNode before binding, and the group id from
 * setGroupId is read only when a live button is clicked.
 */
package com.pelritec.gshwastemanager.ui.monitor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DataInfo;
import com.android.business.entity.LogicalInfo;
import com.pelritec.gshwastemanager.R;
import com.pelritec.gshwastemanager.entity.MonitorEntity;
import com.mm.dss.monitor.activity.PlayBackActivity2;
import com.mm.dss.monitor.activity.PlayOnlineActivity2;
import com.mm.dss.monitor.group.ChannelFactory;
import com.mm.dss.monitor.utils.AnimationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeViewZcMonitorAdapter extends BaseExpandableListAdapter {
	/**
	 * Group position i maps to element i, and every getter reads straight from this list.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	Context parentContext;
	/**
	 * Sent as the titleGroupId extra by both live-view buttons; it is read at click time, so the
	 * value set last is the one sent.
	 */
	private String titleGroupid;

	public void setGroupId(String groupid){
		this.titleGroupid =groupid;
	}

	public TreeViewZcMonitorAdapter(Context parentContext) {
		this.parentContext = parentContext;
	}

	/**
	 * One group: the header entity plus its channels; the children list starts empty, so
	 * getChildrenCount gives 0 when nothing is assigned.
	 */
	public static class TreeNode{
		public MonitorEntity parent;
		public List<ChannelInfo> childs = new ArrayList<>();
	}

	/**
	 * Returns the list itself, so a caller that adds to it changes the adapter's data directly.
	 */
	public List<TreeNode> getTreeNode(){
		return treeNodes;
	}

	/**
	 * Replaces the reference, so the caller's list becomes the adapter's own; no change notice is
	 * sent here.
	 */
	public void updateTreeNode(List<TreeNode> nodes){
		treeNodes = nodes;
	}

	public void removeAll(){
		// Clears in place, which also empties any list a caller passed to updateTreeNode.
		treeNodes.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, unique only within one group.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChannelHolder viewHolder = null;
		// A fresh row gets a holder stored in its tag and a reused row takes it back, so the view
		// lookups run once per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.fragment_channel_list_item, null);
			viewHolder = new ViewChannelHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewChannelHolder) convertView.getTag();
		}

		DataInfo data = (DataInfo) getChild(groupPosition, childPosition);

		ChannelInfo channelInfo = null;
		// A ChannelInfo is used as is and a LogicalInfo is unwrapped to the channel it holds;
		// anything else leaves channelInfo null, and the row's icon, text and playback listener
		// are then not reset.
		if (data != null) {
			if (data instanceof ChannelInfo) {
				channelInfo = (ChannelInfo) data;
			} else if (data instanceof LogicalInfo) {
				LogicalInfo logicalInfo = (LogicalInfo) data;
				channelInfo = (ChannelInfo) logicalInfo.getDataInfo();
			}
		}

		if (channelInfo != null) {
			// PTZ cameras get their own icon; a missing video input falls back to the normal icon.
			if (channelInfo.getVideoInputInfo() != null
					&& channelInfo.getVideoInputInfo().getCameraType() == ChannelInfo.CameraType.CameraPtz) {
				viewHolder.channelThumbnail
						.setImageResource(R.drawable.common_channel_icon_ptz);
			} else {
				viewHolder.channelThumbnail
						.setImageResource(R.drawable.common_channel_icon_normal);
			}

			// The selected state marks online channels, so the drawable can style them apart.
			viewHolder.channelThumbnail.setSelected(channelInfo.getState() == ChannelInfo.ChannelState.Online);
			viewHolder.channelName.setText(channelInfo.getName());
			// Effectively final copy for the listener to capture.
			final ChannelInfo finalChannelInfo = channelInfo;
			viewHolder.channelPlayback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback gets a one-element list under the same channel_info_list key that
					// live view uses.
					List<ChannelInfo> channelInfoList = new ArrayList<>();
					channelInfoList.add(finalChannelInfo);
					Intent intent = new Intent(parentContext, PlayBackActivity2.class);
					intent.putExtra("channel_info_list", (Serializable) channelInfoList);
					parentContext.startActivity(intent);
					AnimationUtil.activityZoomAnimation(parentContext);
				}
			});
			viewHolder.channelPlayback.setSelected(true);

			// Online names are white; every other state is red.
			if (channelInfo.getState() == ChannelInfo.ChannelState.Online) {
				viewHolder.channelName.setTextColor(Color.WHITE);
			} else {
				viewHolder.channelName.setTextColor(Color.RED);
			}
		}
//		实时预览，单独播放
		final ChannelInfo finalChannelInfo2 = channelInfo;
		// Live view for this one channel; unlike playback it also passes titleGroupid.
		viewHolder.playOnlie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ChannelInfo> channelInfoList = new ArrayList<>();
				channelInfoList.add(finalChannelInfo2);

				Intent intent = new Intent(parentContext, PlayOnlineActivity2.class);
				intent.putExtra("channel_info_list", (Serializable) channelInfoList);
				intent.putExtra("titleGroupId",titleGroupid);
				parentContext.startActivity(intent);
				AnimationUtil.activityZoomAnimation(parentContext);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * get group view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.device_name_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The entity is read once here and captured by the click listener below.
		MonitorEntity info = (MonitorEntity) getGroup(groupPosition);
		viewHolder.deviceName.setText(info.getName());
		viewHolder.playOnlie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The channel list is built at click time from the entity's dtos, one
				// ChannelFactory lookup per id; for example three dtos give a three-element list.
				List<MonitorEntity> dtos = info.getDtos();
				List<ChannelInfo> channelInfoList = new ArrayList<>();
				if (dtos != null) {
					for (MonitorEntity entity : dtos){
						channelInfoList.add(ChannelFactory.getInstance().getChannelById(entity.getId()));
					}
				}
				// Only a non-empty list opens live view; with no dtos a short toast is shown
				// instead.
				if (channelInfoList != null && channelInfoList.size() > 0) {
					Log.d("DeviceNameAdapter","channelInfoList"+"------size--"+channelInfoList.size());
					Intent intent = new Intent(parentContext, PlayOnlineActivity2.class);
					intent.putExtra("channel_info_list", (Serializable) channelInfoList);
					intent.putExtra("titleGroupId",titleGroupid);
					parentContext.startActivity(intent);
					AnimationUtil.activityZoomAnimation(parentContext);
				} else {
					Toast.makeText(parentContext,"该单位无数据",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The arrow icon follows the expanded state the list passes in.
		if (isExpanded){
			viewHolder.aRrow.setImageResource(R.mipmap.ic_open);
		}else {
			viewHolder.aRrow.setImageResource(R.mipmap.ic_close);
		}
		return convertView;
	}


	/**
	 * Caches the header row's name, play button and arrow.
	 */
	class ViewHolder{
		private TextView deviceName;
		private TextView playOnlie;
		private ImageView aRrow;

		public ViewHolder(View view){
			aRrow = view.findViewById(R.id.iv_arrow);
			deviceName = view.findViewById(R.id.device_area_text);
			playOnlie = view.findViewById(R.id.device_play);
		}
	}
	/**
	 * Caches the channel row's icon, name, playback and live buttons; the live button uses the
	 * same view id as the header's play button, but in a different layout.
	 */
	class ViewChannelHolder{
		private ImageView channelThumbnail;
		private TextView channelName;
		private TextView channelPlayback;
		private TextView playOnlie;

		public ViewChannelHolder(View view) {
			channelThumbnail = view.findViewById(R.id.channelListChannel);
			channelName = view.findViewById(R.id.channelListChannelName);
			channelPlayback = view.findViewById(R.id.channelListPlayback);
			playOnlie = view.findViewById(R.id.device_play);
		}
	}
}
