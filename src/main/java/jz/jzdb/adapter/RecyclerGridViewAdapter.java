/*
 * Shows a photo picker grid with a fixed five cells. The first imagePaths.size() cells display
 * those images with a delete icon, and the remaining cells show an add placeholder. A tap on a
 * cell or on its delete icon passes the cell position to the matching listener. The constructor
 * keeps the caller's list reference, so the caller edits that list and then notifies the adapter.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.view.RoundImageView;

public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.myViewHolder> {
	/**
	 * The empty list is replaced by the constructor argument.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	private Context context;
	
	public RecyclerGridViewAdapter(Context context, ArrayList<String> imagePaths){
		this.context = context;
		this.imagePaths = imagePaths;
	}
	

	@Override
	public int getItemCount() {
		// Always five cells, e.g. with two paths, cells 0–1 show photos and 2–4 show placeholders;
		// any paths beyond the fifth are not shown.
		return 5;
	}

	@Override
	public void onBindViewHolder(myViewHolder holder, final int position) {
		System.out.println("onBindViewHolder===================="+imagePaths.size());
		if(position<imagePaths.size()){
			System.out.println(imagePaths.get(position)+"onBindViewHolder====================");
			ImageLoderUtils.displayImage(imagePaths.get(position), holder.iv);
			holder.del_iv.setVisibility(View.VISIBLE);
		}else{
			// Clearing the drawable is needed because a reused holder may still show an earlier
			// photo.
			holder.iv.setImageDrawable(null);
			holder.iv.setBackgroundResource(R.drawable.increase);
			holder.del_iv.setVisibility(View.GONE);
		}
		// Both listeners capture the position given at bind time; onClick calls the listener
		// directly, so it must be set before any cell can be tapped.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListen.itemClickListren(position);
			}
		});
		holder.del_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delClickListen.itemDelClickListren(position);
			}
		});
		
	}

	@Override
	public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new myViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_chose, null));
	}

	class myViewHolder extends RecyclerView.ViewHolder{
		RoundImageView iv;
		ImageView del_iv;
		public myViewHolder(View itemView) {
			super(itemView);
			iv = (RoundImageView) itemView.findViewById(R.id.image_item);
			del_iv = (ImageView) itemView.findViewById(R.id.item_grida_del);
		}
		
	}
	
	public interface onItemClickListen{
		void itemClickListren(int position);
	}
	/**
	 * Set through setAdapterOnclickItemListener.
	 */
	public onItemClickListen clickListen;
	public void setAdapterOnclickItemListener(onItemClickListen clickListen){
		this.clickListen = clickListen;
	}

	public interface onDelClickListen{
		void itemDelClickListren(int position);
	}
	/**
	 * Set through setAdapterDelOnclickItemListener and called only from a visible delete icon,
	 * which appears only on photo cells.
	 */
	public onDelClickListen delClickListen;
	public void setAdapterDelOnclickItemListener(onDelClickListen delClickListen){
		this.delClickListen = delClickListen;
	}
}
