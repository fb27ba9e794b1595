/*
 * Checks that ChatMessageDateManager.order returns messages newest first, each day's messages
 * followed by a date row for that day.
 */
package com.taldelix.five;

import static org.junit.Assert.assertEquals;

import com.taldelix.five.model.message.BaseMessage;
import com.taldelix.five.model.message.Message;
import com.taldelix.five.utils.ChatMessageDateManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class ChatMessageDateManagerTest {

    /**
     * The month is zero-based (0 is January), noon keeps the day fixed in the local zone, and the
     * time is passed in seconds.
     */
    private static Message at(String text, int year, int month, int day) {
        return new Message(0, 5, text, (int) (new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis() / 1000));
    }

    @Test
    public void daysComeNewestFirstAcrossAMonthBoundary() {
        List<BaseMessage> ordered = ChatMessageDateManager.order(new ArrayList<>(Arrays.asList(
                at("end of January", 2024, 0, 31), at("first of February", 2024, 1, 1))));
        List<String> texts = new ArrayList<>();
        for (BaseMessage message : ordered) {
            texts.add(message.getText());
        }
        // The date rows show the day with two digits and the month without padding.
        assertEquals(Arrays.asList("first of February", "01/2/2024", "end of January", "31/1/2024"), texts);
    }
}
