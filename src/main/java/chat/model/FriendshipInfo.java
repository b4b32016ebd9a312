/*
 * Process-wide, in-memory set of friend identifiers reached through one eagerly created instance;
 * nothing is saved, so the set is empty again after the process restarts.
 */
package chat.model;

import java.util.HashSet;
import java.util.Set;

/**
 * 好友列表（用户 identifier）
 */
public class FriendshipInfo {
    private static final FriendshipInfo instance = new FriendshipInfo();
    /**
     * A HashSet, so adding the same identifier twice keeps one entry, and it is not synchronized
     * for use from several threads.
     */
    private final Set<String> friends = new HashSet<>();

    public static FriendshipInfo getInstance() {
        return instance;
    }

    /**
     * Exact, case-sensitive match against the stored identifiers.
     */
    public boolean isFriend(String identify) {
        return friends.contains(identify);
    }

    public void addFriend(String identify) {
        friends.add(identify);
    }
}
