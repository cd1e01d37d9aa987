package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;

import cn.lorvaria.crossfireassist.data.GunData;

import java.util.List;

/**
 * Grid of guns to pick for the comparison: picture and name per cell.
 */
public class GunpkAdapter extends PictureCellAdapter<GunData> {

	public GunpkAdapter(Context context, List<GunData> list) {
		super(context, list);
	}

	@Override
	protected String getPicture(GunData item) {
		// A null icon gives null rather than a URL ending in "null".
		return item.getIcon() == null ? null : "http://db.host.example/" + item.getIcon();
	}

	@Override
	protected String getName(GunData item) {
		return item.getName();
	}
}
