package com.taldelix.five.utils;

import com.taldelix.five.model.message.BaseMessage;
import com.taldelix.five.model.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageDateManager {

    /**
     * Sorts the given list in place, newest first. Returns a new list grouped by formatted day,
     * with a fake date entry after each group. Fakes already in the input are dropped.
     */
    public static List<BaseMessage> order(List<BaseMessage> messages) {
        // Messages grouped by their formatted date
        Map<String, List<BaseMessage>> messageHashMap = new LinkedHashMap<>();

        // Sort by time, newest first
        Collections.sort(messages, (o1, o2) -> Integer.compare(o2.getCreatedAt(), o1.getCreatedAt()));

        // Merge messages to map
        for (BaseMessage message : messages) {
            if (!message.isFake()) {
                message.prepareDate();
                List<BaseMessage> messageList = messageHashMap.get(message.getCreatedAtString());
                if (messageList == null) {
                    messageList = new ArrayList<>();
                    messageHashMap.put(message.getCreatedAtString(), messageList);
                }
                messageList.add(message);
            }
        }

        // Merge to one list with fake dates
        List<BaseMessage> messageListWithDates = new ArrayList<>();
        // Keys keep the order of the messages, so the days come newest first as the messages do.
        for (String s : messageHashMap.keySet()) {
            List<BaseMessage> messageList = messageHashMap.get(s);
            if (!GenericUtils.isEmpty(messageList)) {
                messageListWithDates.addAll(messageList);
                // The separator comes after its group and copies the date of the group's first,
                // newest message.
                messageListWithDates.add(Message.asFake(messageList.get(0).getCreatedAtString()));
            }
        }

        return messageListWithDates;
    }
}
