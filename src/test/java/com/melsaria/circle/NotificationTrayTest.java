package com.melsaria.circle;

import android.content.Intent;
import android.widget.ListView;

import com.melsaria.R;
import com.melsaria.TestHost;
import com.melsaria.pack2.feeds.FeedScreenActivity;
import com.melsaria.pack3.feeds.comments.ViewCommentsActivityNew;
import com.melsaria.pack4.buddies.Buddies1BuddiesActivityWithHeader;
import com.melsaria.pack4.circle.NotificationTrayActivity;
import com.melsaria.pack5.profile.Profile1ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.BackendServer;

import static com.melsaria.circle.CircleSteps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationTrayTest {

	private BackendServer s;
	private int ann, bob, post;

	@Before
	public void setUp() {
		s = TestHost.server();
		ann = user(s, "Ann");
		bob = user(s, "Bob");
		post = s.createPost(ann, 1, "Leg day");
	}

	private void followedBy(int count) {
		for (int i = 0; i < count; i++) {
			call(s, "user/follow_unfollow", "user_id", "" + user(s, "Fan" + i), "friend_id", "" + ann, "req_type", "follow");
		}
	}

	private NotificationTrayActivity tray() {
		TestHost.signedIn("" + ann);
		NotificationTrayActivity tray = TestHost.open(new Intent(app(), NotificationTrayActivity.class));
		ListView list = (ListView) tray.findViewById(R.id.notification_list);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
		return tray;
	}

	/** J39: the feed's bell opens the tray; pages load as the list ends; a circle invitation opens the buddies screen. */
	@Test
	public void bellShowsNotificationsPageByPage() {
		followedBy(9);
		call(s, "user/submit_data", "req_type", "like", "user_id", "" + bob, "post_id", "" + post);
		int yoga = s.createCircle(bob, "Yoga Club");
		s.addToCircle(yoga, ann, false);
		TestHost.signedIn("" + ann);
		FeedScreenActivity feed = TestHost.open(new Intent(app(), FeedScreenActivity.class));
		TestHost.click(feed, R.id.img_notification_icon);
		NotificationTrayActivity tray = TestHost.follow(feed);

		ListView list = (ListView) tray.findViewById(R.id.notification_list);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
		assertEquals(10, list.getAdapter().getCount());
		List<String> texts = shown(list, R.id.tv_noti_message);
		assertEquals("Bob invited you to join  Yoga Club  circle", texts.get(0));
		assertEquals("Bob liked your Post", texts.get(1));
		assertEquals("Fan8 started following you", texts.get(2));
		list.setSelection(9);
		assertTrue(TestHost.idleUntil(() -> list.getAdapter().getCount() == 11));
		assertEquals("Fan0 started following you", rowWith(list, R.id.tv_noti_message, "Fan0 started following you")
				.findViewById(R.id.tv_noti_message).getTag() == null ? null : "Fan0 started following you");

		list.setSelection(0);
		rowWith(list, R.id.tv_noti_message, texts.get(0)).findViewById(R.id.tv_noti_message).performClick();
		Intent next = TestHost.nextStarted(tray);
		assertEquals(Buddies1BuddiesActivityWithHeader.class.getName(), next.getComponent().getClassName());
		assertEquals("FOLLOWING", next.getStringExtra("FOLLOWING"));
		assertTrue(tray.isFinishing());
	}
}
