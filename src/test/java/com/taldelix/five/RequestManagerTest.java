/*
 * Calls RequestManager directly and checks the effect on `backend`. The tests cover registering by
 * email with a video, a chat list request that answers exactly once, and unread counts and
 * blocking between two clients who approved each other. Success answers land in one shared slot,
 * which each test reads one answer at a time.
 */
package com.taldelix.five;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldelix.five.core.RequestManager;
import com.taldelix.five.core.event.RemoteServiceCallbackAdapter;
import com.taldelix.five.model.Chats;
import com.taldelix.five.model.UnreadCount;
import com.taldelix.five.model.User;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.subscriptions.CompositeSubscription;
import stubs.backend.Backend;

/** The RequestManager calls that no screen makes, against the backend stand-in. */
public class RequestManagerTest extends AppTestBase {

    /**
     * Holds the latest success value; null means no answer has arrived yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    /**
     * Only onSuccess is recorded, so an error or failure leaves the slot empty and answer() keeps
     * waiting.
     */
    private <T> RemoteServiceCallbackAdapter<T> record() {
        return new RemoteServiceCallbackAdapter<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data);
            }
        };
    }

    private Object answer() {
        waitFor(() -> answer.get() != null);
        // getAndSet(null) empties the slot, so the next answer() waits for a new result instead of
        // returning this one again.
        return answer.getAndSet(null);
    }

    @Test
    public void createRegistersWithTheVideoAndKeepsTheToken() throws Exception {
        File video = File.createTempFile("selfie", ".mp4");
        Files.write(video.toPath(), new byte[]{7, 8, 9});
        User user = new User();
        user.setGender(1);
        user.setLookUpGender(2);
        // The bytes 7, 8, 9 written to the file must arrive unchanged as the client's video.
        RequestManager.get().create(new CompositeSubscription(), "me@mail.example", user, null, true, video, record());
        answer();
        Backend.Client client = backend.client(ThePreference.get().getClientId());
        assertEquals("me@mail.example", client.email);
        assertArrayEquals(new byte[]{7, 8, 9}, client.video);
    }

    @Test
    public void chatListAnswersOnce() {
        signedIn("79990007711", 1, 2);
        AtomicInteger answers = new AtomicInteger();
        RequestManager.get().chatList(new CompositeSubscription(), new RemoteServiceCallbackAdapter<Chats>() {
            @Override
            public void onSuccess(Chats chats) {
                answers.incrementAndGet();
            }
        });
        // After the first answer, settle lets any further deliveries run, so a second onSuccess
        // would raise the count to 2 and fail the check.
        waitFor(() -> answers.get() > 0);
        settle();
        assertEquals(1, answers.get());
    }

    @Test
    public void unreadCountAndBlock() {
        int me = signedIn("79990007788", 1, 2);
        int other = backend.register("79990007799", "secret", 2, 1, 55.7f, 37.6f, new byte[]{1});
        // Both sides approve each other, and the two messages sent to me then count as 2 unread.
        backend.relation(me, other, Backend.APPROVE);
        backend.relation(other, me, Backend.APPROVE);
        backend.sendMessage(other, me, "one");
        backend.sendMessage(other, me, "two");

        RequestManager.get().getUnreadCount(new CompositeSubscription(), record());
        assertEquals(2, ((UnreadCount) answer()).getUnreadMessagesQuantity());

        RequestManager.get().blockRelation(new CompositeSubscription(), other, record());
        answer();
        // Blocking stores Backend.BLOCK for other in my relations and leaves me with no chats.
        assertEquals(Integer.valueOf(Backend.BLOCK), backend.client(me).relations.get(other));
        assertTrue(backend.chats(me).isEmpty());
    }
}
