package com.melsaria.feeds;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack1.initialsetup.Initial1SplashscreenActivity;
import com.melsaria.pack2.feeds.FeedScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FeedProbeTest {
	@Test
	public void probe() {
		BackendServer s = TestHost.server();
		int me = s.createUser("probe@x.org", "Probe", "pw", "trainer");
		for (int i = 0; i < 13; i++) s.createPost(me, 1 + i % 3, "post " + i);
		TestHost.signPackage();
		TestHost.signedIn("" + me);
		Activity splash = Robolectric.buildActivity(Initial1SplashscreenActivity.class).setup().get();
		FeedScreenActivity feed = TestHost.follow(splash);
		ListView list = feed.findViewById(R.id.listview_feeds);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount()+" h "+list.getHeight());
		list.setSelection(9);
		boolean ok = TestHost.idleUntil(() -> list.getAdapter().getCount() > 10 && list.getChildCount() > 0 && list.getLastVisiblePosition() > 10);
		System.out.println("COUNT2 " + ok + " " + list.getAdapter().getCount() + " children " + list.getChildCount()+" last "+list.getLastVisiblePosition());
	}
}
