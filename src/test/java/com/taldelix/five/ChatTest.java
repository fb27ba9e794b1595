/*
 * Exercises the chat list and the message screen of MainActivity against the test backend: a
 * signed-in client is given partners whose likes and messages are set directly in the backend, and
 * the tests check what the list rows, message rows, avatars and pushed messages show. The helpers
 * share the me, other and activity fields, so clients() must run before start(), and chat() starts
 * the activity itself and opens the first chat in the list. Waits poll the main looper, and avatar
 * checks also move the clock so the image loader delivers its results.
 */
package com.taldelix.five;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelix.five.model.message.BaseMessage;
import com.taldelix.five.model.message.Message;
import com.taldelix.five.model.message.SingleMessage;
import com.taldelix.five.view.activity.MainActivity;
import com.taldelix.five.view.adapter.ChatListAdapter;
import com.taldelix.five.view.adapter.MessageListAdapter;
import com.taldelix.five.view.adapter.holder.MessageHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.backend.Backend;

public class ChatTest extends AppTestBase {

    /**
     * Ids of the signed-in client and its partner, and the running activity, set by clients() and
     * start() and read by the helpers that follow.
     */
    private int me, other;
    private Activity activity;

    /** A new client and another one near it; the other likes it, and so does it when mutual. */
    private void clients(String phone, boolean mutual) {
        // This client is gender 1 looking for 2 and the partner the reverse; the partner's phone
        // is this one with "1" appended, so every test's pair stays distinct.
        me = signedIn(phone, 1, 2);
        other = backend.register(phone + "1", "secret", 2, 1, 0, 0, new byte[]{1});
        backend.relation(other, me, Backend.APPROVE);
        if (mutual) {
            backend.relation(me, other, Backend.APPROVE);
        }
    }

