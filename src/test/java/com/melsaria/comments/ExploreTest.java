package com.melsaria.comments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	@Test
	public void explore() {
		BackendServer s = TestHost.server();
		int me = s.createUser("exp1@x.org", "Explorer", "pw", "Coach");
		int other = s.createUser("exp2@x.org", "Other", "pw", "Runner");
		s.follow(me, other);
		int post = s.createPost(other, 1, "hello world");
		TestHost.signedIn("" + me);
		FeedScreenActivity feed = Robolectric.buildActivity(FeedScreenActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedScreenActivity.class)).setup().get();
		ListView lv = (ListView) feed.findViewById(R.id.listview_feeds);
		System.out.println("lv=" + lv);
		TestHost.idleUntil(() -> lv != null && lv.getAdapter() != null && lv.getChildCount() > 0);
		System.out.println("children=" + (lv == null ? -1 : lv.getChildCount()) + " adapter=" + (lv == null ? null : lv.getAdapter()));
	}
}
