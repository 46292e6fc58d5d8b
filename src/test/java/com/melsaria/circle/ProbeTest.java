package com.melsaria.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() {
		BackendServer s = TestHost.server();
		int a = s.createUser("pa@x.com", "Ann", "pw", "2");
		s.createCircle(a, "Runners");
		TestHost.signedIn("" + a);
		FeedScreenActivity feed = TestHost.open(new Intent(RuntimeEnvironment.getApplication(), FeedScreenActivity.class));
		TestHost.idleUntil(() -> feed.findViewById(R.id.listview_filters) != null);
		ListView lv = (ListView) feed.findViewById(R.id.listview_filters);
		System.out.println("LV " + lv + " count " + (lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()) + " children " + (lv == null ? -1 : lv.getChildCount()));
	}
}