    /** Starts MainActivity, which registers the push id with the backend. */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup requests have gone through once the backend holds a push token for this client.
        waitFor(() -> backend.client(me).androidPushToken != null);
    }

    private ListView chatList() {
        // Opens the chat list and waits until at least one row is laid out.
        activity.findViewById(R.id.btn_chat).performClick();
        ListView list = activity.findViewById(R.id.chat_list);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** A third client, liked by this one and liking it back. */
    private int mutual(String phone) {
        int third = backend.register(phone, "secret", 2, 1, 0, 0, new byte[]{1});
        backend.relation(third, me, Backend.APPROVE);
        backend.relation(me, third, Backend.APPROVE);
        return third;
    }

    /** Times are in seconds: the other's "hi" is made older than what follows in the test. */
    private void hiAMinuteAgo() {
        backend.sendMessage(other, me, "hi");
        // createdAt is in seconds, and with only "hi" stored, element 0 is that message.
        backend.chatBetween(me, other).messages.get(0).createdAt -= 60;
    }

    private RecyclerView chat() {
        start();
        ListView list = chatList();
        // Clicking the first row opens that chat's messages.
        list.performItemClick(list.getChildAt(0), 0, 0);
        RecyclerView messages = activity.findViewById(R.id.message_list);
        waitFor(() -> messages.getChildCount() > 0);
        return messages;
    }

    /** The rows on screen top to bottom, as "type:text" (1 other, 2 own, 3 date). */
    private static List<String> rows(RecyclerView messages) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            views.add(messages.getChildAt(i));
        }
        // Child order need not match the order on screen, so rows are sorted by their top edge.
        views.sort((a, b) -> a.getTop() - b.getTop());
        List<String> rows = new ArrayList<>();
        for (View row : views) {
            rows.add(messages.getChildViewHolder(row).getItemViewType() + ":" + ((TextView) row.findViewById(R.id.message)).getText());
        }
        return rows;
    }

    private static String last(List<String> rows) {
        return rows.get(rows.size() - 1);
    }

    @Test
    public void approvingBackOpensAChatInTheList() {
        clients("+7 900 600 0001", false);
        // this client has already skipped everyone else the stand-in knows
        for (int id = 1; id < other; id++) {
            // Skips this client and ids the backend no longer holds; every other id below the
            // partner is rejected, so the partner is the only profile left to show.
            if (id != me && backend.client(id) != null) {
                backend.relation(me, id, Backend.REJECT);
            }
        }
        start();
        // action_layout appears once a profile is shown; approving the partner, who already
        // approved this client, makes the backend create their chat.
        waitFor(() -> activity.findViewById(R.id.action_layout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.approve).performClick();
        waitFor(() -> backend.chatBetween(me, other) != null);
        // The message is sent after the chat exists; the list then shows it as the row's text with
        // an unread count of 1 and a non-empty time.
        backend.sendMessage(other, me, "hi there");

        View row = chatList().getChildAt(0);
        assertEquals("hi there", ((TextView) row.findViewById(R.id.message)).getText().toString());
        TextView unread = row.findViewById(R.id.unread_count);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.time)).getText().toString().isEmpty());
        ImageView avatar = row.findViewById(R.id.avatar);
        // The avatar comes through Picasso, which needs the clock moved before it delivers.
        waitWithClock(() -> avatar.getDrawable() != null);
    }

    @Test
    public void openingShowsDaysOwnAndOtherRowsAndLoadsOlderOnes() {
        clients("+7 900 600 0002", true);
        // Even i goes from the partner to this client and odd i the other way, so m8 is a partner
        // row (1) and m9 an own row (2).
        for (int i = 0; i < 10; i++) {
            backend.sendMessage(i % 2 == 0 ? other : me, i % 2 == 0 ? me : other, "m" + i);
        }
        // the first two were written 40 days ago
        List<Backend.Message> stored = backend.chatBetween(me, other).messages;
        // 86400 seconds a day, so m0 and m1 fall on a day 40 days back and get a date row of their
        // own.
        stored.get(0).createdAt -= 40 * 86400;
        stored.get(1).createdAt -= 40 * 86400;
        SimpleDateFormat day = new SimpleDateFormat(BaseMessage.PATTERN);

        RecyclerView messages = chat();
        // The newest two are at the bottom; opening the chat also brings this client's unread
        // count in the backend to zero.
        assertEquals(Arrays.asList("1:m8", "2:m9"), rows(messages).subList(rows(messages).size() - 2, rows(messages).size()));
        waitFor(() -> backend.chatBetween(me, other).unread(me) == 0);

        // one page (9) is loaded; the oldest row brings the one before it
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        // The newest message sits at adapter position 0, so the last position is the top of the
        // screen; reaching it loads m0, giving 10 messages and 2 date rows, 12 items.
        waitFor(() -> messages.getAdapter().getItemCount() == 12);
        messages.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        // Top down: the old day's date row, m0, m1, then today's date row over m2; date rows
        // follow their day's messages in the adapter, so on this screen they sit above them.
        assertEquals(Arrays.asList("3:" + day.format(new Date(stored.get(0).createdAt * 1000)), "1:m0", "2:m1",
                "3:" + day.format(new Date(stored.get(2).createdAt * 1000)), "1:m2"), rows(messages).subList(0, 5));
    }

    @Test
    public void sentTextShowsAtOnceAndIsStored() {
        clients("+7 900 600 0003", true);
        // The partner's "hi" is moved back a minute so the reply sorts after it.
        hiAMinuteAgo();
        RecyclerView messages = chat();
        EditText edit = activity.findViewById(R.id.message_edit);
        edit.setText("hello back");
        activity.findViewById(R.id.send).performClick();
        // One idle pass shows the reply as an own row and empties the field before any wait on the
        // backend, so the row is added locally at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2:hello back", last(rows(messages)));
        assertEquals("", edit.getText().toString());
        // With a count of 1 the backend's answer must turn into the reply, and its sender must be
        // this client.
        waitFor(() -> backend.messages(me, other, null, 1).get(0).text.equals("hello back"));
        assertEquals(me, backend.messages(me, other, null, 1).get(0).senderId);
    }

    @Test
    public void aReusedHolderOrRowKeepsTheAvatarOfWhatItShowsNow() {
        clients("+7 900 600 0005", true);
        int third = mutual("+7 900 600 0015");
        hiAMinuteAgo();
        backend.sendMessage(third, me, "hello");
        start();

        // An adapter used off screen and fed two messages directly: position 0 from the partner
        // now, position 1 from the third client ten seconds earlier.
        MessageListAdapter messages = new MessageListAdapter();
        int now = (int) (System.currentTimeMillis() / 1000);
        messages.setMessageList(Arrays.asList(new Message(1, other, "hi", now), new Message(2, third, "hello", now - 10)));
        assertEquals(MessageListAdapter.OTHER, messages.getItemViewType(0));
        ViewGroup parent = activity.findViewById(android.R.id.content);
        // This holder shows the third client's message, and its avatar is awaited until it loads.
        MessageHolder seen = (MessageHolder) messages.onCreateViewHolder(parent, MessageListAdapter.OTHER);
        messages.onBindViewHolder(seen, 1);
        waitWithClock(() -> seen.avatar.getDrawable() != null);
        // A second holder is bound to the partner's message and at once rebound to the third's, so
        // the partner's avatar answer arrives after the holder has moved on; after settling it
        // must show the very same Bitmap as the first holder.
        MessageHolder reused = (MessageHolder) messages.onCreateViewHolder(parent, MessageListAdapter.OTHER);
        messages.onBindViewHolder(reused, 0); // the other's client is still being looked up
        messages.onBindViewHolder(reused, 1); // when the holder is scrolled to the third's message
        settle();
        assertSame(((BitmapDrawable) seen.avatar.getDrawable()).getBitmap(), ((BitmapDrawable) reused.avatar.getDrawable()).getBitmap());

        ListView list = chatList();
        // Two chats, with row 1's avatar loaded; its drawable is kept to compare after the row is
        // rebound.
        waitWithClock(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(1).findViewById(R.id.avatar)).getDrawable() != null);
        ChatListAdapter chats = (ChatListAdapter) list.getAdapter();
        View row = list.getChildAt(1);
        Drawable shown = ((ImageView) row.findViewById(R.id.avatar)).getDrawable();
        backend.delete(chats.getItem(1).getTargetClientId()); // its lookup now fails
        chats.getView(0, row, list); // the row shows the first chat for a moment
        chats.getView(1, row, list);
        // After chat 0's answer and the failed lookup for chat 1, the row must still hold the
        // drawable it showed for chat 1.
        settle();
        assertSame(shown, ((ImageView) row.findViewById(R.id.avatar)).getDrawable());
    }

    public static class Pushes {
        final List<SingleMessage> received = new ArrayList<>();

        @Subscribe
        public void onPush(SingleMessage message) {
            received.add(message);
        }
    }

    @Test
    public void messagePushedWhileOpenShowsWhenItIsThisChats() {
        clients("+7 900 600 0004", true);
        int third = mutual("+7 900 600 0014");
        hiAMinuteAgo();
        RecyclerView messages = chat();
        Pushes pushes = new Pushes();
        EventBus.getDefault().register(pushes);

        // One message from the third client and one from the partner; the test waits for both
        // pushes and removes the subscriber before checking the screen.
        backend.sendMessage(third, me, "from elsewhere");
        backend.sendMessage(other, me, "are you there?");
        waitFor(() -> pushes.received.size() == 2);
        EventBus.getDefault().unregister(pushes);
        // Runs the UI work the pushes posted: only the partner's message joins this chat, the
        // third client's does not.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:are you there?", last(rows(messages)));
        assertFalse(rows(messages).contains("1:from elsewhere"));
    }
}
