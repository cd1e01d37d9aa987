/*
 * Shows cards in the shared picture grid: each cell gets the card's thumbnail, built from a fixed
 * base address plus the stored relative path, and the card's name.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;

import cn.lorvaria.crossfireassist.data.KaPaiData;

import java.util.List;

/**
 * Grid of cards: thumbnail and name per cell.
 */
public class KaPaiListAdapter extends PictureCellAdapter<KaPaiData> {

	public KaPaiListAdapter(Context context, List<KaPaiData> list) {
		super(context, list);
	}

	@Override
	protected String getPicture(KaPaiData item) {
		// A card with no thumbnail path gives null, so PictureCellAdapter loads no picture for
		// that cell and does not build an address from a null path.
		return item.getCardpicthumb() == null ? null : "http://db.carddb.example/" + item.getCardpicthumb();
	}

	@Override
	protected String getName(KaPaiData item) {
		return item.getName();
	}
}
