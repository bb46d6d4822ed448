/* Stand-in for Tencent IM (not usable here): the one process-wide store of users, their profiles and their C2C conversations, and who is logged in. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All users share this process, one logged in at a time. A message sent by A to B goes into A's conversation
 * with B (read, isSelf) and into B's conversation with A (unread), where B finds it on login.
 * Every method takes the store's lock; callers run the callbacks and listeners after it returns.
 */
public final class IMStore {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    static final String C2C_PREFIX = "c2c_";

    private static final IMStore INSTANCE = new IMStore();

    private final Map<String, User> users = new HashMap<>();
    private String loginUser;
    private long lastMsgNumber;
    private long lastSeq;

    private IMStore() {
    }

    static IMStore get() {
        return INSTANCE;
    }

    /**
     * A copy of a user's profile, or null when the store does not know the user. Public for
     * com.tencent.imsdk.TIMFriendshipManager, which lives in another package.
     */
    public static V2TIMUserFullInfo getUserProfile(String userID) {
        return INSTANCE.profile(userID);
    }

    /** A failed call: the code and text go to the callback's onError. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;

        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** What a send changed for the logged-in user. */
    static final class SendResult {
        /** The copy the logged-in user received, when they are the receiver; else null. */
        V2TIMMessage received;
        /** The logged-in user's conversation with the peer, when the send created it. */
        V2TIMConversation created;
        /** The logged-in user's conversation with the peer, when it existed before. */
        V2TIMConversation changed;
    }

    private static final class User {
        final String userID;
        String nickName;
        String faceUrl;
        int gender;
        final Map<String, byte[]> customInfo = new HashMap<>();
        /** By the other user's id. */
        final Map<String, Conversation> conversations = new LinkedHashMap<>();

        User(String userID) {
            this.userID = userID;
        }

        Conversation conversation(String peerID) {
            Conversation conv = conversations.get(peerID);
            if (conv == null) {
                conv = new Conversation(peerID);
                conversations.put(peerID, conv);
            }
            return conv;
        }
    }

    private static final class Conversation {
        final String peerID;
        /** Oldest first. Received copies are the ones with a senderCopy. */
        final List<V2TIMMessage> messages = new ArrayList<>();
        String draftText;
        long draftTimestamp;

        Conversation(String peerID) {
            this.peerID = peerID;
        }

        int unreadCount() {
            int n = 0;
            for (V2TIMMessage m : messages) {
                if (m.senderCopy != null && !m.read) {
                    n++;
                }
            }
            return n;
        }

        V2TIMMessage lastMessage() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        long lastSeq() {
            V2TIMMessage last = lastMessage();
            return last == null ? 0 : last.seq;
        }
    }

    synchronized String newMsgID() {
        return String.valueOf(++lastMsgNumber);
    }

    synchronized String loginUser() {
        return loginUser;
    }

    synchronized void login(String userID) {
        user(userID);
        loginUser = userID;
    }

    synchronized void logout() {
        loginUser = null;
    }

    private synchronized V2TIMUserFullInfo profile(String userID) {
        User user = users.get(userID);
        return user == null ? null : fullInfo(user);
    }

    /** Sets the fields of info that were set on the logged-in user; returns their whole profile after. */
    synchronized V2TIMUserFullInfo setSelfInfo(V2TIMUserFullInfo info) throws Failure {
        User me = current();
        if (info == null) {
            throw new Failure(ERR_INVALID_PARAMETERS, "info is null");
        }
        if (info.nickNameSet) {
            me.nickName = info.nickName;
        }
        if (info.faceUrlSet) {
            me.faceUrl = info.faceUrl;
        }
        if (info.genderSet) {
            me.gender = info.gender;
        }
        return fullInfo(me);
    }

