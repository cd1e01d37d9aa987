/*
 * Reuses LoveActivity's paging screen to list the current user's posts, with its own title,
 * address and LoveNoticeAdapter rows. While it is alive, the static myLoveNoticeActivity holds it,
 * so other code can call reGetData. A RESULT_OK from a screen started with request code 0 also
 * reloads page 1.
 */
package cn.lorvaria.crossfireassist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.LoveNoticeAdapter;
import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.util.NetAddress;

import java.util.List;

/**
 * The user's own posts (uid from the "crossfireassist" preferences) on LoveActivity's screen,
 * reloaded after an edit in LoveMotifyActivity or a refresh in LoveNoticeAdapter.
 */
public class MyLoveNoticeActivity extends LoveActivity {
	public static MyLoveNoticeActivity myLoveNoticeActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("我的交友信息");
		myLoveNoticeActivity = this;
	}

	@Override
	protected String getUrl(int page) {
		// The uid is read from preferences on every request, -1 when unset. This address carries
		// no page number, so every page request goes to the same address.
		return NetAddress.getLoveMy(new String[][] {
				{ "uid", getSharedPreferences("crossfireassist", MODE_PRIVATE).getInt("uid", -1) + "" },
				{ "did", LoveCommitActivity.DID_GAME + "" } });
	}

	@Override
	protected BaseAdapter createAdapter(List<LoveData> list) {
		return new LoveNoticeAdapter(this, list, listView);
	}

	public void reGetData() {
		reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			reGetData();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before the super call, so the static field never holds a destroyed screen.
		myLoveNoticeActivity = null;
		super.onDestroy();
	}
}