    /**
     * Sends message from the logged-in user to receiver: it becomes the sender's copy (stored unless
     * onlineUserOnly), and a receiver's copy goes into the receiver's conversation. A failed send marks the
     * message failed.
     */
    synchronized SendResult send(V2TIMMessage message, String receiver, String groupID, boolean onlineUserOnly)
            throws Failure {
        if (message == null) {
            throw new Failure(ERR_INVALID_PARAMETERS, "message is null");
        }
        if (message.seq != 0) {
            throw new Failure(ERR_INVALID_PARAMETERS, "message already sent");
        }
        try {
            User from = current();
            // Any groupID fails here with 6017, while the real SDK sends a message with a groupID
            // to that group.
            if (groupID != null && !groupID.isEmpty()) {
                throw new Failure(ERR_INVALID_PARAMETERS, "group messages are not supported");
            }
            if (receiver == null || receiver.isEmpty()) {
                throw new Failure(ERR_INVALID_PARAMETERS, "receiver is empty");
            }
            User to = user(receiver);
            message.seq = ++lastSeq;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.sender = from.userID;
            message.userID = receiver;
            message.nickName = from.nickName;
            message.faceUrl = from.faceUrl;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            message.read = true;
            message.getMessage().setIsMessageSender(true);

            // A message to oneself is one copy, in the one conversation.
            boolean toSelf = receiver.equals(from.userID);
            V2TIMMessage copy = toSelf ? message : message.copyForReceiver();

            SendResult result = new SendResult();
            if (!onlineUserOnly) {
                boolean isNew = !from.conversations.containsKey(receiver);
                Conversation conv = from.conversation(receiver);
                conv.messages.add(message);
                if (!toSelf) {
                    to.conversation(from.userID).messages.add(copy);
                }
                V2TIMConversation snapshot = snapshot(conv);
                if (isNew) {
                    result.created = snapshot;
                } else {
                    result.changed = snapshot;
                }
            }
            if (receiver.equals(loginUser)) {
                result.received = copy;
            }
            return result;
        } catch (Failure f) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            throw f;
        }
    }

    /** Up to count messages of the conversation with peerID older than lastMsg (or the newest), newest first. */
    synchronized List<V2TIMMessage> history(String peerID, int count, V2TIMMessage lastMsg) throws Failure {
        User me = current();
        if (peerID == null || peerID.isEmpty()) {
            throw new Failure(ERR_INVALID_PARAMETERS, "userID is empty");
        }
        List<V2TIMMessage> page = new ArrayList<>();
        Conversation conv = me.conversations.get(peerID);
        if (conv == null) {
            return page;
        }
        long before = lastMsg == null || lastMsg.seq == 0 ? Long.MAX_VALUE : lastMsg.seq;
        for (int i = conv.messages.size() - 1; i >= 0 && page.size() < count; i--) {
            V2TIMMessage m = conv.messages.get(i);
            if (m.seq < before) {
                page.add(m);
            }
        }
        return page;
    }

    /** Removes the given messages (matched by id) from the logged-in user's conversations. */
    synchronized void deleteMessages(List<V2TIMMessage> messages) throws Failure {
        User me = current();
        if (messages == null) {
            return;
        }
        for (V2TIMMessage target : messages) {
            if (target == null || target.seq == 0) {
                continue;
            }
            Conversation conv = me.conversations.get(target.userID);
            if (conv == null) {
                continue;
            }
            for (Iterator<V2TIMMessage> it = conv.messages.iterator(); it.hasNext(); ) {
                if (it.next().getMsgID().equals(target.getMsgID())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Marks the logged-in user's messages from peerID read, and the sender's copies peer-read. Returns the
     * conversation when its unread count changed, else null.
     */
    synchronized V2TIMConversation markRead(String peerID) throws Failure {
        User me = current();
        if (peerID == null || peerID.isEmpty()) {
            throw new Failure(ERR_INVALID_PARAMETERS, "userID is empty");
        }
        Conversation conv = me.conversations.get(peerID);
        if (conv == null) {
            return null;
        }
        boolean changed = false;
        for (V2TIMMessage m : conv.messages) {
            if (m.senderCopy != null && !m.read) {
                m.read = true;
                m.senderCopy.peerRead = true;
                changed = true;
            }
        }
        return changed ? snapshot(conv) : null;
    }

    /** The logged-in user's conversations, newest last message first, from index nextSeq, up to count. */
    synchronized V2TIMConversationResult conversations(long nextSeq, int count) throws Failure {
        User me = current();
        List<Conversation> all = new ArrayList<>(me.conversations.values());
        Collections.sort(all, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                int bySeq = Long.compare(b.lastSeq(), a.lastSeq());
                return bySeq != 0 ? bySeq : a.peerID.compareTo(b.peerID);
            }
        });
        int size = all.size();
        int start = (int) Math.max(0, Math.min(nextSeq, size));
        int end = count > 0 ? (int) Math.min((long) start + count, size) : start;
        List<V2TIMConversation> page = new ArrayList<>();
        for (int i = start; i < end; i++) {
            page.add(snapshot(all.get(i)));
        }
        return new V2TIMConversationResult(page, end, end >= size);
    }

    /** Removes a conversation, with its messages, from the logged-in user's list; an unknown one is no error. */
    synchronized void deleteConversation(String conversationID) throws Failure {
        User me = current();
        // The app builds ids with "C2C_" in one place, so the prefix is matched without case.
        if (conversationID == null || conversationID.length() <= C2C_PREFIX.length()
                || !conversationID.regionMatches(true, 0, C2C_PREFIX, 0, C2C_PREFIX.length())) {
            throw new Failure(ERR_INVALID_PARAMETERS, "invalid conversationID");
        }
        me.conversations.remove(conversationID.substring(C2C_PREFIX.length()));
    }

    synchronized long totalUnread() throws Failure {
        User me = current();
        long total = 0;
        for (Conversation conv : me.conversations.values()) {
            total += conv.unreadCount();
        }
        return total;
    }

    private User current() throws Failure {
        if (loginUser == null) {
            throw new Failure(ERR_NOT_LOGGED_IN, "not logged in");
        }
        return users.get(loginUser);
    }

    private User user(String userID) {
        User user = users.get(userID);
        if (user == null) {
            user = new User(userID);
            users.put(userID, user);
        }
        return user;
    }

    private V2TIMConversation snapshot(Conversation conv) {
        User peer = user(conv.peerID);
        String showName = peer.nickName != null && !peer.nickName.isEmpty() ? peer.nickName : peer.userID;
        return new V2TIMConversation(peer.userID, showName, peer.faceUrl, conv.unreadCount(), conv.lastMessage(),
                conv.draftText, conv.draftTimestamp);
    }

    private static V2TIMUserFullInfo fullInfo(User user) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = user.userID;
        info.setNickname(user.nickName);
        info.setFaceUrl(user.faceUrl);
        info.setGender(user.gender);
        info.customInfo.putAll(user.customInfo);
        return info;
    }
}
